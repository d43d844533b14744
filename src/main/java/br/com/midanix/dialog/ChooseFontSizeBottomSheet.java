/*
 * Lets the user set the font size of the selected text shapes with a slider and a numeric field,
 * kept in step through mFontSize. While the slider moves, previewFontSize writes the rounded size
 * into every shape and refreshes the document. When the slider is released, or Done is pressed in
 * the field, applyFontSize records the change using the sizes captured in startFontSize before
 * editing. Those sizes are captured at slider touch-down, or just before previewing for the field.
 * A layout listener on the document clears the field's focus when the document grows taller, and
 * it is removed in onDestroyView.
 */
package br.com.midanix.dialog;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;

import androidx.annotation.NonNull;

import br.com.midanix.MainActivity;
import br.com.midanix.R;
import br.com.midanix.crd.crdApplyChange;
import br.com.midanix.draw.Forma;
import br.com.midanix.draw.Formas;
import br.com.midanix.draw.Texto;
import br.com.midanix.views.Documento;
import br.com.midanix.views.WatcherInteger;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.slider.Slider;
import com.google.android.material.textfield.TextInputEditText;

public class ChooseFontSizeBottomSheet extends BottomSheetDialogFragment {
    private final MainActivity mMainActivity;
    private final Formas mListFormasTexto;
    /**
     * mFontSize is the size being edited; startFontSize holds each shape's size before the current
     * edit, in list order, for the undo record.
     */
    float mFontSize, startFontSize[];
    /**
     * Kept as a field so the same listener object can be removed before re-adding and when the
     * view is destroyed.
     */
    private View.OnLayoutChangeListener mLayoutListener;

    public ChooseFontSizeBottomSheet() {
        mMainActivity = null;
        mListFormasTexto = null;
    }

    public ChooseFontSizeBottomSheet(MainActivity mainActivity, Formas listFormasTexto) {
        mMainActivity = mainActivity;
        mListFormasTexto = listFormasTexto;
        // The starting size comes from the last shape in the list, cast to Texto.
        mFontSize = ((Texto) mListFormasTexto.lastElement()).getFontSize();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.choose_font_size, container, false);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mListFormasTexto == null) {
            dismiss();
            return;
        }
        BottomSheetBehavior.from((View) view.getParent()).setState(BottomSheetBehavior.STATE_EXPANDED);

        Slider slider = view.findViewById(R.id.slider_font_size_choosefontsize);
        TextInputEditText text = view.findViewById(R.id.input_font_size_choosefontsize);
        text.addTextChangedListener(new WatcherInteger(text, 1, 999));

        text.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                try {
                    // The typed size is shown rounded, so 12.6 becomes 13, and previewFontSize
                    // sets that same rounded value.
                    mFontSize = Float.parseFloat(String.valueOf(text.getText()));
                    text.setText(String.valueOf(Math.round(mFontSize)));
                    slider.setValue(mFontSize);

                    // Captured before previewFontSize changes the shapes, so startFontSize holds
                    // the old sizes.
                    startFontSize = new float[mListFormasTexto.size()];
                    for (int i = 0; i < mListFormasTexto.size(); i++) {
                        Texto t = (Texto) mListFormasTexto.get(i);
                        startFontSize[i] = t.getFontSize();
                    }

                    previewFontSize();
                    applyFontSize(startFontSize);
                } catch (NumberFormatException ignored) {
                }
            }
            return false;
        });

        // Clear focus once the keyboard is closed and the document grows back
        mLayoutListener = (v1, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            // bottom > oldBottom means the document's bottom edge moved down.
            if (text.isFocused() && bottom > oldBottom)
                text.clearFocus();
        };
        text.setOnTouchListener((v, event) -> {
            // Registered on touch-down; an earlier registration is removed first.
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                mMainActivity.mDocumento.removeOnLayoutChangeListener(mLayoutListener);
                mMainActivity.mDocumento.addOnLayoutChangeListener(mLayoutListener);
            }
            return false;
        });

        // Leaving the field drops uncommitted text and shows mFontSize again.
        text.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                text.setText(String.valueOf(Math.round(mFontSize)));
                slider.setValue(mFontSize);
            }
        });

        slider.setOnTouchListener((v, event) -> {
            // Old sizes are captured once per drag; returning false lets the slider still handle
            // the touch.
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                startFontSize = new float[mListFormasTexto.size()];
                for (int i = 0; i < mListFormasTexto.size(); i++) {
                    Texto t = (Texto) mListFormasTexto.get(i);
                    startFontSize[i] = t.getFontSize();
                }
            }
            return false;
        });

        slider.addOnChangeListener((slider1, value, fromUser) -> {
            // fromUser is false for the setValue calls made from the field, so those paths don't
            // preview here.
            if (fromUser) {
                mFontSize = value;
                text.setText(String.valueOf((int) value));
                previewFontSize();
            }
        });

        slider.addOnSliderTouchListener(new Slider.OnSliderTouchListener() {
            @Override
            public void onStartTrackingTouch(@NonNull Slider slider) {

            }

            @Override
            public void onStopTrackingTouch(@NonNull Slider slider) {
                // One undo record per drag, built from the sizes captured at touch-down.
                applyFontSize(startFontSize);
            }
        });

        int fontSize = Math.round(mFontSize);
        text.setText(String.valueOf(fontSize));
        slider.setValue(fontSize);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        dismiss();
    }

    @Override
    public void onDestroyView() {
        // The listener is attached to the document, which outlives this sheet, so it is removed
        // here.
        if (mLayoutListener != null)
            mMainActivity.mDocumento.removeOnLayoutChangeListener(mLayoutListener);
        super.onDestroyView();
    }

    /**
     * Each shape gets the rounded size, and the selection update and redraw run inside the loop,
     * once per shape.
     */
    private void previewFontSize() {
        if (!mListFormasTexto.isEmpty()) {
            for (Forma item : mListFormasTexto) {
                Texto it = (Texto) item;
                it.setFontSize(Math.round(mFontSize));

                mMainActivity.mDocumento.getFormasSelected().update();
                mMainActivity.mDocumento.updateUI();
            }
        }
    }

    private void applyFontSize(float[] startFontSize) {
        Documento mDocumento = mMainActivity.mDocumento;
        if (!mListFormasTexto.isEmpty()) {
            // The old sizes go with the shape list so the change can be recorded, and setUndoX(1)
            // follows as in the other sheets.
            crdApplyChange.applyChangeFontSize(mDocumento, mListFormasTexto, startFontSize);
            mDocumento.getSaveEditions().setUndoX(1);
        }
    }
}
