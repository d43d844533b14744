/*
 * Fragment with a text field that either creates a new Texto at a canvas point or rewrites an
 * existing one. The caller picks the mode before adding the fragment: insertText for a new text,
 * editText for an existing one. onStart fills the field when editing and raises the keyboard.
 * Confirm applies the change through crdApplyChange, then a back press removes the fragment.
 * onDestroy calls registerTouch on the select tool and shows the toolbar only if something is
 * selected.
 */
package br.com.midanix.tools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import br.com.midanix.MainActivity;
import br.com.midanix.MyApplication;
import br.com.midanix.R;
import br.com.midanix.crd.crdApplyChange;
import br.com.midanix.draw.Texto;
import br.com.midanix.views.Documento;

import com.google.android.material.button.MaterialButton;

public class ToolTextEditBlock extends Fragment {

    private MainActivity mMainActivity;
    private Documento mDocumento;
    private EditText mEditText;
    /**
     * Canvas coordinates of the new text, already mapped through the canvas matrix by ToolText
     * before insertText receives them.
     */
    float posX, posY;
    private boolean isEdit = false;
    private Texto mTexto;

    @SuppressLint("MissingInflatedId")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tool_edit_text_block, container, false);

        mMainActivity = (MainActivity) getActivity();
        if (mMainActivity == null) return view;

        mDocumento = mMainActivity.mDocumento;

        // Consumes every touch on the panel so it does not fall through to the views underneath.
        view.setOnTouchListener((v, event) -> true);

        mEditText = view.findViewById(R.id.edit_text_toolblock);

        MaterialButton btnEditConfirm = view.findViewById(R.id.apply_edit_text_toolblock);
        btnEditConfirm.setOnClickListener(v -> {

            // The old string is read before setText so that applyEditText receives both states.
            // update and updateUI refresh the selection and the view after the string changes.
            if (isEdit) {

                String textPreview = mTexto.getText();
                mTexto.setText(mEditText.getText().toString());
                mDocumento.getFormasSelected().update();
                mDocumento.updateUI();

                crdApplyChange.applyEditText(mDocumento, mTexto, textPreview);
                mDocumento.getSaveEditions().setUndoX(1);

            } else {
                createNewText();
            }

            // Both paths end with a back press, which pops this fragment, and then hide the
            // keyboard.
            mMainActivity.getOnBackPressedDispatcher().onBackPressed();
            hideKeyBoard();
        });


        MaterialButton btnClose = view.findViewById(R.id.btn_close_toolblock);
        btnClose.setOnClickListener(v -> {
                    mMainActivity.getOnBackPressedDispatcher().onBackPressed();
                    hideKeyBoard();
                }
        );

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (isEdit) {
            mEditText.setText(mTexto.getText());
        }
        showKeyboard();
    }

    public void insertText(float x, float y) {

        posX = x;
        posY = y;
        isEdit = false;
    }

    public void editText(Texto texto) {

        isEdit = true;
        mTexto = texto;
    }

    /**
     * With no font list loaded nothing is created and a toast explains why; the confirm handler
     * still closes the fragment afterwards.
     */
    private void createNewText() {

        Texto forma = new Texto();

        MyApplication myApplication = (MyApplication) mMainActivity.getApplication();
        if (myApplication.getFonts() == null) {
            Toast.makeText(mMainActivity, R.string.error_loading_font_list, Toast.LENGTH_LONG).show();
            return;
        }

        // The new text takes the selected font's typeface, left alignment and size 50, and the
        // selected font's hint becomes its font name.
        forma.createNewTexto(mEditText.getText().toString(),
                myApplication.getFonts().getTextViewSelect().getTypeface(), Paint.Align.LEFT,
                50F, false, false, false);


        forma.setIdFont(myApplication.getFonts().getItemSelect());
        forma.setNameFont(myApplication.getFonts().getTextViewSelect().getHint().toString());

        // The translation places the text's origin at the tapped point: a tap mapped to (120, 300)
        // gives a matrix translated by 120 and 300.
        Matrix matrix = new Matrix();
        matrix.postTranslate(posX, posY);
        forma.setTranslate(matrix);

        crdApplyChange.applyAddForma(mDocumento, forma);

        mMainActivity.mDocumento.getSaveEditions().setUndoX(1);
    }


    public void showKeyboard() {
        mEditText.setFocusableInTouchMode(true);
        // The keyboard is requested only when focus was granted, since showSoftInput targets this
        // field.
        boolean f = mEditText.requestFocus();
        if (f) {
            InputMethodManager imm = (InputMethodManager) mMainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(mEditText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public void hideKeyBoard() {
        InputMethodManager imm = (InputMethodManager) mMainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mMainActivity.mDocumento != null) {
            mDocumento.getToolSelect().registerTouch();
            // The toolbar is shown only when a selection remains after the edit; otherwise it is
            // hidden.
            if (mDocumento.getFormasSelected().isSelected())
                mDocumento.getToolBox().showToolBar();
            else
                mDocumento.getToolBox().hideToolBar();
        }
    }
}
