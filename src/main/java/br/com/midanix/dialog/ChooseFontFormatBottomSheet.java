/*
 * Shows toggle groups for bold, italic, underline and text alignment, and applies each change to
 * the selected text shapes through crdApplyChange, followed by setUndoX(1) on the document's edit
 * history. Both listeners act only when the shape list is non-empty and isCheckFromUser is set.
 * isCheckFromUser is cleared while onViewCreated presets the buttons from the last shape in the
 * list and set again afterwards, so presetting neither applies nor records a change.
 */
package br.com.midanix.dialog;

import android.content.res.Configuration;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import br.com.midanix.MainActivity;
import br.com.midanix.R;
import br.com.midanix.crd.crdApplyChange;
import br.com.midanix.draw.Formas;
import br.com.midanix.draw.Texto;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.button.MaterialButtonToggleGroup;

public class ChooseFontFormatBottomSheet extends BottomSheetDialogFragment {
    private final MainActivity mMainActivity;
    private final Formas mListFormasTexto;
    /**
     * False only during the presetting at the end of onViewCreated.
     */
    private boolean isCheckFromUser = true;

    /**
     * Used when the system recreates the fragment; the null shape list makes onViewCreated dismiss
     * at once.
     */
    public ChooseFontFormatBottomSheet() {
        this(null, null);
    }

    public ChooseFontFormatBottomSheet(MainActivity mainActivity, Formas listFormasTexto) {
        mMainActivity = mainActivity;
        mListFormasTexto = listFormasTexto;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.choose_font_format, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mListFormasTexto == null) {
            dismiss();
            return;
        }
        BottomSheetBehavior.from((View) view.getParent()).setState(BottomSheetBehavior.STATE_EXPANDED);

        MaterialButtonToggleGroup bold = view.findViewById(R.id.tg_bold_font_format),
                align = view.findViewById(R.id.tg_align_font_format);

        // Each check or uncheck of a style button maps to one apply call with true or false for
        // that style.
        bold.addOnButtonCheckedListener((group, checkedId, isChecked) -> {
            if (!mListFormasTexto.isEmpty())
                if (isCheckFromUser)
                    if (isChecked) {
                        if (checkedId == R.id.btn_bold_font_format) {
                            crdApplyChange.applyChangeFontBold(mMainActivity.mDocumento, true);
                            mMainActivity.mDocumento.getSaveEditions().setUndoX(1);
                        } else if (checkedId == R.id.btn_italic_font_format) {
                            crdApplyChange.applyChangeFontItalic(mMainActivity.mDocumento, true);
                            mMainActivity.mDocumento.getSaveEditions().setUndoX(1);
                        } else if (checkedId == R.id.btn_underline_font_format) {
                            crdApplyChange.applyChangeFontUnderline(mMainActivity.mDocumento, true);
                            mMainActivity.mDocumento.getSaveEditions().setUndoX(1);
                        }
                    } else {
                        if (checkedId == R.id.btn_bold_font_format) {
                            crdApplyChange.applyChangeFontBold(mMainActivity.mDocumento, false);
                            mMainActivity.mDocumento.getSaveEditions().setUndoX(1);
                        } else if (checkedId == R.id.btn_italic_font_format) {
                            crdApplyChange.applyChangeFontItalic(mMainActivity.mDocumento, false);
                            mMainActivity.mDocumento.getSaveEditions().setUndoX(1);
                        } else if (checkedId == R.id.btn_underline_font_format) {
                            crdApplyChange.applyChangeFontUnderline(mMainActivity.mDocumento, false);
                            mMainActivity.mDocumento.getSaveEditions().setUndoX(1);
                        }
                    }
        });

        // Only checks are handled, so the uncheck event that comes with switching alignment does
        // nothing; left, center and right pass 1, 2 and 3.
        align.addOnButtonCheckedListener((group, checkedId, isChecked) -> {
            if (!mListFormasTexto.isEmpty())
                if (isCheckFromUser)
                    if (isChecked) {
                        if (checkedId == R.id.btn_align_left_font_format) {
                            crdApplyChange.applyChangeAlignText(mMainActivity.mDocumento, 1);
                            mMainActivity.mDocumento.getSaveEditions().setUndoX(1);
                        } else if (checkedId == R.id.btn_align_center_font_format) {
                            crdApplyChange.applyChangeAlignText(mMainActivity.mDocumento, 2);
                            mMainActivity.mDocumento.getSaveEditions().setUndoX(1);
                        } else if (checkedId == R.id.btn_align_right_font_format) {
                            crdApplyChange.applyChangeAlignText(mMainActivity.mDocumento, 3);
                            mMainActivity.mDocumento.getSaveEditions().setUndoX(1);
                        }
                    }
        });

        // Reflect the current text format without triggering the listeners
        if (!mListFormasTexto.isEmpty()) {
            isCheckFromUser = false;
            // The last shape in the list is the reference and is cast to Texto.
            Texto t = (Texto) mListFormasTexto.lastElement();
            if (t.getFontBold())
                bold.check(R.id.btn_bold_font_format);
            // Italic and underline are checked in the bold group, which holds all three style
            // buttons.
            if (t.getFontItalic())
                bold.check(R.id.btn_italic_font_format);
            if (t.getFontUnderLine())
                bold.check(R.id.btn_underline_font_format);
            if (t.getAlignTexto() == Paint.Align.LEFT)
                align.check(R.id.btn_align_left_font_format);
            else if (t.getAlignTexto() == Paint.Align.CENTER)
                align.check(R.id.btn_align_center_font_format);
            else if (t.getAlignTexto() == Paint.Align.RIGHT)
                align.check(R.id.btn_align_right_font_format);
            isCheckFromUser = true;
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A configuration change closes the sheet rather than rebuilding it.
        dismiss();
    }
}
