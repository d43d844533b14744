/*
 * Panel view for a selection's transparency and blend (merge) mode, applied to fill, stroke or
 * both. A chip group sets the target, a horizontal list of merge modes picks the mode, and a
 * slider paired with a 0 to 100 text field sets transparency, where 0 is opaque. updateFormaSelect
 * copies the last selected shape into these controls. applyMerger and applyAlfa write the choice
 * to the selection through crdApplyChange and pass the number of changes to setUndoX. Selection
 * changes refresh the controls through crdFormas.
 */
package br.com.midanix.tools;

import android.content.Context;
import android.graphics.Xfermode;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.midanix.MainActivity;
import br.com.midanix.R;
import br.com.midanix.adapters.AdapterMerge;
import br.com.midanix.crd.crdApplyChange;
import br.com.midanix.crd.crdFormas;
import br.com.midanix.draw.Forma;
import br.com.midanix.draw.GroupForma;
import br.com.midanix.draw.Vetor;
import br.com.midanix.views.Documento;
import br.com.midanix.views.WatcherInteger;

import com.google.android.material.chip.ChipGroup;
import com.google.android.material.slider.Slider;
import com.google.android.material.textfield.TextInputEditText;

public class ToolTransparency extends LinearLayout {


    private Slider sliderAlfa;
    private TextInputEditText inputTextAlfa;
    private RecyclerView recyclerViewFillMerge;
    private AdapterMerge adapterMergesPorterBlend;
    MainActivity mMainActivity;
    private final Documento mDocumento;
    /**
     * 0 means fill, 1 stroke, 2 both; set from the checked chip.
     */
    int typeFill = 0;
    /**
     * Adapter position of the chosen merge mode, passed unchanged to crdApplyChange.
     */
    int mPosition = 0;
    /**
     * Last applied transparency as a percent, not a paint alpha; the field reverts to it when
     * typed input is abandoned.
     */
    int mAlfa = 0;
    /**
     * Kept so it can be removed before each replacement and when the view detaches.
     */
    private View.OnLayoutChangeListener alfaLayoutListener;


    public ToolTransparency(MainActivity mainActivity) {
        super(mainActivity);
        mMainActivity = mainActivity;

        mDocumento = mainActivity.mDocumento;

        init();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) mMainActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.tool_transparency, this, true);

        inputTextAlfa = findViewById(R.id.input_alfa_tooltransparency);

        ChipGroup chipGroupFill = findViewById(R.id.group_fill_tooltransparency);

        recyclerViewFillMerge = findViewById(R.id.rv_merge_tooltransparency);

        sliderAlfa = findViewById(R.id.slider_alfa_tooltransparenty);

        chipGroupFill.setOnCheckedStateChangeListener((chipGroup, checkedIds) -> {

            // Only the first checked id counts; any chip other than fill or stroke selects both.
            int typeFormat = checkedIds.get(0);
            if (typeFormat == R.id.cp_fill_tooltransparency) {
                typeFill = 0;
            } else if (typeFormat == R.id.cp_stroke_tooltransparency) {
                typeFill = 1;
            } else {
                typeFill = 2;
            }

            updateFormaSelect();
        });

        adapterMergesPorterBlend = new AdapterMerge(mMainActivity);
        recyclerViewFillMerge.setAdapter(adapterMergesPorterBlend);

        LinearLayoutManager layoutManagerFillMerge = new LinearLayoutManager(mMainActivity,
                LinearLayoutManager.HORIZONTAL, false);
        recyclerViewFillMerge.setLayoutManager(layoutManagerFillMerge);

        adapterMergesPorterBlend.setClickListener((view, position) -> {

            adapterMergesPorterBlend.setHolderSelection(position);
            mPosition = position;
            applyMerger();
        });

        // The watcher receives the field and the range 0 to 100.
        WatcherInteger watcherInteger = new WatcherInteger(inputTextAlfa, 0, 100);
        inputTextAlfa.addTextChangedListener(watcherInteger);
        inputTextAlfa.setText(String.valueOf(mAlfa));
        // Done applies the typed value; if parsing fails, for example on an empty field, the field
        // reverts to mAlfa. Returning false lets the IME handle the action as well.
        inputTextAlfa.setOnEditorActionListener((v, actionId, event) -> {

            if (actionId == EditorInfo.IME_ACTION_DONE) {

                try {
                    applyAlfa();

                } catch (NumberFormatException e) {
                    inputTextAlfa.setText(String.valueOf(mAlfa));
                }
            }
            return false;
        });

        inputTextAlfa.setOnTouchListener((v, event) -> {

            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {

                // Each touch down swaps in a fresh layout listener, removing the previous one
                // first so only one stays attached. When the document's bottom edge moves down
                // while the field still has focus, the edit is abandoned: focus is cleared and the
                // last applied value is restored.
                mMainActivity.mDocumento.removeOnLayoutChangeListener(alfaLayoutListener);
                mMainActivity.mDocumento.addOnLayoutChangeListener(alfaLayoutListener = (v2, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {

                    if (inputTextAlfa.isFocused() && bottom > oldBottom) {
                        inputTextAlfa.clearFocus();
                        inputTextAlfa.setText(String.valueOf(mAlfa));
                    }
                });
            }
            return false;
        });

        // Dragging only mirrors the value into the field. The shapes change once, in
        // onStopTrackingTouch, when the drag ends.
        sliderAlfa.addOnChangeListener((slider, value, fromUser) -> {
            if (fromUser) {
                int val = (int) value;
                inputTextAlfa.setText(String.valueOf(val));
            }
        });

        sliderAlfa.addOnSliderTouchListener(new Slider.OnSliderTouchListener() {
            @Override
            public void onStartTrackingTouch(@NonNull Slider slider) {
            }

            @Override
            public void onStopTrackingTouch(@NonNull Slider slider) {
                applyAlfa();
            }
        });

        updateFormaSelect();
        registerSelectFormaListener();
    }

    public void registerSelectFormaListener() {
        crdFormas.addOnSelectFormaListener(selected -> updateFormaSelect());
    }

    /**
     * Shows the last selected shape's state, or the last member when that shape is a group. A null
     * Xfermode on the chosen paint selects position 0; otherwise the stored merge mode index is
     * selected and scrolled to. The alpha comes from the stroke paint for target 1 and from the
     * fill paint for targets 0 and 2.
     */
    public void updateFormaSelect() {
        if (mMainActivity.mDocumento.getFormasSelected().isSelected()) {
            Forma forma = mMainActivity.mDocumento.getFormasSelected().getFormas().lastElement();

            if (forma instanceof GroupForma) {
                forma = ((GroupForma) forma).mFormas.lastElement();
            }

            if (typeFill == 1) {

                if (getXfermodeStroke(forma) != null) {
                    adapterMergesPorterBlend.setHolderSelection(forma.getStrokeMergeMode());
                    recyclerViewFillMerge.scrollToPosition(forma.getStrokeMergeMode());
                } else {
                    adapterMergesPorterBlend.setHolderSelection(0);
                    recyclerViewFillMerge.scrollToPosition(0);
                }

                updateAlfa(forma.getPaintStroke().getAlpha());

            } else {

                if (getXfermodeFill(forma) != null) {
                    adapterMergesPorterBlend.setHolderSelection(forma.getFillMergeMode());
                    recyclerViewFillMerge.scrollToPosition(forma.getFillMergeMode());
                } else {
                    adapterMergesPorterBlend.setHolderSelection(0);
                    recyclerViewFillMerge.scrollToPosition(0);
                }
                updateAlfa(forma.getPaintFill().getAlpha());
            }
        }
    }

    /**
     * A Vetor that has an image reads the image's paint rather than its own.
     */
    private static Xfermode getXfermodeFill(Forma forma) {
        if (forma instanceof Vetor) {
            Vetor vetor = (Vetor) forma;
            if (vetor.mImagem != null) {
                return vetor.mImagem.getPaintFill().getXfermode();
            } else {
                return vetor.getPaintFill().getXfermode();
            }
        } else {
            return forma.getPaintFill().getXfermode();
        }
    }

    private static Xfermode getXfermodeStroke(Forma forma) {
        if (forma instanceof Vetor) {
            Vetor vetor = (Vetor) forma;
            if (vetor.mImagem != null) {
                return vetor.mImagem.getPaintStroke().getXfermode();
            } else {
                return vetor.getPaintStroke().getXfermode();
            }
        } else {
            return forma.getPaintStroke().getXfermode();
        }
    }

    private void applyMerger() {

        // Each single target adds one undo step only when crdApplyChange reports a change.
        if (typeFill == 0) {
            if (crdApplyChange.applyFillMerge(mDocumento, mPosition)) mMainActivity.mDocumento.getSaveEditions().setUndoX(1);
        } else if (typeFill == 1) {
            if (crdApplyChange.applyStrokeMerge(mDocumento, mPosition)) mMainActivity.mDocumento.getSaveEditions().setUndoX(1);
        } else {
            // Both targets get the same mode. Only the calls that changed a shape add a record,
            // and only those are counted.
            int undoX = (crdApplyChange.applyFillMerge(mDocumento, mPosition) ? 1 : 0) + (crdApplyChange.applyStrokeMerge(mDocumento, mPosition) ? 1 : 0);
            if (undoX > 0) mMainActivity.mDocumento.getSaveEditions().setUndoX(undoX);
        }
    }

    /**
     * Keeps the percent in mAlfa and converts it to paint alpha as 255 minus percent times 2.55,
     * truncated: 50 gives 127, 100 gives 0 and 0 gives 255. A non-numeric field throws
     * NumberFormatException to the caller. The document is redrawn once after either path.
     */
    private void applyAlfa() {

        // transparency percent (0-100) to paint alpha (255-0)
        int tempAlfa = Integer.parseInt(String.valueOf(inputTextAlfa.getText()));
        mAlfa = tempAlfa;
        if (tempAlfa == 0) {
            tempAlfa = 255;
        } else {
            tempAlfa = (int) (255 - (tempAlfa * 2.55));
        }

        if (typeFill == 0) {
            if (crdApplyChange.applyFillAlfa(mDocumento, tempAlfa)) mMainActivity.mDocumento.getSaveEditions().setUndoX(1);
        } else if (typeFill == 1) {
            if (crdApplyChange.applyStrokeAlfa(mDocumento, tempAlfa)) mMainActivity.mDocumento.getSaveEditions().setUndoX(1);
        } else {
            int undoX = (crdApplyChange.applyFillAlfa(mDocumento, tempAlfa) ? 1 : 0) + (crdApplyChange.applyStrokeAlfa(mDocumento, tempAlfa) ? 1 : 0);
            if (undoX > 0) mMainActivity.mDocumento.getSaveEditions().setUndoX(undoX);
        }
        mDocumento.updateUI();
    }

    /**
     * Drops the document layout listener so it no longer acts on this view after it is detached.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mDocumento.removeOnLayoutChangeListener(alfaLayoutListener);
    }

    /**
     * The factor is 100/255, so alpha 127 gives 100 minus 49.8, truncated to 50, which reverses
     * applyAlfa. The parameter shadows the field, and this.mAlfa stores the percent. setValue
     * fires the slider listener with fromUser false, so nothing is applied from here.
     */
    public void updateAlfa(int mAlfa) {
        // paint alpha (0-255) to transparency percent (100-0)
        int alfaInverter = (int) (100 - (mAlfa * 0.39215686274509803));
        this.mAlfa = alfaInverter;
        inputTextAlfa.setText(String.valueOf(alfaInverter));
        sliderAlfa.setValue(alfaInverter);
    }

}
