/*
 * Shows a full-screen dialog for exporting a PNG, where the user sets width and height in the
 * document's unit, a DPI and a transparent background, and sees a scaled preview. The caller must
 * call setUnitsMeasure, setBoundsImage, setPreviewImage and setFileName before showing it. Each
 * field is committed when it loses focus, which also happens when the keyboard closes, and the
 * preview and error message are refreshed then. The OK button checks the pixel and resolution
 * limits once more, stores the final values and dismisses. The caller's dismiss listener then
 * reads isOk, getWidth, getHeight, getResolution and isTransparent.
 */
package br.com.midanix.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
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

public class dialogExportPNG extends DialogFragment {

    /**
     * Width and height inputs, in the unit held by mUnitsMeasure, shown with two decimals.
     */
    private TextInputEditText     inputWidth, inputHeight;
    private EditText inputResolution;
    private String   fileName;
    /**
     * Current width and height in mUnitsMeasure units; getWidth and getHeight convert them back to
     * pixels.
     */
    private float    mWidth, mHeight;
    /**
     * Bitmap drawn in the preview and scaled on each commit; set to null once the export is
     * approved.
     */
    private Bitmap   previewImage;
    /**
     * Resolution in DPI; 72 counts as scale 1 in the resolution limit checks.
     */
    private int      mDPI = 72;
    /**
     * Set true only by an accepted OK; the cancel button and the default leave it false.
     */
    private boolean isOk = false;
    private CheckBox cbTransparent;
    /**
     * Pixel bounds of the exported area; their width and height set the initial field values.
     */
    private RectF boundsImage;
    private enumDoc.Units mUnitsMeasure;

    /**
     * Called from onDismiss so the caller can read the results after the dialog closes.
     */
    private DialogInterface.OnDismissListener mOnDismiss;

    /**
     * Stretches the dialog window over the whole screen.
     */
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            Objects.requireNonNull(dialog.getWindow()).setLayout(width, height);
        }
    }

    /**
     * ADJUST_RESIZE makes the root view change size when the keyboard opens or closes, and the
     * layout-change listeners below rely on that.
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog d = super.onCreateDialog(savedInstanceState);
        //redimensiona o dialogo quando o teclado abre
        Objects.requireNonNull(d.getWindow()).setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        return d;
    }

    /**
     * Uses a full-screen theme with no title bar.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_export_png, container, false);
    }

    /**
     * Wires every input and button, then fills the preview and the fields from the values set
     * before showing.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without a unit nothing can be converted. None of the fields are saved to the instance
        // state, so a recreated fragment also arrives here with null and closes at once.
        if (mUnitsMeasure == null) {
            dismiss();
            return;
        }
        inputWidth = view.findViewById(R.id.input_width_exportpng);
        inputHeight = view.findViewById(R.id.input_height_exportpng);
        ImageView ivPreview = view.findViewById(R.id.iv_preview_image);
        ImageButton ibOK = view.findViewById(R.id.ib_apply_export_png);
        ImageButton ibCancel = view.findViewById(R.id.ib_cancel_export_png);

        TextInputLayout inputLayoutW = view.findViewById(R.id.inputLayout_width_exportpng);
        TextInputLayout inputLayoutH = view.findViewById(R.id.inputLayout_height_exportpng);
        TextView tvMsgError = view.findViewById(R.id.tv_msg_error_png);
        CheckBox cbProportional = view.findViewById(R.id.cb_proportional_exportpng);

        TextView tvFileName = view.findViewById(R.id.tv_file_name_png);
        inputResolution = view.findViewById(R.id.input_dpi_exportpng);
        cbTransparent = view.findViewById(R.id.cb_transparent_png);

        tvFileName.setText(fileName);
        String texto = mUnitsMeasure.toString().toLowerCase(Locale.ROOT);
        inputLayoutW.setSuffixText(texto);
        inputLayoutH.setSuffixText(texto);

        // Width accepts values from 1 up to Float.MAX_VALUE. The Next action only clears focus,
        // and that runs the commit handler below.
        WatcherFloat watcherWidth = new WatcherFloat(inputWidth, 1f, Float.MAX_VALUE);
        inputWidth.addTextChangedListener(watcherWidth);
        inputWidth.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                inputWidth.clearFocus();
            }
            return false;
        });
        // When the field has focus and the root's bottom moves down (the view grew back as the
        // keyboard closed), focus is cleared so the value is committed.
        View.OnLayoutChangeListener layoutWidth = (v, l, t, r, b, ol, ot, or, ob) -> {
            //se view sofreu alteraçoes por causa do teclado
            if (inputWidth.isFocused() && b > ob) {
                inputWidth.clearFocus();
            }
        };
        // Registers the layout listener on the first touch. Removing it first keeps only one
        // registration however many touches occur. Returning false lets the field handle the touch
        // as usual.
        inputWidth.setOnTouchListener((view1, motionEvent) -> {
            if (motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN) {
                view.removeOnLayoutChangeListener(layoutWidth);
                view.addOnLayoutChangeListener(layoutWidth);
            }
            return false;
        });
        // Commits the width on focus loss. For example, with 100×50, Proportional checked and 200
        // typed, the ratio is 2, so the height becomes 100. The new size is then converted to
        // pixels for the limit check and the preview.
        inputWidth.setOnFocusChangeListener((view1, hasFocus) -> {
            if (!hasFocus) {
                try {
                    String value = String.valueOf(inputWidth.getText());
                    float w = Float.parseFloat(value);
                    if (cbProportional.isChecked()) {
                        float razao = w / mWidth;
                        mHeight *= razao;
                    }
                    mWidth = w;
                    int px_w = (int) crdMath.convertUnit(mUnitsMeasure, enumDoc.Units.PX, mWidth);
                    int px_h = (int) crdMath.convertUnit(mUnitsMeasure, enumDoc.Units.PX, mHeight);
                    // Sizes above 14174 px on either side show the error and skip the preview. The
                    // typed values are still kept and written back.
                    if (px_w > 14174 || px_h > 14174) {
                        tvMsgError.setText(R.string.msg_size_png);
                        tvMsgError.setVisibility(View.VISIBLE);
                    } else {
                        // Shrinks the preview so its longer side is at most 800 px. For example,
                        // 2000×1000 gives a ratio of 0.4 and 800×400. Compound assignment
                        // truncates to int, so 1000×333 becomes 800×266.
                        if (px_w > px_h) {
                            if (px_w > 800) {
                                float razao = 800f / (float) px_w;
                                px_w *= razao;
                                px_h *= razao;
                            }
                        } else {
                            if (px_h > 800) {
                                float razao = 800f / (float) px_h;
                                px_w *= razao;
                                px_h *= razao;
                            }
                        }
                        // Math.max keeps both dimensions at least 1 px, because a tiny size can
                        // truncate to 0.
                        Bitmap image = Bitmap.createScaledBitmap(previewImage, Math.max(1, px_w), Math.max(1, px_h), true);
                        ivPreview.setImageBitmap(image);
                        ivPreview.invalidate();
                        tvMsgError.setVisibility(View.GONE);
                    }
                    // Writes both fields back in Locale.US so the decimal separator is '.', which
                    // Float.parseFloat reads on the next commit.
                    value = String.format(Locale.US, "%.2f", mWidth);
                    inputWidth.setText(value);

                    value = String.format(Locale.US, "%.2f", mHeight);
                    inputHeight.setText(value);
                } catch (NumberFormatException error) {
                    String value = String.format(Locale.US, "%.2f", mWidth);
                    inputWidth.setText(value);
                }
            }
        });


        // Height mirrors the width handling. Its Done action clears focus, and a proportional edit
        // rescales the width by h / mHeight.
        WatcherFloat watcherHeight = new WatcherFloat(inputHeight, 1f, Float.MAX_VALUE);
        inputHeight.addTextChangedListener(watcherHeight);
        inputHeight.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                inputHeight.clearFocus();
            }
            return false;
        });
        View.OnLayoutChangeListener layoutHeight = (v, l, t, r, b, ol, ot, or, ob) -> {
            //se view sofreu alteraçoes por causa do teclado
            if (inputHeight.isFocused() && b > ob) {
                inputHeight.clearFocus();
            }
        };
        inputHeight.setOnTouchListener((view1, motionEvent) -> {
            if (motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN) {
                view.removeOnLayoutChangeListener(layoutHeight);
                view.addOnLayoutChangeListener(layoutHeight);
            }
            return false;
        });
        // Commits the height on focus loss. It uses the same 14174 px limit, 800 px preview cap
        // and restore on bad input as the width handler.
        inputHeight.setOnFocusChangeListener((view1, hasFocus) -> {
            if (!hasFocus) {
                try {
                    String value = String.valueOf(inputHeight.getText());
                    float h = Float.parseFloat(value);
                    if (cbProportional.isChecked()) {
                        float razao = h / mHeight;
                        mWidth *= razao;
                    }
                    mHeight = h;

                    int px_w = (int) crdMath.convertUnit(mUnitsMeasure, enumDoc.Units.PX, mWidth);
                    int px_h = (int) crdMath.convertUnit(mUnitsMeasure, enumDoc.Units.PX, mHeight);
                    if (px_w > 14174 || px_h > 14174) {
                        tvMsgError.setText(R.string.msg_size_png);
                        tvMsgError.setVisibility(View.VISIBLE);
                    } else {
                        if (px_w > px_h) {
                            if (px_w > 800) {
                                float razao = 800f / (float) px_w;
                                px_w *= razao;
                                px_h *= razao;
                            }
                        } else {
                            if (px_h > 800) {
                                float razao = 800f / (float) px_h;
                                px_w *= razao;
                                px_h *= razao;
                            }
                        }
                        Bitmap image = Bitmap.createScaledBitmap(previewImage, Math.max(1, px_w), Math.max(1, px_h), true);
                        ivPreview.setImageBitmap(image);
                        ivPreview.invalidate();
                        tvMsgError.setVisibility(View.GONE);
                    }
                    value = String.format(Locale.US, "%.2f", mWidth);
                    inputWidth.setText(value);

                    value = String.format(Locale.US, "%.2f", mHeight);
                    inputHeight.setText(value);
                } catch (NumberFormatException error) {
                    String value = String.format(Locale.US, "%.2f", mHeight);
                    inputHeight.setText(value);
                }
            }
        });

        // DPI is limited to whole numbers from 0 to 999.
        WatcherInteger watcherDPI = new WatcherInteger(inputResolution, 0, 999);
        inputResolution.addTextChangedListener(watcherDPI);
        inputResolution.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                inputResolution.clearFocus();
            }
            return false;
        });
        View.OnLayoutChangeListener layoutResolution = (v, l, t, r, b, ol, ot, or, ob) -> {
            //se view sofreu alteraçoes por causa do teclado
            if (inputResolution.isFocused() && b > ob) {
                inputResolution.clearFocus();
            }
        };
        // This field registers its layout listener on ACTION_UP, not on ACTION_DOWN as the size
        // fields do.
        inputResolution.setOnTouchListener((view1, motionEvent) -> {
            if (motionEvent.getActionMasked() == MotionEvent.ACTION_UP) {
                view.removeOnLayoutChangeListener(layoutResolution);
                view.addOnLayoutChangeListener(layoutResolution);
            }
            return false;
        });
        // Commits the DPI and checks that the pixel size scaled by dpi/72 stays within 28348 px
        // per side.
        inputResolution.setOnFocusChangeListener((view1, hasFocus) -> {
            if (!hasFocus) {
                try {
                    String value = String.valueOf(inputResolution.getText());
                    mDPI = Integer.parseInt(value);

                    int px_w = (int) crdMath.convertUnit(mUnitsMeasure, enumDoc.Units.PX, mWidth);
                    int px_h = (int) crdMath.convertUnit(mUnitsMeasure, enumDoc.Units.PX, mHeight);
                    float razao = (float) (Integer.parseInt(inputResolution.getText().toString()) / 72f);
                    if ((px_w * razao) > 28348 || (px_h * razao) > 28348) {
                        // Largest DPI allowed for the longer side. For example, 10000×5000 px at
                        // 300 dpi gives 41667 px, over the limit, so 28348 / 10000 × 72 ≈ 204 is
                        // shown and written into the field.
                        float maxDPI = (float) (28348f / Math.max(px_w, px_h) * 72f);
                        tvMsgError.setText(getString(R.string.the_resolution) + (int) maxDPI);
                        tvMsgError.setVisibility(View.VISIBLE);
                        inputResolution.setText(String.valueOf((int) maxDPI));
                    } else {
                        tvMsgError.setVisibility(View.GONE);
                    }
                } catch (NumberFormatException error) {
                    inputResolution.setText(String.valueOf(mDPI));
                }
            }
        });

        // Only changes the preview background, a checkerboard tile or white. isTransparent reads
        // the checkbox itself later.
        cbTransparent.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) ivPreview.setBackground(getResources().getDrawable(R.drawable.tile_background_transparent, requireContext().getTheme()));
            else ivPreview.setBackgroundColor(Color.WHITE);
        });

        // Validates everything again, because the field being edited may still have focus and its
        // focus-loss handler has not run yet.
        ibOK.setOnClickListener(view1 -> {
            float w, h;
            /*tenta converter para numeros
            se não ira retorna os mesmo valores antes da edição*/
            try {
                w = Float.parseFloat(Objects.requireNonNull(inputWidth.getText()).toString());
            } catch (NumberFormatException e) {
                w = mWidth;
            }
            try {
                h = Float.parseFloat(Objects.requireNonNull(inputHeight.getText()).toString());
            } catch (NumberFormatException e) {
                h = mHeight;
            }

            //verifica de proporcção está ativada
            if (cbProportional.getVisibility() == View.VISIBLE) {
                //identifica qual campo foi editado
                if (inputWidth.isFocused()) {
                    if (cbProportional.isChecked()) {
                        h *= w / mWidth;
                    }
                } else if (inputHeight.isFocused()) {
                    if (cbProportional.isChecked()) {
                        w *= h / mHeight;
                    }
                }
            }

            //converte valores em PX
            int px_w = (int) crdMath.convertUnit(mUnitsMeasure, enumDoc.Units.PX, w);
            int px_h = (int) crdMath.convertUnit(mUnitsMeasure, enumDoc.Units.PX, h);

            //verifica se tamanho não e maior q o maximo permitido
            if (px_w > 14174 || px_h > 14174) {
                //atualiza as caixas de texto com valores anteriores
                tvMsgError.setText(R.string.msg_size_png);
                tvMsgError.setVisibility(View.VISIBLE);
                String value = String.format(Locale.US, "%.2f", mWidth);
                inputWidth.setText(value);

                value = String.format(Locale.US, "%.2f", mHeight);
                inputHeight.setText(value);
            } else {
                int dpi;
                try {
                    dpi = Integer.parseInt(inputResolution.getText().toString());
                } catch (NumberFormatException error) {
                    dpi = mDPI;
                }

                // Same 28348 px resolution limit as the DPI handler. When it is exceeded, the
                // field is set to the highest DPI allowed and the dialog stays open.
                float razao = (float) (dpi / 72f);
                //verifica se tamanho para este resoluçao não passa limite
                if ((px_w * razao) > 28348 || (px_h * razao) > 28348) {
                    float maxDPI = (float) (28348f / Math.max(px_w, px_h) * 72f);
                    tvMsgError.setText(getString(R.string.the_resolution) + (int) maxDPI);
                    tvMsgError.setVisibility(View.VISIBLE);
                    inputResolution.setText(String.valueOf((int) maxDPI));
                } else {
                    //finalmente aprova dialog
                    mWidth = w;
                    mHeight = h;
                    mDPI = dpi;
                    previewImage = null;
                    isOk = true;

                    dismiss();
                }
            }
        });

        // Cancel dismisses with isOk false; the stored fields are left as they are.
        ibCancel.setOnClickListener(view1 -> {
            isOk = false;
            dismiss();
        });

        //preenche objetos
        ivPreview.setImageBitmap(this.previewImage);
        mWidth = (float) crdMath.convertUnit(enumDoc.Units.PX, mUnitsMeasure, boundsImage.width());
        String value = String.format(Locale.US, "%.2f", mWidth);
        inputWidth.setText(value);
        mHeight = (float) crdMath.convertUnit(enumDoc.Units.PX, mUnitsMeasure, boundsImage.height());
        value = String.format(Locale.US, "%.2f", mHeight);
        inputHeight.setText(value);
        inputResolution.setText(String.valueOf(mDPI));
    }


    /**
     * Calls super first, then the caller's listener, which reads the results through the getters.
     */
    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mOnDismiss != null) mOnDismiss.onDismiss(dialog);
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.mOnDismiss = listener;
    }

    public boolean isOk() {
        return isOk;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setPreviewImage(Bitmap previewImage) {
        this.previewImage = previewImage;
    }

    public void setBoundsImage(RectF boundsImage) {
        this.boundsImage = boundsImage;
    }

    public void setUnitsMeasure(enumDoc.Units units) {
        this.mUnitsMeasure = units;
    }

    /**
     * Converts the approved width back to pixels, truncated to int. It needs mUnitsMeasure to be
     * set.
     */
    public int getWidth() {
        return (int) crdMath.convertUnit(mUnitsMeasure, enumDoc.Units.PX, mWidth);
    }

    public int getHeight() {
        return (int) crdMath.convertUnit(mUnitsMeasure, enumDoc.Units.PX, mHeight);
    }

    public int getResolution() {
        return mDPI;
    }

    /**
     * Reads the checkbox directly, so it works only after onViewCreated has run.
     */
    public boolean isTransparent() {
        return cbTransparent.isChecked();
    }

}
