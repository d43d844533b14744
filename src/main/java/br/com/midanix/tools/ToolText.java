/*
 * Fragment holding the text tool's buttons, which act on the document held by MainActivity.
 * onCreateView wires each button, then init picks which buttons show from the current selection.
 * When the selection mixes text with other shapes, init narrows it to the text shapes, and that
 * text-only list is what the font size, format and spacing sheets receive. Adding a text takes two
 * steps: the add button shows InsertTextMsg and installs a touch listener on the document, and the
 * next touch down opens ToolTextEditBlock at the touched canvas point. While the fragment is
 * started, selection changes re-run init, and onDestroy calls registerTouch on the select tool.
 */
package br.com.midanix.tools;

import android.annotation.SuppressLint;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import br.com.midanix.MainActivity;
import br.com.midanix.R;
import br.com.midanix.crd.crdApplyChange;
import br.com.midanix.crd.crdFormas;
import br.com.midanix.crd.crdFragments;
import br.com.midanix.crd.crdMath;
import br.com.midanix.dialog.AdjustSpacingFontBottomSheet;
import br.com.midanix.dialog.ArcTextBottomSheet;
import br.com.midanix.dialog.ChooseFontFormatBottomSheet;
import br.com.midanix.dialog.ChooseFontSizeBottomSheet;
import br.com.midanix.dialog.ChooseFontTypeBottomSheet;
import br.com.midanix.dialog.alertDialogs;
import br.com.midanix.draw.Forma;
import br.com.midanix.draw.Formas;
import br.com.midanix.draw.FormasSelected;
import br.com.midanix.draw.Texto;
import br.com.midanix.views.InsertTextMsg;

import com.google.android.material.button.MaterialButton;

public class ToolText extends Fragment {

    private MainActivity mMainActivity;
    private MaterialButton btnEditText, btnFontType, btnFontSize, btnFontFormat, btnSpacing,
            btnArcText, btnSeparate;
    /**
     * Text shapes taken from the current selection; assigned only by init and only when something
     * is selected, and shared with the font size, format, spacing and arc handlers.
     */
    private Formas listFormasTexto;

    @SuppressLint("MissingInflatedId")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tool_text, container, false);

        mMainActivity = ((MainActivity) getActivity());
        if (mMainActivity == null) return view;

        MaterialButton btnAddNewText = view.findViewById(R.id.add_new_text_tooledittext);
        // A locked selected layer gets an alert instead. Otherwise the prompt goes into the top
        // bar frame, the action bar and bottom toolbox are hidden, and the document's touch
        // listener is replaced so the next touch places the text.
        btnAddNewText.setOnClickListener(v -> {
            if (mMainActivity.mDocumento.getLayers().getLayerSelect().isLocked()) {
                alertDialogs.alertDialogFormas(mMainActivity,
                        mMainActivity.getString(R.string.add_forms_layer_blocked),
                        mMainActivity.getString(R.string.layer_is_blocked));
            } else {
                InsertTextMsg insertTextMsg = new InsertTextMsg(mMainActivity);
                crdFragments.addBackStack(mMainActivity, R.id.frame_main_top_bar, insertTextMsg,
                        "InsertTextMask");
                mMainActivity.mainBinding.actionbar.getRoot().setVisibility(View.GONE);
                mMainActivity.mainBinding.contentBottomToolBox.setVisibility(View.GONE);
                registerOnTouchListener();
            }
        });

        btnEditText = view.findViewById(R.id.edit_text_tooledittext);
        btnEditText.setOnClickListener(v -> {
            FormasSelected formasSelected = mMainActivity.mDocumento.getFormasSelected();
            // Only the last selected shape is edited, and only if it is a Texto. editText must run
            // before the fragment is added so that its onStart can fill the field with the current
            // string.
            if (formasSelected.isSelected()) {
                Forma forma = formasSelected.getFormas().lastElement();
                if (forma instanceof Texto) {
                    ToolTextEditBlock toolTextEditBlock = new ToolTextEditBlock();
                    toolTextEditBlock.editText((Texto) forma);
                    crdFragments.addBackStack(mMainActivity, R.id.content_bottom_tools,
                            toolTextEditBlock, "ToolTextEditBlock");
                }
            }
        });

        btnFontType = view.findViewById(R.id.btn_font_type_tooledittext);
        btnFontType.setOnClickListener(v -> {
            ChooseFontTypeBottomSheet chooseFontTypeBottomSheet =
                    new ChooseFontTypeBottomSheet(mMainActivity);
            chooseFontTypeBottomSheet.show(mMainActivity.getSupportFragmentManager(),
                    "Lista de fontes");
        });

        btnFontSize = view.findViewById(R.id.btn_font_size_tooledittext);
        btnFontSize.setOnClickListener(v -> {
            ChooseFontSizeBottomSheet bottomSheet =
                    new ChooseFontSizeBottomSheet(mMainActivity, listFormasTexto);
            bottomSheet.show(mMainActivity.getSupportFragmentManager(), "Tamanho da fonte");

        });

        btnArcText = view.findViewById(R.id.btn_arc_text_tooledittext);
        btnArcText.setOnClickListener(v -> {

            // Arc text works on a single Texto, the last selected shape; init has already cut the
            // selection down to text shapes, so that element is a Texto. With several texts
            // listed, both the list and the document selection are reduced to that one and the
            // layer is redrawn before the sheet opens: three selected texts become the last one
            // alone.
            if (!listFormasTexto.isEmpty()) {

                Texto texto = (Texto) mMainActivity.mDocumento.getFormasSelected().getFormas().lastElement();

                if (listFormasTexto.size() > 1) {
                    listFormasTexto.clear();
                    listFormasTexto.add(texto);

                    mMainActivity.mDocumento.getFormasSelected().reset();
                    mMainActivity.mDocumento.getFormasSelected().addForma(texto);

                    mMainActivity.mDocumento.getMainLayer().invalidate();
                }

                ArcTextBottomSheet bottomSheet = new ArcTextBottomSheet(mMainActivity, texto);
                bottomSheet.show(mMainActivity.getSupportFragmentManager(), "Arc Text");
            }
        });

        btnFontFormat = view.findViewById(R.id.btn_font_format_tooledittext);
        btnFontFormat.setOnClickListener(v -> {
            ChooseFontFormatBottomSheet bottomSheet = new ChooseFontFormatBottomSheet(mMainActivity, listFormasTexto);
            bottomSheet.show(mMainActivity.getSupportFragmentManager(), "Formatar fonte");
        });

        btnSpacing = view.findViewById(R.id.btn_spacing_tooledittext);
        btnSpacing.setOnClickListener(v -> {
            AdjustSpacingFontBottomSheet adjustSpacingFontBottomSheet =
                    new AdjustSpacingFontBottomSheet(mMainActivity, listFormasTexto);
            adjustSpacingFontBottomSheet.show(mMainActivity.getSupportFragmentManager(),
                    "Espaçamento fonte");
        });

        btnSeparate = view.findViewById(R.id.btn_separate_tooledittext);
        btnSeparate.setOnClickListener(v -> {
            // Splits the selected text through crdApplyChange and passes 1 to setUndoX for that
            // single change. init offers this button only for one text longer than one character.
            if (mMainActivity.mDocumento.getFormasSelected().isSelected()) {
                crdApplyChange.applySeparateFormas(mMainActivity.mDocumento);
                mMainActivity.mDocumento.getSaveEditions().setUndoX(1);
            }
        });

        // init reads the button fields assigned above, so it has to run after all of them are
        // found.
        init();
        return view;
    }


    /**
     * Replaces the document's touch listener for the duration of one text insertion. The onDestroy
     * of this tool and of ToolTextEditBlock both call registerTouch on the select tool afterwards.
     */
    private void registerOnTouchListener() {

        Matrix matrixCanvas = mMainActivity.mDocumento.getMatrixCanvas();
        mMainActivity.mDocumento.setOnTouchListener((v, event) -> {

            // The screen point is mapped through the canvas matrix, so the new text lands on the
            // document point under the finger whatever transform the canvas has.
            PointF p = crdMath.convertPointsByMatrix(event.getX(), event.getY(), matrixCanvas);

            // On touch down, the back press pops InsertTextMsg off the top bar before the editor
            // fragment is pushed, and the bars hidden by the add button are shown again. Returning
            // false leaves the event unconsumed.
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                mMainActivity.getOnBackPressedDispatcher().onBackPressed();
                ToolTextEditBlock toolTextEditBlock = new ToolTextEditBlock();
                toolTextEditBlock.insertText(p.x, p.y);
                crdFragments.addBackStack(mMainActivity, R.id.content_bottom_tools, toolTextEditBlock,
                        "ToolTextEditBlock");
                mMainActivity.mainBinding.actionbar.getRoot().setVisibility(View.VISIBLE);
                mMainActivity.mainBinding.contentBottomToolBox.setVisibility(View.VISIBLE);
            }

            return false;
        });
    }

    /**
     * Starts from every button hidden and shows the text buttons only when the selection holds at
     * least one Texto. For example, two Texto and a rectangle give a list of two, so separate
     * stays hidden and the selection is reset to those two texts.
     */
    private void init() {

        btnSeparate.setVisibility(View.GONE);

        btnEditText.setVisibility(View.GONE);

        btnEditText.setVisibility(View.GONE);

        btnFontType.setVisibility(View.GONE);

        btnFontSize.setVisibility(View.GONE);

        btnFontFormat.setVisibility(View.GONE);

        btnSpacing.setVisibility(View.GONE);

        btnSeparate.setVisibility(View.GONE);

        btnArcText.setVisibility(View.GONE);

        FormasSelected formasSelected = mMainActivity.mDocumento.getFormasSelected();
        if (formasSelected.isSelected()) {


            listFormasTexto = new Formas();
            boolean hasText = false;
            for (Forma f : formasSelected.getFormas()) {
                if (f instanceof Texto) {
                    listFormasTexto.add(f);
                    hasText = true;
                }
            }

            if (hasText) {

                btnEditText.setVisibility(View.VISIBLE);

                btnFontType.setVisibility(View.VISIBLE);

                btnFontSize.setVisibility(View.VISIBLE);

                btnFontFormat.setVisibility(View.VISIBLE);

                btnSpacing.setVisibility(View.VISIBLE);

                btnArcText.setVisibility(View.VISIBLE);

                // Separate appears only for a single text whose string has more than one
                // character, because a one-letter text has nothing to split.
                if (listFormasTexto.size() == 1) {
                    Texto texto = (Texto) listFormasTexto.lastElement();
                    if (texto.getText().length() > 1) {
                        btnSeparate.setVisibility(View.VISIBLE);
                    } else {
                        btnSeparate.setVisibility(View.GONE);
                    }
                }

                // Non-text shapes are dropped from the document selection so that later edits
                // reach only the texts; the main layer is redrawn to show the new selection.
                if (listFormasTexto.size() < formasSelected.getFormas().size()) {
                    formasSelected.reset();
                    formasSelected.addFormas(listFormasTexto);
                    mMainActivity.mDocumento.getMainLayer().invalidate();
                }
            }
        }
    }

    /**
     * Makes the editing buttons visible without consulting the selection, so none of the checks in
     * init apply here.
     */
    public void show() {

        btnSeparate.setVisibility(View.VISIBLE);

        btnEditText.setVisibility(View.VISIBLE);

        btnFontType.setVisibility(View.VISIBLE);

        btnFontSize.setVisibility(View.VISIBLE);

        btnFontFormat.setVisibility(View.VISIBLE);

        btnSpacing.setVisibility(View.VISIBLE);

        btnSeparate.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each selection change reruns init, keeping the buttons and listFormasTexto in step with
        // the selection while the fragment is started. onStop passes null to the same call.
        crdFormas.addOnSelectFormaListener(selected -> {
            init();
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        crdFormas.addOnSelectFormaListener(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Calls registerTouch on the select tool once this tool is gone, after
        // registerOnTouchListener had replaced the document's touch listener.
        if (mMainActivity.mDocumento != null) {
            mMainActivity.mDocumento.getToolSelect().registerTouch();
        }
    }

}
