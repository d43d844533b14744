/*
 * Full-screen dialog that sets the pixel size, quality and resolution of a raster export and shows
 * a preview bitmap. Before showing it, callers set the unit, the bounds in pixels, the preview
 * bitmap and the file name; without a unit the dialog closes at once. Width and height are edited
 * in the chosen unit and converted to pixels for the size limits and the preview; with the
 * proportional box checked, editing one dimension scales the other. Each field stores its value
 * when it loses focus, and Apply validates and commits everything before the dismiss listener
 * reads isOk and the getters.
 */
package br.com.midanix.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import br.com.midanix.R;
import br.com.midanix.crd.crdMath;
import br.com.midanix.enums.enumDoc;
import br.com.midanix.views.WatcherFloat;
import br.com.midanix.views.WatcherInteger;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.Locale;
import java.util.Objects;

public class dialogExportJPG extends DialogFragment {
    /**
     * Starts at 100; its field watcher is given the bounds 0 and 100.
     */
    private int mQuality = 100;
    /**
     * Starts at 72, which the size checks divide by, so 72 gives scale 1 and 144 gives scale 2.
     */
    private int mDPI = 72;
    private boolean isOk = false;
    /**
     * Held in mUnitsMeasure units, not pixels; getWidth and getHeight convert them to pixels.
     */
    private float mWidth;
    private float mHeight;
    private enumDoc.Units mUnitsMeasure;
    private DialogInterface.OnDismissListener mOnDismiss;
    private String fileName;
    /**
     * Scaled to make the preview; dropped on a successful Apply.
     */
    private Bitmap previewImage;
    /**
     * Pixel bounds that must be set before the view is created, since onViewCreated reads width
     * and height from them at its end.
     */
    private RectF boundsImage;

    private TextInputEditText inputWidth;
    private TextInputEditText inputHeight;
    private EditText inputQuality;
    private EditText inputResolution;

    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Fills the screen in both directions, unlike a wrap-content dialog.
            Objects.requireNonNull(dialog.getWindow()).setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Makes the window resize when the keyboard opens; the layout-change listeners below
        // depend on the root's bottom growing again when it closes.
        Objects.requireNonNull(dialog.getWindow()).setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        return dialog;
    }

    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Isso faz ele ser mostrado em Fullscreen
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_export_jpg, container, false);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Returns before any listener is attached, so isOk stays false and the caller sees a
        // cancel.
        if (mUnitsMeasure == null) {
            dismiss();
            return;
        }

        inputWidth = view.findViewById(R.id.input_width_exportjpg);
        inputHeight = view.findViewById(R.id.input_height_exportjpg);
        TextInputLayout inputLayoutWidth = view.findViewById(R.id.inputLayout_width_exportjpg);
        TextInputLayout inputLayoutHeight = view.findViewById(R.id.inputLayout_height_exportjpg);
        CheckBox cbProp = view.findViewById(R.id.cb_proportional_exportjpg);
        TextView msgErrorJPG = view.findViewById(R.id.tv_msg_error_jpg);
        TextView tvFileName = view.findViewById(R.id.tv_file_name_jpg);
        inputQuality = view.findViewById(R.id.input_quality_exportjpg);
        inputResolution = view.findViewById(R.id.input_dpi_exportjpg);
        ImageView ivPreviewImage = view.findViewById(R.id.iv_preview_image);
        ImageButton ibApply = view.findViewById(R.id.ib_apply_export_jpg);
        ImageButton ibCancel = view.findViewById(R.id.ib_cancel_export_jpg);

        tvFileName.setText(fileName);

        // Lowercased with Locale.ROOT so the suffix does not change with the device language.
        String sUnits = mUnitsMeasure.toString().toLowerCase(Locale.ROOT);
        inputLayoutWidth.setSuffixText(sUnits);
        inputLayoutHeight.setSuffixText(sUnits);

        // Attached with bounds 1 and Float.MAX_VALUE.
        WatcherFloat watcherWidth = new WatcherFloat(inputWidth, 1f, Float.MAX_VALUE);
        inputWidth.addTextChangedListener(watcherWidth);
        // Clearing focus here is what runs the focus-change commit below when the keyboard closes
        // without the user tapping another field.
        View.OnLayoutChangeListener layoutWidth = (v1, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            // se o layout aumentou de tamanho é por que o teclado desapareceu
            if ((inputWidth.isFocused()) && (bottom > oldBottom)) {
                inputWidth.clearFocus();
            }
        };
        inputWidth.setOnTouchListener((v, event) -> {
            // Removed before adding so repeated taps never register the listener twice.
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                // checa se o layout apareceu ou mudou
                view.removeOnLayoutChangeListener(layoutWidth);
                view.addOnLayoutChangeListener(layoutWidth);
            }
            return false;
        });
        inputWidth.setOnFocusChangeListener((view2, hasFocus) -> {
            if (!hasFocus) {
                try {
                    // Empty or invalid text falls to the catch, which restores the last stored
                    // width.
                    float newWidth = Float.parseFloat(String.valueOf(inputWidth.getText()));
                    if (cbProp.isChecked()) {
                        // Scales height by the same factor: mWidth 10 to newWidth 20 gives ratio
                        // 2, so a height of 5 becomes 10.
                        float newRatio = newWidth / mWidth;
                        mHeight *= newRatio;
                    }
                    mWidth = newWidth;
                    // Pixel size is used only for the limit check and preview size; mWidth and
                    // mHeight stay in the user's unit.
                    int width = (int) crdMath.convertUnit(mUnitsMeasure, enumDoc.Units.PX, mWidth);
                    int height = (int) crdMath.convertUnit(mUnitsMeasure, enumDoc.Units.PX, mHeight);

                    //usa a imagem recebida para mostrar a preview
                    if ( (width <= 14174) && (height <= 14174) ) {
                        if (width > height) {
                            if (width > 800f) {
                                float ratio = 800f / (float) width;
                                width = (int) (width * ratio);
                                height = (int) (height * ratio);
                            }
                        } else {
                            if (height > 800f) {
                                float ratio = 800f / (float) height;
                                width = (int) (width * ratio);
                                height = (int) (height * ratio);
                            }
                        }
                        ivPreviewImage.setImageBitmap(Bitmap.createScaledBitmap(previewImage, Math.max(1, width), Math.max(1, height), true));
                        ivPreviewImage.invalidate();
                        msgErrorJPG.setVisibility(View.GONE);
                    }else{
                        // The oversized values remain in mWidth and mHeight; Apply checks the
                        // limit again before committing.
                        msgErrorJPG.setText(R.string.msg_size_png);
                        msgErrorJPG.setVisibility(View.VISIBLE);
                    }
                    // Both fields are rewritten with Locale.US and two decimals so the dot
                    // separator parses back with Float.parseFloat.
                    inputWidth.setText(String.format(Locale.US, "%.2f", mWidth));
                    inputHeight.setText(String.format(Locale.US, "%.2f", mHeight));
                } catch (NumberFormatException nfe) {
                    inputWidth.setText(String.format(Locale.US, "%.2f", mWidth));
                }
            }
        });

        WatcherFloat watcherHeight = new WatcherFloat(inputHeight, 1f, Float.MAX_VALUE);
        inputHeight.addTextChangedListener(watcherHeight);
        View.OnLayoutChangeListener layoutHeight = (v1, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            // se o layout aumentou de tamanho é por que o teclado desapareceu
            if ((inputHeight.isFocused()) && (bottom > oldBottom)) {
                inputHeight.clearFocus();
            }
        };
        inputHeight.setOnTouchListener((v, event) -> {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                // checa se o layout apareceu ou mudou
                view.removeOnLayoutChangeListener(layoutHeight);
                view.addOnLayoutChangeListener(layoutHeight);
            }
            return false;
        });
        // Same as the width handler with the roles swapped: height 5 to 10 doubles a width of 10
        // to 20 when proportional.
        inputHeight.setOnFocusChangeListener((view2, hasFocus) -> {
            if (!hasFocus) {
                try {
                    float newHeight = Float.parseFloat(String.valueOf(inputHeight.getText()));
                    if (cbProp.isChecked()) {
                        float newRatio = newHeight / mHeight;
                        mWidth *= newRatio;
                    }
                    mHeight = newHeight;
                    //usa a imagem recebida para mostrar a preview
                    int width = (int) crdMath.convertUnit(mUnitsMeasure, enumDoc.Units.PX, mWidth);
                    int height = (int) crdMath.convertUnit(mUnitsMeasure, enumDoc.Units.PX, mHeight);
                    if ( (width <= 14174) && (height <= 14174) ) {
                        if (width > height) {
                            if (width > 800f) {
                                float ratio = 800f / (float) width;
                                width = (int) (width * ratio);
                                height = (int) (height * ratio);
                            }
                        } else {
                            if (height > 800f) {
                                float ratio = 800f / (float) height;
                                width = (int) (width * ratio);
                                height = (int) (height * ratio);
                            }
                        }
                        ivPreviewImage.setImageBitmap(Bitmap.createScaledBitmap(previewImage, Math.max(1, width), Math.max(1, height), true));
                        ivPreviewImage.invalidate();
                        msgErrorJPG.setVisibility(View.GONE);
                    }else{
                        msgErrorJPG.setText(R.string.msg_size_png);
                        msgErrorJPG.setVisibility(View.VISIBLE);
                    }
                    inputWidth.setText(String.format(Locale.US, "%.2f", mWidth));
                    inputHeight.setText(String.format(Locale.US, "%.2f", mHeight));
                } catch (NumberFormatException nfe) {
                    inputHeight.setText(String.format(Locale.US, "%.2f", mHeight));
                }
            }
        });

        // Attached with bounds 0 and 100.
        WatcherInteger watcherQuality = new WatcherInteger(inputQuality, 0, 100);
        inputQuality.addTextChangedListener(watcherQuality);
        View.OnLayoutChangeListener layoutQuality = (v1, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            if ((inputQuality.isFocused()) && (bottom > oldBottom)) {
                inputQuality.clearFocus();
            }
        };
        inputQuality.setOnTouchListener((v, event) -> {
            // Registered on finger lift here, whereas the size fields register on touch down.
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                view.removeOnLayoutChangeListener(layoutQuality);
                view.addOnLayoutChangeListener(layoutQuality);
            }
            return false;
        });
        inputQuality.setOnFocusChangeListener((view2, hasFocus) -> {
            if (!hasFocus) {
                try {
                    // Invalid or empty text restores the previous quality instead of storing it.
                    mQuality = Integer.parseInt(inputQuality.getText().toString());
                } catch (NumberFormatException nfe) {
                    inputQuality.setText(String.valueOf(mQuality));
                }
            }
        });

        WatcherInteger watcherResolution = new WatcherInteger(inputResolution, 0, 999);
        inputResolution.addTextChangedListener(watcherResolution);
        // Done clears focus so the focus listener below stores and checks the resolution;
        // returning false lets default handling continue.
        inputResolution.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                inputResolution.clearFocus();
            }
            return false;
        });
        View.OnLayoutChangeListener layoutResolution = (v1, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            // se o layout aumentou de tamanho é por que o teclado desapareceu
            if ((inputResolution.isFocused()) && (bottom > oldBottom)) {
                inputResolution.clearFocus();
            }
        };
        inputResolution.setOnTouchListener((v, event) -> {
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                view.removeOnLayoutChangeListener(layoutResolution);
                view.addOnLayoutChangeListener(layoutResolution);
            }
            return false;
        });
        inputResolution.setOnFocusChangeListener((view2, hasFocus) -> {
            if (!hasFocus) {
                try {
                    // Stored before the limit check; when the check caps the value it rewrites
                    // only the text, and Apply reads that text again.
                    mDPI = Integer.parseInt(String.valueOf(inputResolution.getText()));
                    int width = (int) crdMath.convertUnit(mUnitsMeasure, enumDoc.Units.PX, mWidth);
                    int height = (int) crdMath.convertUnit(mUnitsMeasure, enumDoc.Units.PX, mHeight);
                    // Caps the resolution so the scaled size stays within 28348 pixels: 10000 px
                    // at 300 dpi gives scale 4.17, 41667 px is over, so scale becomes 2.8348 and
                    // the field gets (int)(72 × 2.8348) = 204.
                    float scale = (float) Integer.parseInt(inputResolution.getText().toString()) / 72;
                    if ( (width*scale > 28348) || (height*scale > 28348)) {
                        scale = 28348f / (float) Math.max(width, height);
                        msgErrorJPG.setText(getString(R.string.the_resolution) + ((int) (72f * scale)));
                        msgErrorJPG.setVisibility(View.VISIBLE);
                        inputResolution.setText(String.valueOf((int) (72f * scale)));
                    }else {
                        msgErrorJPG.setVisibility(View.GONE);
                    }

                } catch (NumberFormatException nfe) {
                    inputResolution.setText(String.valueOf(mDPI));
                }
            }
        });

        ibApply.setOnClickListener(v -> {
            // pega o que está nas caixas de entrada de texto
            float width;
            float height;
            try {
                width = Float.parseFloat(Objects.requireNonNull(inputWidth.getText()).toString());
            } catch (NumberFormatException nfe) {
                width = mWidth;
            }

            try {
                height = Float.parseFloat(Objects.requireNonNull(inputHeight.getText()).toString());
            } catch (NumberFormatException nfe) {
                height = mHeight;
            }

            // A still-focused size field has not run its focus handler, so its proportional
            // scaling against the stored mWidth or mHeight is applied here; e.g. width typed 20
            // with stored 10 doubles the height.
            if (cbProp.getVisibility() == View.VISIBLE) {
                if ((inputWidth.isFocused())) {
                    if (cbProp.isChecked()) {
                        float ratio = width / mWidth;
                        height = height * ratio;
                    }
                }
                else
                {
                    if ((inputHeight.isFocused())) {
                        if (cbProp.isChecked()) {
                            float ratio = height / mHeight;
                            width = width * ratio;
                        }
                    }
                }
            }

            // Same pixel limit as the focus handlers; the commit happens only if the size passes
            // it.
            int mWid = (int) crdMath.convertUnit(mUnitsMeasure, enumDoc.Units.PX, width);
            int mHei = (int) crdMath.convertUnit(mUnitsMeasure, enumDoc.Units.PX, height);
            if ( (mWid <= 14174) && (mHei <= 14174) ) {
                int mDP;
                try {
                    mDP = Integer.parseInt(inputResolution.getText().toString());
                } catch (NumberFormatException nfe) {
                    mDP = mDPI;
                }
                float scale = (float) mDP / 72f;
                // When the resolution is capped, the dialog stays open with the corrected value so
                // the user can apply again.
                if ((mWid * scale > 28348) || (mHei * scale > 28348)) {
                    scale = 28348f / (float) Math.max(mWid, mHei);
                    msgErrorJPG.setText(getString(R.string.the_resolution) + ((int) ( 72 * scale)));
                    msgErrorJPG.setVisibility(View.VISIBLE);
                    inputResolution.setText(String.valueOf((int) (72 * scale)));
                } else {

                    // The fields are committed here, only on a successful apply, before isOk is
                    // set.
                    mWidth = width;
                    mHeight = height;
                    mDPI = mDP;
                    try {
                        mQuality = Integer.parseInt(inputQuality.getText().toString());
                    } catch (NumberFormatException nfe) {
                        // unparsable text keeps the last committed quality
                    }

                    if (previewImage != null) {
                        // Only the reference is dropped; the bitmap is not recycled.
                        previewImage = null;
                    }
                    // Set before dismiss so the dismiss listener sees the confirmed state.
                    isOk = true;

                    dismiss();
                }
            }else{
                // Too large: the fields return to the last stored size and nothing is committed.
                msgErrorJPG.setText(R.string.msg_size_png);
                msgErrorJPG.setVisibility(View.VISIBLE);
                inputWidth.setText(String.format(Locale.US, "%.2f", mWidth));
                inputHeight.setText(String.format(Locale.US, "%.2f", mHeight));
            }
        });

        ibCancel.setOnClickListener(v -> {
            // Stored values are not rolled back here, so callers must check isOk before using the
            // getters.
            isOk = false;
            dismiss();
        });

        // The first preview uses the bitmap as given; only later size edits rescale it.
        ivPreviewImage.setImageBitmap(previewImage);

        // converte as medidas de px para as configuradas pelo usuário
        mWidth = crdMath.convertUnit(enumDoc.Units.PX, mUnitsMeasure, boundsImage.width());
        inputWidth.setText(String.format(Locale.US, "%.2f", mWidth));

        mHeight = crdMath.convertUnit(enumDoc.Units.PX, mUnitsMeasure, boundsImage.height());
        inputHeight.setText(String.format(Locale.US, "%.2f", mHeight));

        // Shows the stored defaults, or the values from an earlier Apply when the same instance is
        // shown again.
        inputQuality.setText(String.valueOf(mQuality));

        inputResolution.setText(String.valueOf(mDPI));
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        // Runs for Apply, Cancel and any other dismissal alike.
        if (mOnDismiss != null) {
            mOnDismiss.onDismiss(dialogInterface);
        }
    }

    public void setOnDismissListener(@Nullable DialogInterface.OnDismissListener onDismissListener) {
        this.mOnDismiss = onDismissListener;
    }

    public boolean isOk() {
        return isOk;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setPreviewImage(Bitmap bitmap)
    {
        this.previewImage = bitmap;
    }

    public void setBoundsImage(RectF boundsImage) {
        this.boundsImage = boundsImage;
    }

    public void setUnitsMeasure(enumDoc.Units mUnitsMeasure) {
        this.mUnitsMeasure = mUnitsMeasure;
    }

    public int getQuality() {
        return mQuality;
    }

    /**
     * May reflect a resolution stored on focus loss even if the dialog was then cancelled.
     */
    public int getResolution() {
        return mDPI;
    }

    public int getWidth() {
        // Converts the stored width to pixels and truncates it with an int cast; getHeight does
        // the same for height.
        return (int) crdMath.convertUnit(mUnitsMeasure, enumDoc.Units.PX, mWidth);
    }

    public int getHeight() {
        return (int) crdMath.convertUnit(mUnitsMeasure, enumDoc.Units.PX, mHeight);
    }
}
