/*
 * Draws a bitmap as a shape on a canvas. createBitmap sizes a rectangle at the origin to the
 * bitmap and builds the outline path from it. applyRoudedCorner rebuilds that outline with rounded
 * corners and moves it into canvas space with the inherited matrixMain. draw scales the bitmap by
 * mScaleBmp, transforms it by matrixMain, clips it to the outline, and paints an optional shadow
 * taken from the bitmap's alpha. Fill and stroke go around the image in an order set by
 * mStrokePosition, fill tint and alpha changes are mirrored onto the bitmap paint, and copy
 * duplicates the pixels while keeping the same ID.
 */
package br.com.midanix.draw;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import br.com.midanix.crd.crdColorFilter;
import br.com.midanix.crd.crdSerialize;

import org.json.JSONException;

public class Imagem extends Forma {

    public BitmapID mBitmapID;
    public Paint paintBimap;

    /**
     * Colour matrices for brightness/contrast and saturation; in this class only copy touches
     * them, carrying them over to the duplicate as new ColorMatrix objects.
     */
    private ColorMatrix mtxBrightContrast = new ColorMatrix();
    private ColorMatrix mtxSaturation = new ColorMatrix();
    /**
     * Unscaled bitmap rectangle starting at the origin; the outline path and the corner radii are
     * built from it in local coordinates.
     */
    public RectF mRect;
    /**
     * Extra uniform scale about the origin, applied to the bitmap and its shadow before
     * matrixMain; mPath is never scaled by it.
     */
    public float mScaleBmp = 1.0f;

    /**
     * Corner values as percentages of half the shorter side, kept so getCorners can return what
     * applyRoudedCorner last received.
     */
    public float mLeftTop;
    public float mRightTop;
    public float mRightBottom;
    public float mLeftBottom;

    public Imagem() {

        mPath = new Path();

        // FILTER_BITMAP_FLAG smooths the bitmap when the draw matrix scales or rotates it.
        paintBimap = new Paint(Paint.FILTER_BITMAP_FLAG);

        mRect = new RectF();

        paintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
        isFillColor = true;

        paintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintStroke.setStyle(Paint.Style.STROKE);
        isStrokeColor = false;

        paintShadow = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintShadow.setFilterBitmap(true);

        mSaturation = 1.0f;
        mBrightness = 0.0f;
        mContrast = 1.0f;
        isFillImage = true;
    }

    public void createBitmap(BitmapID bitmapID) {
        mBitmapID = bitmapID;
        // The rectangle starts at the origin; the image is placed by the matrices in draw, not by
        // this rectangle.
        mRect = new RectF(0, 0, mBitmapID.getWidth(), mBitmapID.getHeight());
        mBounds.set(mRect);
        // addRect appends to mPath, so on a freshly built Imagem the path holds just this
        // rectangle.
        mPath.addRect(mRect, Path.Direction.CW);
        setFillColorSolid(Color.TRANSPARENT);
    }

    public void applyRoudedCorner(float leftTop, float rightTop, float rightBottom, float leftBottom) {
        // w is one percent of half the shorter side, so corner values run 0..100. For a 200x100
        // image w = 0.5, and leftTop 100 gives a 50 px radius, a full half-round on the short
        // edge. A square image uses its height.
        float w = mRect.height() > mRect.width() ? mRect.width() / 2f / 100 : mRect.height() / 2
                / 100;

        mLeftTop = leftTop;
        mRightTop = rightTop;
        mRightBottom = rightBottom;
        mLeftBottom = leftBottom;

        // addRoundRect takes an x and a y radius per corner, clockwise from top-left; equal pairs
        // give circular corners.
        float[] border = {leftTop * w, leftTop * w, rightTop * w, rightTop * w,
                rightBottom * w, rightBottom * w, leftBottom * w, leftBottom * w};

        mPath.reset();
        mPath.addRoundRect(mRect, border, Path.Direction.CW);
        // The round rect is built in local coordinates and then moved into canvas space, so the
        // clip lines up with the bitmap drawn through matrixMain.
        mPath.transform(matrixMain);


    }

    public float[] getCorners() {
        // Same order as applyRoudedCorner's parameters, so the array can be passed back to rebuild
        // the corners.
        return new float[]{mLeftTop, mRightTop, mRightBottom, mLeftBottom};
    }

    public Bitmap getBitmap() {
        return mBitmapID.getBitmap();
    }

    @Override
    public void draw(Canvas canvas) {

        // Without a bitmap nothing is drawn at all, not even fill, stroke or shadow.
        if (mBitmapID != null) {

            Matrix matrix = new Matrix();
            // Scale about the origin first, then apply the shape's transform, so mScaleBmp works
            // in bitmap pixels.
            matrix.postScale(mScaleBmp, mScaleBmp, 0, 0);
            matrix.postConcat(matrixMain);



            if (paintShadow.getMaskFilter() != null) {
                int[] offset = new int[2];
                // extractAlpha runs the shadow paint's mask filter, such as a blur, and returns an
                // alpha-only bitmap that can be larger than the source. offset receives where its
                // top-left sits relative to the source, and translating by it lines the shadow up
                // with the image.
                Bitmap b = mBitmapID.getBitmap().extractAlpha(paintShadow, offset);
                Matrix sm = new Matrix();
                sm.postTranslate(offset[0], offset[1]);
                // The shadow offset is scaled by scaleShadow and applied before mScaleBmp and
                // matrixMain, so it scales and rotates together with the image.
                sm.postTranslate(getShadowPosX() * scaleShadow, getShadowPosY() * scaleShadow);
                sm.postScale(mScaleBmp, mScaleBmp, 0, 0);
                sm.postConcat(matrixMain);
                // paintShadow's colour tints the alpha-only bitmap.
                canvas.drawBitmap(b, sm, paintShadow);
            }

            // With position 0 the stroke is drawn first, so the fill and the clipped image cover
            // its inner half and only the outer half shows. Otherwise the stroke is painted last,
            // centred on the outline and over the edge of the image.
            if (mStrokePosition == 0) {
                if (isStrokeColor)
                    canvas.drawPath(mPath, paintStroke);
                if (isFillColor)
                    canvas.drawPath(mPath, paintFill);
                // save/restore limits the clip to the bitmap draw, so the stroke drawn afterwards
                // in the other branch is not clipped.
                canvas.save();
                canvas.clipPath(mPath);
                canvas.drawBitmap(mBitmapID.getBitmap(), matrix, paintBimap);
                canvas.restore();
            } else {
                if (isFillColor)
                    canvas.drawPath(mPath, paintFill);
                canvas.save();
                canvas.clipPath(mPath);
                canvas.drawBitmap(mBitmapID.getBitmap(), matrix, paintBimap);
                canvas.restore();
                if (isStrokeColor)
                    canvas.drawPath(mPath, paintStroke);
            }
        }

    }

    @Override
    public void drawMark(Canvas canvas, float radius, Paint paintMark, Paint paintStroke,
                         Paint paintFill) {
        // Red copy of the supplied fill paint. All three circles share centre and radius, and the
        // red one is drawn last, so it sits on top.
        Paint paintRed = new Paint(paintFill);
        paintRed.setColor(Color.RED);
        canvas.drawCircle(mBounds.centerX(), mBounds.centerY(), radius, paintMark);
        canvas.drawCircle(mBounds.centerX(), mBounds.centerY(), radius, paintStroke);
        canvas.drawCircle(mBounds.centerX(), mBounds.centerY(), radius, paintRed);
    }

    @Override
    public void clearSelectPontos() {
    }

    @Override
    public boolean containPonto(float x, float y, float r) {
        // Always false, so no point on an image is reported as hit through this method.
        return false;
    }

    @Override
    public String readData() {
        try {
            return crdSerialize.readImagem(this);
        } catch (JSONException e) {
            // A serialization failure yields an empty JSON object instead of propagating.
            return "{}";
        }
    }

    @Override
    public Forma copy() {
        Imagem f = new Imagem();
        // A recycled bitmap can't be copied; in that case the duplicate keeps a null mBitmapID and
        // its draw does nothing.
        if (mBitmapID != null && !mBitmapID.getBitmap().isRecycled()) {
            Bitmap src = mBitmapID.getBitmap();
            // getConfig can return null for some bitmap formats, so ARGB_8888 is the fallback; the
            // copy keeps the source's mutability.
            f.mBitmapID = new BitmapID(src.copy(src.getConfig() != null ? src.getConfig()
                    : Bitmap.Config.ARGB_8888, src.isMutable()));
            // The ID is shared, so the duplicate carries the same identity while owning separate
            // pixels.
            f.mBitmapID.ID = mBitmapID.ID;
        }
        f.paintBimap = new Paint(paintBimap);
        f.mtxBrightContrast = new ColorMatrix(mtxBrightContrast);
        f.mtxSaturation = new ColorMatrix(mtxSaturation);
        f.mRect = new RectF(mRect);
        f.mSaturation = mSaturation;
        f.mBrightness = mBrightness;
        f.mContrast = mContrast;
        f.mLeftTop = mLeftTop;
        f.mRightTop = mRightTop;
        f.mRightBottom = mRightBottom;
        f.mLeftBottom = mLeftBottom;
        // The remaining inherited state is copied by copyProperties.
        copyProperties(f);
        return f;
    }

    @Override
    public void applyFillMerge(int color) {
        super.applyFillMerge(color);
        // Also tints the bitmap paint, so the merge colour reaches the image and not only the fill
        // path.
        crdColorFilter.setMerge(paintBimap, color);
    }

    @Override
    public void setFillAlfa(int alfa) {
        super.setFillAlfa(alfa);
        // The bitmap paint gets the same alpha, so the image fades together with the fill.
        paintBimap.setAlpha(alfa);
    }

}
