/*
 * Bottom sheet that edits letter spacing and line spacing for a list of text shapes, with a slider
 * and a text field per value kept in step. Letter spacing is shown as 100 times the paint's letter
 * spacing in ems, and line spacing is shown unscaled. Each change first previews by writing the
 * value onto every shape and redrawing the document. It is then committed through crdApplyChange
 * with the per-shape spacings captured before the change, on slider release or on the field's IME
 * action. Those start values must be captured before the preview runs: on the slider's
 * ACTION_DOWN, or just before the preview in the editor handler. Every list element is cast to
 * Texto, so the list may hold only text shapes.
 */
package br.com.midanix.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import br.com.midanix.MainActivity;
import br.com.midanix.R;
import br.com.midanix.crd.crdApplyChange;
import br.com.midanix.draw.Forma;
import br.com.midanix.draw.Formas;
import br.com.midanix.draw.Texto;
import br.com.midanix.views.WatcherFloat;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.slider.Slider;
import com.google.android.material.textfield.TextInputEditText;

import java.util.Locale;

public class AdjustSpacingFontBottomSheet extends BottomSheetDialogFragment {
    private final MainActivity mMainActivity;
    private final Formas mListFormasTexto;
    /**
     * Held in the sheet's units: a paint letter spacing of 0.05 em is kept and shown as 5.00.
     */
    private float mLetterSpacing;
    private float mLineSpacing;
    /**
     * Per-shape spacings in list order, read before a change and handed to crdApplyChange as the
     * values being replaced.
     */
    float[] startLetterSpace;
    float[] startLineSpace;
    /**
     * At most one listener per field is registered on the document view at a time; both are
     * removed in onDestroyView.
     */
    private View.OnLayoutChangeListener mLetterLayoutListener;
    private View.OnLayoutChangeListener mLineLayoutListener;


    /**
     * With no arguments both references are null; onViewCreated then dismisses the sheet and
     * onDestroyView skips the document cleanup.
     */
    public AdjustSpacingFontBottomSheet() {
        this(null, null);
    }

    public AdjustSpacingFontBottomSheet(MainActivity mainActivity, Formas listFormasTexto) {
        mMainActivity = mainActivity;
        mListFormasTexto = listFormasTexto;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.adjust_spacing_font, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without a shape list the sheet cannot work, so it closes before any listener is
        // attached.
        if (mListFormasTexto == null) {
            dismiss();
            return;
        }

        // The sheet's parent view carries the BottomSheetBehavior, which is forced to the expanded
        // state.
        BottomSheetBehavior<View> behavior = BottomSheetBehavior.from((View) view.getParent());
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);

        Slider sliderLetterSpacing = view.findViewById(R.id.slider_letter_pacingfont);
        Slider sliderLineSpacing = view.findViewById(R.id.slider_line_spacingfont);

        final TextInputEditText edtInputLetterSpacing = view.findViewById(R.id.input_letter_spacingfont);
        final TextInputEditText edtInputLineSpacing = view.findViewById(R.id.input_line_spacingfont);

        edtInputLetterSpacing.addTextChangedListener(new WatcherFloat(edtInputLetterSpacing, -100.0f, 100.0f));

        // Only IME_ACTION_NEXT commits the letter value, and returning false leaves the action
        // unconsumed so the keyboard's default handling still runs. The old spacings are read
        // before previewLetterSpacing writes the new one, so apply receives the earlier values.
        // Unparsable text is ignored and the shapes stay unchanged.
        edtInputLetterSpacing.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                try {
                    mLetterSpacing = Float.parseFloat(String.valueOf(edtInputLetterSpacing.getText()));
                    sliderLetterSpacing.setValue(mLetterSpacing);

                    startLetterSpace = new float[mListFormasTexto.size()];
                    for (int i = 0; i < mListFormasTexto.size(); i++) {
                        Texto texto = (Texto) mListFormasTexto.get(i);
                        startLetterSpace[i] = texto.getPaintFill().getLetterSpacing();
                    }
                    previewLetterSpacing();
                    applyLetterSpacing(startLetterSpace);
                } catch (NumberFormatException ignored) {
                }
            }
            return false;
        });
        edtInputLetterSpacing.setOnTouchListener((v, event) -> {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                // The layout listener is replaced on each press. When the document's bottom edge
                // grows, focus is dropped, which reformats the field.
                mMainActivity.mDocumento.removeOnLayoutChangeListener(mLetterLayoutListener);
                mLetterLayoutListener = (v1, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
                    if (edtInputLetterSpacing.isFocused() && bottom > oldBottom) {
                        edtInputLetterSpacing.clearFocus();
                    }
                };
                mMainActivity.mDocumento.addOnLayoutChangeListener(mLetterLayoutListener);
            }
            return false;
        });
        // Losing focus rewrites the field from mLetterSpacing with two decimals, so text typed but
        // never committed with the IME action is replaced by the last value.
        edtInputLetterSpacing.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {

                edtInputLetterSpacing.setText(String.format(Locale.US, "%.2f", mLetterSpacing));

            }
        });

        edtInputLineSpacing.addTextChangedListener(new WatcherFloat(edtInputLineSpacing, -100.0f, 100.0f));

        // The line field commits on IME_ACTION_DONE, in the same order: parse, sync the slider,
        // capture the old values, preview, apply.
        edtInputLineSpacing.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                try {
                    mLineSpacing = Float.parseFloat(String.valueOf(edtInputLineSpacing.getText()));
                    sliderLineSpacing.setValue(mLineSpacing);

                    startLineSpace = new float[mListFormasTexto.size()];
                    for (int i = 0; i < mListFormasTexto.size(); i++) {
                        Texto texto = (Texto) mListFormasTexto.get(i);
                        startLineSpace[i] = texto.getLineSpacing();
                    }
                    previewLineSpacing();
                    applyLineSpacing(startLineSpace);

                } catch (NumberFormatException ignored) {
                }
            }
            return false;
        });
        edtInputLineSpacing.setOnTouchListener((v, event) -> {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                // Same handling as the letter field: one listener at a time, and focus is dropped
                // when the document's bottom edge grows.
                mMainActivity.mDocumento.removeOnLayoutChangeListener(mLineLayoutListener);
                mLineLayoutListener = (v1, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
                    if (edtInputLineSpacing.isFocused() && bottom > oldBottom) {
                        edtInputLineSpacing.clearFocus();
                    }
                };
                mMainActivity.mDocumento.addOnLayoutChangeListener(mLineLayoutListener);
            }
            return false;
        });
        edtInputLineSpacing.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {

                edtInputLineSpacing.setText(String.format(Locale.US, "%.2f", mLineSpacing));
            }
        });

        // Start values are captured on ACTION_DOWN, before the change listener previews anything;
        // returning false lets the slider still handle the touch.
        sliderLetterSpacing.setOnTouchListener((view1, event) -> {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                startLetterSpace = new float[mListFormasTexto.size()];
                for (int i = 0; i < mListFormasTexto.size(); i++) {
                    Texto texto = (Texto) mListFormasTexto.get(i);
                    startLetterSpace[i] = texto.getPaintFill().getLetterSpacing();
                }
            }

            return false;
        });

        sliderLetterSpacing.addOnChangeListener((slider, value, fromUser) -> {
            // fromUser filters out programmatic setValue calls such as the initial ones at the end
            // of this method.
            if (fromUser) {

                mLetterSpacing = value;

                previewLetterSpacing();

                edtInputLetterSpacing.setText(String.format(Locale.US, "%.2f", mLetterSpacing));

            }
        });

        sliderLetterSpacing.addOnSliderTouchListener(new Slider.OnSliderTouchListener() {

            @Override
            public void onStartTrackingTouch(@NonNull Slider slider) {
            }

            @Override
            public void onStopTrackingTouch(@NonNull Slider slider) {
                // Commits with the spacings captured at ACTION_DOWN, so one drag becomes one
                // applied change.
                applyLetterSpacing(startLetterSpace);
            }
        });

        sliderLineSpacing.setOnTouchListener((view1, event) -> {

            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                startLineSpace = new float[mListFormasTexto.size()];
                for (int i = 0; i < mListFormasTexto.size(); i++) {
                    Texto texto = (Texto) mListFormasTexto.get(i);
                    startLineSpace[i] = texto.getLineSpacing();
                }
            }

            return false;
        });

        sliderLineSpacing.addOnChangeListener((slider, value, fromUser) -> {
            if (fromUser) {

                mLineSpacing = value;

                previewLineSpacing();

                edtInputLineSpacing.setText(String.format(Locale.US, "%.2f", mLineSpacing));
            }
        });

        sliderLineSpacing.addOnSliderTouchListener(new Slider.OnSliderTouchListener() {

            @Override
            public void onStartTrackingTouch(@NonNull Slider slider) {
            }

            @Override
            public void onStopTrackingTouch(@NonNull Slider slider) {
                applyLineSpacing(startLineSpace);
            }
        });

        // Initial values come from the last shape in the list only; with an empty list the
        // controls keep their layout defaults.
        if (!mListFormasTexto.isEmpty()) {
            Texto mTextoPreview = (Texto) mListFormasTexto.lastElement();

            // Scaled by 100 into the sheet's units, so 0.05 becomes 5.00.
            mLetterSpacing = mTextoPreview.getPaintFill().getLetterSpacing() * 100;

            edtInputLetterSpacing.setText(String.format(Locale.US, "%.2f", mLetterSpacing));
            sliderLetterSpacing.setValue(mLetterSpacing);


            mLineSpacing = mTextoPreview.getLineSpacing();

            edtInputLineSpacing.setText(String.format(Locale.US, "%.2f", mLineSpacing));
            sliderLineSpacing.setValue(mLineSpacing);
        }
    }

    @Override
    public void onDestroyView() {
        // Removing both listeners leaves the document view with no reference to this sheet's
        // fields once the view is gone.
        if (mMainActivity != null) {
            mMainActivity.mDocumento.removeOnLayoutChangeListener(mLetterLayoutListener);
            mMainActivity.mDocumento.removeOnLayoutChangeListener(mLineLayoutListener);
        }
        mLetterLayoutListener = null;
        mLineLayoutListener = null;
        super.onDestroyView();
    }

    /**
     * Writes mLetterSpacing / 100 to every shape and redraws with the main layer's selected-shape
     * flag off, recording nothing; apply turns the flag back on. An empty list does nothing.
     */
    private void previewLetterSpacing() {

        if (!mListFormasTexto.isEmpty()) {
            for (Forma forma : mListFormasTexto) {
                ((Texto) forma).setLetterSpacing(mLetterSpacing / 100);
            }
            mMainActivity.mDocumento.getMainLayer().setDrawFormasSelected(false);

            mMainActivity.mDocumento.updateUI();

        }

    }

    /**
     * Commits through crdApplyChange with the per-shape values from before the change, then calls
     * setUndoX(1) on the object returned by getSaveEditions. An empty list does nothing.
     */
    private void applyLetterSpacing(float[] startspace) {

        if (!mListFormasTexto.isEmpty()) {

            mMainActivity.mDocumento.getMainLayer().setDrawFormasSelected(true);

            crdApplyChange.applyChangeLetterSpacing(mMainActivity.mDocumento, mListFormasTexto, startspace);

            mMainActivity.mDocumento.getSaveEditions().setUndoX(1);

        }
    }

    /**
     * Same as the letter preview, but the line spacing is written unscaled.
     */
    private void previewLineSpacing() {
        if (!mListFormasTexto.isEmpty()) {
            for (Forma forma : mListFormasTexto) {
                ((Texto) forma).setLineSpacing(mLineSpacing);
            }
            mMainActivity.mDocumento.getMainLayer().setDrawFormasSelected(false);

            mMainActivity.mDocumento.updateUI();

        }
    }

    /**
     * Same as the letter apply, for line spacing, with the start values taken from getLineSpacing.
     */
    private void applyLineSpacing(float[] startspace) {
        if (!mListFormasTexto.isEmpty()) {

            mMainActivity.mDocumento.getMainLayer().setDrawFormasSelected(true);

            crdApplyChange.applyChangeLineSpacing(mMainActivity.mDocumento, mListFormasTexto, startspace);

            mMainActivity.mDocumento.getSaveEditions().setUndoX(1);

        }
    }
}
