/*
 * Builds and assigns Android paint effects for drawing shapes: drop-shadow blur and blend
 * settings, a blend mode on a Paint, and a colour matrix that combines brightness, contrast,
 * saturation and a style matrix. Each shape-level method first checks for a GroupForma and
 * recurses into its children, so the settings reach the leaf shapes. The colour work has three
 * entry points over one pipeline. previewColorFilter shows a trial value without storing it. The
 * four-argument applyColorFilter stores the value in the shape's mBrightness, mContrast or
 * mSaturation field, and the two-argument form rebuilds from the stored fields. The finished
 * filter goes on the image paint for Imagem and Vetor shapes and on the given fill paint
 * otherwise.
 */
package br.com.midanix.crd;

import android.graphics.BlurMaskFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import androidx.annotation.NonNull;
import androidx.core.graphics.ColorUtils;

import br.com.midanix.draw.Forma;
import br.com.midanix.draw.GroupForma;
import br.com.midanix.draw.Imagem;
import br.com.midanix.draw.Vetor;
import br.com.midanix.enums.enumFilters;

public class crdColorFilter {

    /**
     * Copies the shadow settings into the shape, then configures paintShadow. When the radius is
     * positive, shadowBlurMode and shadowMergeMode index the declared order of BlurMaskFilter.Blur
     * and PorterDuff.Mode, so an out-of-range value throws ArrayIndexOutOfBoundsException. The
     * merge index follows the enum order, not setMerge's numbering.
     */
    public static void setShadowInForma(@NonNull Forma f, float shadowRadius, float posX, float posY, float stroke,
                                        int shadowBlurMode, int shadowMergeMode, int shadowColor, int shadowAlpha) {
        if (f instanceof GroupForma) {
            for (Forma fs: ((GroupForma) f).getFormas()) {
                setShadowInForma(fs, shadowRadius, posX, posY, stroke, shadowBlurMode, shadowMergeMode, shadowColor, shadowAlpha);
            }
            // A group keeps no shadow settings of its own; only its leaf shapes receive them.
            return;
        }
        f.setShadowBlurMode(shadowBlurMode);
        f.setShadowMergeMode(shadowMergeMode);
        f.setShadowPosX(posX);
        f.setShadowPosY(posY);
        f.setShadowRadius(shadowRadius);
        f.setShadowStroke(stroke);
        // A zero radius only removes the blur and leaves the merge mode, colour and updateShadow
        // untouched. A negative radius changes nothing on paintShadow; only the fields stored
        // above change.
        if (shadowRadius == 0) {
            f.paintShadow.setMaskFilter(null);
        } else if (shadowRadius > 0) {
            BlurMaskFilter filter = new BlurMaskFilter(shadowRadius, BlurMaskFilter.Blur.values()[shadowBlurMode]);
            f.paintShadow.setMaskFilter(filter);
            // Index 0 clears the transfer mode instead of selecting the first enum constant.
            if (shadowMergeMode == 0) {
                f.paintShadow.setXfermode(null);
            } else {
                f.paintShadow.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.values()[shadowMergeMode]));
            }
            // shadowAlpha replaces the colour's own alpha. For example, opaque black with alpha
            // 128 becomes half-transparent black.
            f.paintShadow.setColor(ColorUtils.setAlphaComponent(shadowColor, shadowAlpha));
            // Called only on the positive-radius path, after paintShadow has been fully set.
            f.updateShadow();
        }
    }

    /**
     * Maps a numeric merge mode to a PorterDuff transfer mode on the paint. 0 clears it, 1 to 15
     * select the listed modes, and any other value leaves the paint's current transfer mode
     * unchanged.
     */
    public static void setMerge(Paint p, int mergeMode) {
        switch (mergeMode) {
            case 0:
                p.setXfermode(null);
                break;
            case 1:
                p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
                break;
            case 2:
                p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
                break;
            case 3:
                p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                break;
            case 4:
                p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                break;
            case 5:
                p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
                break;
            case 6:
                p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
                break;
            case 7:
                p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
                break;
            case 8:
                p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));
                break;
            case 9:
                p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
                break;
            case 10:
                p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DARKEN));
                break;
            case 11:
                p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.LIGHTEN));
                break;
            case 12:
                p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
                break;
            case 13:
                p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
                break;
            case 14:
                p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.ADD));
                break;
            case 15:
                p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.OVERLAY));
                break;
        }
    }

    /**
     * Shows a trial adjustment: the component chosen by type takes value, and the other two come
     * from the shape's stored fields. None of them is written back. The colorMatrix argument is
     * applied last, in place of the shape's style matrix. For a group, the paint argument is
     * ignored and each child's own fill paint is used.
     */
    public static void previewColorFilter(Forma f, Paint paint, float value, ColorMatrix colorMatrix, enumFilters.ColorFilterMode type) {
        if (f instanceof GroupForma) {
            for (Forma fs: ((GroupForma) f).getFormas()) {
                previewColorFilter(fs, fs.getPaintFill(), value, colorMatrix, type);
            }
        } else {
            float brightness = f.mBrightness;
            float contrast = f.mContrast;
            float saturation = f.mSaturation;

            switch (type) {
                case BRIGHTNESS:
                    brightness = value;
                    break;
                case CONTRAST:
                    contrast = value;
                    break;
                case SATURATION:
                    saturation = value;
                    break;
                // Any other mode previews the stored values unchanged.
                default:
                    break;
            }

            ColorMatrix cm = new ColorMatrix();

            ColorMatrix brightnessMatrix = new ColorMatrix(new float[]{
                    1, 0, 0, 0, brightness,
                    0, 1, 0, 0, brightness,
                    0, 0, 1, 0, brightness,
                    0, 0, 0, 1, 0
            });

            ColorMatrix contrastMatrix = new ColorMatrix(new float[]{
                    contrast, 0, 0, 0, 0,
                    0, contrast, 0, 0, 0,
                    0, 0, contrast, 0, 0,
                    0, 0, 0, 1, 0
            });
            ColorMatrix saturationMatrix = new ColorMatrix();
            // Saturation 1 leaves colours as they are; 0 gives greyscale.
            saturationMatrix.setSaturation(saturation);

            // postConcat applies each new matrix after the ones already added, so a pixel is
            // brightened, then scaled, then desaturated, then styled. For example, brightness 10
            // and contrast 1.2 turn a red of 100 into 110 and then 132. Contrast scales around
            // zero, not around mid-grey.
            cm.postConcat(brightnessMatrix);
            cm.postConcat(contrastMatrix);
            cm.postConcat(saturationMatrix);
            cm.postConcat(colorMatrix);

            // Images and vectors are drawn through a bitmap paint, so the filter goes there. A
            // vector without an image gets no filter.
            if (f instanceof Imagem) {
                ((Imagem) f).paintBimap.setColorFilter(new ColorMatrixColorFilter(cm));
            } else if (f instanceof Vetor) {
                Vetor fv = (Vetor) f;
                if (fv.mImagem != null) {
                    fv.mImagem.paintBimap.setColorFilter(new ColorMatrixColorFilter(cm));
                }
            } else {
                paint.setColorFilter(new ColorMatrixColorFilter(cm));
            }
        }
    }

    /**
     * Stores value in the field chosen by type, then rebuilds the filter from all three stored
     * fields and the shape's style matrix. Later previews and the two-argument form therefore
     * start from the new value.
     */
    public static void applyColorFilter(Forma f, Paint pintFill, float value, enumFilters.ColorFilterMode type) {
        if (f instanceof GroupForma) {
            for (Forma fs: ((GroupForma) f).getFormas()) {
                applyColorFilter(fs, fs.paintFill, value, type);
            }
        } else {
            switch (type) {
                case BRIGHTNESS:
                    f.mBrightness = value;
                    break;
                case CONTRAST:
                    f.mContrast = value;
                    break;
                case SATURATION:
                    f.mSaturation = value;
                    break;
                // Other modes store nothing but still rebuild the filter.
                default:
                    break;
            }

            ColorMatrix cm = new ColorMatrix();

            float[] colorTransform = {
                    1, 0, 0, 0, f.mBrightness,
                    0, 1, 0, 0, f.mBrightness,
                    0, 0, 1, 0, f.mBrightness,
                    0, 0, 0, 1, 0
            };
            ColorMatrix brightnessMatrix = new ColorMatrix(colorTransform);

            float[] adjustmentContrast = {
                    f.mContrast, 0, 0, 0, 0,
                    0, f.mContrast, 0, 0, 0,
                    0, 0, f.mContrast, 0, 0,
                    0, 0, 0, 1, 0
            };
            ColorMatrix contrastMatrix = new ColorMatrix(adjustmentContrast);
            ColorMatrix saturationMatrix = new ColorMatrix();
            saturationMatrix.setSaturation(f.mSaturation);

            cm.postConcat(brightnessMatrix);
            cm.postConcat(contrastMatrix);
            cm.postConcat(saturationMatrix);
            // The style matrix is applied after the adjustments, in the same order the preview
            // uses.
            cm.postConcat(f.getColorMatrixStyles());

            if (f instanceof Imagem) {
                ((Imagem) f).paintBimap.setColorFilter(new ColorMatrixColorFilter(cm));
            } else if (f instanceof Vetor) {
                Vetor v = (Vetor) f;
                if (v.mImagem != null) {
                    v.mImagem.paintBimap.setColorFilter(new ColorMatrixColorFilter(cm));
                }
            } else {
                pintFill.setColorFilter(new ColorMatrixColorFilter(cm));
            }
        }
    }

    /**
     * Runs the same pipeline from the stored values only, without changing them, to refresh the
     * paint when no adjustment value changes.
     */
    public static void applyColorFilter(Forma f, Paint pintFill) {
        if (f instanceof GroupForma) {
            for (Forma fs: ((GroupForma) f).getFormas()) {
                applyColorFilter(fs, fs.paintFill);
            }
        } else {
            ColorMatrix cm = new ColorMatrix();

            float[] colorTransform = {
                    1, 0, 0, 0, f.mBrightness,
                    0, 1, 0, 0, f.mBrightness,
                    0, 0, 1, 0, f.mBrightness,
                    0, 0, 0, 1, 0
            };
            ColorMatrix brightnessMatrix = new ColorMatrix(colorTransform);

            float[] adjustmentContrast = {
                    f.mContrast, 0, 0, 0, 0,
                    0, f.mContrast, 0, 0, 0,
                    0, 0, f.mContrast, 0, 0,
                    0, 0, 0, 1, 0
            };
            ColorMatrix contrastMatrix = new ColorMatrix(adjustmentContrast);
            ColorMatrix saturationMatrix = new ColorMatrix();
            saturationMatrix.setSaturation(f.mSaturation);

            cm.postConcat(brightnessMatrix);
            cm.postConcat(contrastMatrix);
            cm.postConcat(saturationMatrix);
            cm.postConcat(f.getColorMatrixStyles());

            if (f instanceof Imagem) {
                ((Imagem) f).paintBimap.setColorFilter(new ColorMatrixColorFilter(cm));
            } else if (f instanceof Vetor) {
                Vetor v = (Vetor) f;
                if (v.mImagem != null) {
                    v.mImagem.paintBimap.setColorFilter(new ColorMatrixColorFilter(cm));
                }
            } else {
                pintFill.setColorFilter(new ColorMatrixColorFilter(cm));
            }
        }
    }

}
