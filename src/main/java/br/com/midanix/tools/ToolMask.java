/*
 * Fragment that drives masks: in insert mode it waits for a tap on a target shape and moves the
 * current selection inside that shape's mask, and in edit mode it shows the apply button for
 * finishing an open mask edit. onCreateView reads isInsert, so setInsert must run before the view
 * is created. insertMask installs the touch listener on the Documento, which does the hit test,
 * moves the shapes, pops this fragment and records the change. applyEdit closes the edit,
 * extractMask moves a shape's masked children back out, and onDestroy restores the select tool and
 * toolbox after an insert.
 */
package br.com.midanix.tools;

import android.content.SharedPreferences;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import br.com.midanix.MainActivity;
import br.com.midanix.R;
import br.com.midanix.crd.crdApplyChange;
import br.com.midanix.crd.crdFormas;
import br.com.midanix.crd.crdFragments;
import br.com.midanix.crd.crdList;
import br.com.midanix.crd.crdMath;
import br.com.midanix.draw.Forma;
import br.com.midanix.draw.Formas;
import br.com.midanix.draw.FormasSelected;
import br.com.midanix.draw.GroupForma;
import br.com.midanix.draw.Imagem;
import br.com.midanix.views.Documento;

public class ToolMask extends Fragment {

    private Documento mDocumento;
    /**
     * Chooses the mode in onCreateView; false means edit mode unless setInsert(true) was called
     * first.
     */
    private boolean isInsert = false;
    private Button btnBackMsg;
    /**
     * Visible only while a mask edit is open, and applyEdit uses this visibility to tell that
     * state from the target-picking state.
     */
    public Button btnApplyEdit;
    private TextView tvMsgMask;

    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {

        View view = inflater.inflate(R.layout.tool_mask, container, false);

        MainActivity mMainActivity = (MainActivity) getActivity();
        // If the fragment is not attached to a MainActivity, nothing is wired and mDocumento stays
        // null, which onDestroy checks.
        if (mMainActivity != null) {
            mDocumento = mMainActivity.mDocumento;

            mMainActivity.mainBinding.actionbar.ibActionbarIconToolbar.setImageResource(R.drawable.ic_tool_mask);
            mMainActivity.mainBinding.actionbar.ibActionbarIconToolbar.setVisibility(View.VISIBLE);
            tvMsgMask = view.findViewById(R.id.tv_msg_mask);
            btnBackMsg = view.findViewById(R.id.ib_back_msg_insert_bar);
            btnBackMsg.setOnClickListener(view1 -> {
                // Goes through the activity's back dispatcher, so leaving behaves like the system
                // back key.
                mDocumento.getMainActivity().getOnBackPressedDispatcher().onBackPressed();
            });
            btnApplyEdit = view.findViewById(R.id.btn_apply_edit_mask);
            btnApplyEdit.setOnClickListener(view1 -> applyEdit());

            if (isInsert) insertMask();
            else editMask();
        }

        return view;
    }

    /**
     * Installs the touch listener on the Documento used while picking the target shape; once a
     * target is taken, getToolSelect().registerTouch() puts the select handling back.
     */
    private void registerTouchInsertMask() {

        Matrix matrix = mDocumento.getMatrixCanvas();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mDocumento.getMainActivity());
        // Tap tolerance in dp from the touch_select preference, default 1, converted to pixels by
        // the screen density; for example 1 dp at density 2 gives 2 px.
        int touchSlop = preferences.getInt("touch_select", 1);
        float touchSlopValue = touchSlop * getResources().getDisplayMetrics().density;

        mDocumento.setOnTouchListener((view, event) -> {
            // Maps the screen point through the canvas matrix into document coordinates, so it can
            // be compared with shape bounds.
            PointF xy = crdMath.convertPointsByMatrix(event.getX(), event.getY(), matrix);
            FormasSelected formasSelected = mDocumento.getFormasSelected();
            Formas formas = mDocumento.getFormas();

            // Two near-identical paths: inside an open mask edit the candidates come from
            // getFormas(), otherwise every layer is searched.
            if (mDocumento.isMaskEdit()) {
                // A second finger switches to pinch handling; the flag stays set until the next
                // single-pointer ACTION_UP, so a gesture that began as a pinch never picks a
                // shape.
                if (event.getPointerCount() > 1) {
                    mDocumento.setTwoTouch(true);
                    mDocumento.setScaleDetectorEvent(event);
                } else if (!mDocumento.getTwoTouch()) {

                    // Divides by the zoom so the tolerance stays the same on screen: 2 px at scale
                    // 4 becomes 0.5 document units.
                    float tolerance = touchSlopValue / mDocumento.getScaleFactor();
                    Forma forma = null;

                    if (event.getActionMasked() == MotionEvent.ACTION_UP) {

                        // Walks from the last index down, so the shape drawn on top wins when
                        // several overlap the point.
                        for (int i = formas.size() - 1; i >= 0; i-- ){
                            forma = formas.get(i);
                            if(forma.containForma(xy.x, xy.y, tolerance)){

                                // Images and groups cannot receive a mask, and a selected shape
                                // cannot be masked into itself, so both cases stop with a message
                                // and nothing changes.
                                if (forma instanceof Imagem || forma instanceof GroupForma) {
                                    tvMsgMask.setText(mDocumento.getMainActivity().getText(R.string.the_selected_object_is_invalid));
                                    return true;
                                }

                                for (Forma f : formasSelected.getFormas()) {
                                    if (f.equals(forma)) {
                                        tvMsgMask.setText(mDocumento.getMainActivity().getText(R.string.the_selected_object_is_invalid));
                                        return true;
                                    }
                                }

                                // Translation that moves the selection's bounds center onto the
                                // target's center: target center (100, 50) and selection center
                                // (40, 20) give a move of (60, 30).
                                float dX = forma.getBounds().centerX() - formasSelected.getBounds().centerX();
                                float dY = forma.getBounds().centerY() - formasSelected.getBounds().centerY();
                                Matrix matrix1 = new Matrix();
                                matrix1.setTranslate(dX, dY);

                                Formas newMaskFormas = formasSelected.getFormas();
                                // Sorts the shapes to be moved in ascending order before they
                                // enter the target's mask.
                                crdList.setFormasInOrderCrescent(newMaskFormas);

                                int [] formasMaskIDs = new int[newMaskFormas.size()];
                                // Mask IDs before the move; both this array and newMaskIDs, read
                                // after addFormasInMask, are handed to applyEditInsertMask.
                                for (int j = newMaskFormas.size() - 1; j >= 0; j--) formasMaskIDs[j] = newMaskFormas.get(j).maskID;
                                forma.addFormasInMask(newMaskFormas);

                                int [] newMaskIDs = new int[newMaskFormas.size()];
                                for (int j = newMaskFormas.size() - 1; j >= 0; j--) {
                                    Forma f = newMaskFormas.get(j);
                                    newMaskIDs[j] = f.maskID;
                                    f.setTranslate(matrix1);
                                }
                                // Takes the moved shapes out of the mask currently being edited,
                                // since they now belong to the target's mask.
                                mDocumento.getFormaMask().getFormasMask().removeFormas(newMaskFormas);

                                // Closes this fragment; with isInsert set, onDestroy then runs its
                                // insert cleanup.
                                crdFragments.popBackStack(mDocumento.getMainActivity());

                                // Leaves the target as the only selected shape.
                                formasSelected.reset();
                                formasSelected.addForma(forma);
                                crdFormas.setFormaSelection(mDocumento);
                                mDocumento.updateUI();

                                // Returns the panel to the mask-editing state and hands touches
                                // back to the select tool.
                                btnApplyEdit.setVisibility(View.VISIBLE);
                                btnBackMsg.setVisibility(View.GONE);
                                tvMsgMask.setText(mDocumento.getMainActivity().getText(R.string.mask_editing));
                                mDocumento.getToolSelect().registerTouch();

                                // Records the insert with the target's mask ID, the new and old
                                // mask IDs and the translation, then calls setUndoX(1) as each
                                // applied change in these tools does.
                                crdApplyChange.applyEditInsertMask(mDocumento, forma.maskID, newMaskIDs, formasMaskIDs, matrix1);
                                mDocumento.getSaveEditions().setUndoX(1);
                                return true;
                            }
                        }

                        // Reached only when no shape contains the point; the listener stays
                        // installed for another tap.
                        tvMsgMask.setText(mDocumento.getMainActivity().getText(R.string.no_object_has_been_selected));
                    }
                    return true;

                } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    // After a pinch, the lift of the last finger redraws and clears the flag, so
                    // the next tap can pick again.
                    mDocumento.updateUI();
                    mDocumento.setTwoTouch(false);
                }

            } else {

                if (event.getPointerCount() > 1) {
                    mDocumento.setTwoTouch(true);
                    mDocumento.setScaleDetectorEvent(event);

                } else if (!mDocumento.getTwoTouch()) {

                    float tolerance = touchSlopValue / mDocumento.getScaleFactor();
                    Forma f = null;

                    if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                        // Searches layers from the last one down, taking the first shape
                        // getFormaInTouch finds within the tolerance.
                        for (int i = mDocumento.getLayers().size() - 1; i >= 0; i--) {
                            f = mDocumento.getLayers().get(i).getFormaInTouch(xy.x, xy.y, tolerance);
                            if (f != null) {

                                if (f instanceof Imagem || f instanceof GroupForma) {
                                    tvMsgMask.setText(mDocumento.getMainActivity().getText(R.string.the_selected_object_is_invalid));
                                    return true;
                                }

                                for (Forma forma : formasSelected.getFormas()) {
                                    if (forma.equals(f)) {
                                        tvMsgMask.setText(mDocumento.getMainActivity().getText(R.string.the_selected_object_is_invalid));
                                        return true;
                                    }
                                }

                                float dX = f.getBounds().centerX() - formasSelected.getBounds().centerX();
                                float dY = f.getBounds().centerY() - formasSelected.getBounds().centerY();
                                Matrix matrix1 = new Matrix();
                                matrix1.setTranslate(dX, dY);

                                // Copies the selection into a new Formas and sorts it by layer
                                // order before it enters the target's mask.
                                Formas formas1 = new Formas(formasSelected.getFormas());
                                crdList.setFormasLayersInOrderCrescent(formas1, mDocumento.getLayers());

                                f.addFormasInMask(formas1);

                                int [] IDs = new int[formas1.size()];
                                for (int j = formas1.size() - 1; j >= 0; j--) {
                                    Forma a = formas1.get(j);
                                    IDs[j] = a.maskID;
                                    a.setTranslate(matrix1);
                                    // Each moved shape is translated and removed from its own
                                    // layer; its mask ID is kept for the recorded change.
                                    a.getLayer().removeForma(a);
                                }

                                crdFragments.popBackStack(mDocumento.getMainActivity());

                                formasSelected.reset();
                                formasSelected.addForma(f);

                                crdFormas.setFormaSelection(mDocumento);
                                mDocumento.updateUI();

                                // Records the insert with the target's layer ID and ID, the moved
                                // shapes' mask IDs and the translation.
                                crdApplyChange.applyInsertMask(mDocumento, f.getLayer().ID, f.ID, IDs, matrix1);
                                mDocumento.getSaveEditions().setUndoX(1);
                                break;
                            }
                        }

                        // f is null here only if no layer hit, because the loop overwrites f for
                        // each layer and breaks on the first hit.
                        if (f == null) tvMsgMask.setText(mDocumento.getMainActivity().getText(R.string.no_object_has_been_selected));
                    }
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    mDocumento.updateUI();
                    mDocumento.setTwoTouch(false);
                }
            }
            // Every event is consumed, so the Documento's own touch handling does not also act on
            // it.
            return true;
        });
    }

    /**
     * A visible apply button means a mask edit is open: the first element of
     * getGroupFormasEdition() is kept, the edit is closed, all tool fragments are cleared and that
     * shape becomes the only selection. Otherwise the user is still picking a target, so only this
     * fragment is popped and the select tool gets touches back.
     */
    public void applyEdit() {
        if (btnApplyEdit.getVisibility() == View.VISIBLE) {
            if (!mDocumento.getGroupFormasEdition().isEmpty()) {
                Forma forma = mDocumento.getGroupFormasEdition().firstElement();
                mDocumento.closeMaskGroupEdit();

                crdFragments.clearAllBackStack(mDocumento.getMainActivity());
                mDocumento.getFormasSelected().reset();
                mDocumento.getFormasSelected().addForma(forma);
                crdFormas.setFormaSelection(mDocumento);
            }
        } else {
            crdFragments.popBackStack(mDocumento.getMainActivity());
            mDocumento.getToolSelect().registerTouch();
        }
    }

    /**
     * Must be called before the fragment's view is created, since onCreateView picks the mode from
     * this flag; onDestroy reads it too.
     */
    public void setInsert(boolean insert) {
        isInsert = insert;
    }

    /**
     * Hides apply and shows back, because in this state the only ways out are a tap on a target or
     * leaving.
     */
    private void insertMask() {
        btnApplyEdit.setVisibility(View.GONE);
        btnBackMsg.setVisibility(View.VISIBLE);
        tvMsgMask.setText(mDocumento.getMainActivity().getText(R.string.select_an_object_to_insert_inside));
        registerTouchInsertMask();
    }

    public void editMask() {
        btnApplyEdit.setVisibility(View.VISIBLE);
        btnBackMsg.setVisibility(View.GONE);
        tvMsgMask.setText(mDocumento.getMainActivity().getText(R.string.mask_editing));
        // Invalidates the main layer so it redraws in the edit state.
        mDocumento.getMainLayer().invalidate();
    }

    /**
     * Moves the masked shapes of the one selected shape back out and selects them; with zero or
     * several shapes selected it does nothing. Inside an open mask edit they join the edited mask,
     * otherwise they go into the shape's own layer right after it.
     */
    public static void extractMask(Documento documento) {

        if (documento.isMaskEdit()) {
            if (documento.getFormasSelected().getFormas().size() == 1) {
                Forma mask = documento.getFormaMask();
                Forma forma = documento.getFormasSelected().getFormas().firstElement();
                documento.getFormasSelected().reset();

                int [] ids = new int[forma.getFormasMask().size()];
                // Each inner shape is added to the edited mask and to the selection, and its
                // maskID is read after the add.
                for (int j = 0; j < forma.getFormasMask().size(); j++) {
                    Forma innerForma = forma.getFormasMask().get(j);
                    mask.getFormasMask().addForma(innerForma);
                    ids[j] = innerForma.maskID;
                    documento.getFormasSelected().addForma(innerForma);
                }
                // Emptied only after the loop, which reads the list by index.
                forma.getFormasMask().clear();
                crdApplyChange.applyEditExtractMask(documento, forma.maskID, ids);
                documento.getSaveEditions().setUndoX(1);
                documento.getMainLayer().invalidate();
            }

        } else {
            if (documento.getFormasSelected().getFormas().size() == 1) {
                Forma formaSel = documento.getFormasSelected().getFormas().firstElement();
                int [] layersIDs = new int[formaSel.getFormasMask().size()];
                int [] formasIDs = new int[formaSel.getFormasMask().size()];

                documento.getFormasSelected().reset();
                // Inner shapes go right after the selected shape, in order: a shape with ID 3 and
                // two masked shapes puts them at positions 4 and 5.
                int index = formaSel.ID + 1;
                for (int i = 0; i < formaSel.getFormasMask().size(); i++) {
                    Forma f = formaSel.getFormasMask().get(i);
                    formaSel.getLayer().insertFormaAt(f, index + i);

                    documento.getFormasSelected().addForma(f);
                    // Layer and ID are read after the insert and passed to applyExtractMask.
                    layersIDs[i] = f.getLayer().ID;
                    formasIDs[i] = f.ID;
                }
                formaSel.getFormasMask().clear();
                // Updates the layer preview and redraws that layer now that the shapes live in it.
                formaSel.updateLayerPreview();
                documento.getMainLayer().setDrawFormasSelected(true);
                formaSel.getLayer().invalidate();
                crdApplyChange.applyExtractMask(documento, formaSel.getLayer().ID, formaSel.ID, layersIDs, formasIDs);
                documento.getSaveEditions().setUndoX(1);
                documento.getMainLayer().invalidate();
            }
        }
    }

    /**
     * Only after an insert: calls initGroupEdit with 0, gives touches back to the select tool and
     * shows the toolbox; the toolbar icon set in onCreateView is hidden in both modes.
     */
    @Override
    public void onDestroy(){
        super.onDestroy();

        if (mDocumento != null) {
            if (isInsert) {
                crdFragments.initGroupEdit(mDocumento.getMainActivity(), 0);
                mDocumento.getToolSelect().registerTouch();
                mDocumento.getToolBox().showToolBox();
            }
            mDocumento.getMainActivity().mainBinding.actionbar.ibActionbarIconToolbar.setVisibility(View.GONE);
        }
    }
}
