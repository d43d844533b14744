/*
 * Shows a bottom sheet of layer actions for the drawing document: expanding or collapsing every
 * layer row, duplicating or deleting the selected layer, and pasting, duplicating, copying or
 * deleting selected shapes. The layer list is read from the activity's document once, at
 * construction, and kept with the layer tool, whose RecyclerView and adapter are refreshed after
 * each change. Every action except layer deletion hides the sheet when done. The sheet dismisses
 * itself when it has no activity, as with the no-argument constructor, and on any configuration
 * change.
 */
package br.com.midanix.dialog;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import br.com.midanix.MainActivity;
import br.com.midanix.R;
import br.com.midanix.adapters.AdapterLayers;
import br.com.midanix.crd.crdFormas;
import br.com.midanix.draw.Forma;
import br.com.midanix.draw.Formas;
import br.com.midanix.enums.enumEditions;
import br.com.midanix.tools.ToolLayers;
import br.com.midanix.views.Layer;
import br.com.midanix.views.Layers;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.Stack;

public class BottomSheetLayersMenu extends BottomSheetDialogFragment {
    private BottomSheetBehavior<View> bottomSheetBehavior;
    private final MainActivity mMainActivity;
    private final ToolLayers mToolLayers;
    private final Layers mLayers;

    /**
     * The framework uses this constructor when it recreates the fragment; all fields stay null, so
     * onViewCreated dismisses the sheet at once instead of running without a document.
     */
    public BottomSheetLayersMenu() {
        mMainActivity = null;
        mToolLayers = null;
        mLayers = null;
    }

    public BottomSheetLayersMenu(MainActivity mainActivity, ToolLayers mToolLayers) {
        this.mMainActivity = mainActivity;
        this.mToolLayers = mToolLayers;
        // The Layers object is fetched only here and kept in a final field, so every action works
        // on this one object.
        mLayers = mainActivity.mDocumento.getLayers();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sheet_layers_menu, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mMainActivity == null) {
            dismiss();
            return;
        }
        // The inflated view's parent is the sheet container that carries the behavior, so the
        // behavior is looked up from the parent and not from the view itself.
        bottomSheetBehavior = BottomSheetBehavior.from((View) view.getParent());
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        bottomSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // A later collapse, such as a drag downward, is turned into half-expanded, so the
                // sheet rests half-expanded, expanded or hidden.
                if (newState == BottomSheetBehavior.STATE_COLLAPSED){
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HALF_EXPANDED);
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });

        final TextView expand_all = view.findViewById(R.id.tv_expand_all_layer);
        expand_all.setOnClickListener(v -> {
            // Each layer's flag is set to true and its shape list is shown, the reverse of the
            // retract action below, which sets false and GONE.
            for (int i = 0; i < mLayers.size(); i++) {
                mLayers.get(i).setCollapse(true);
                // The row of layer i is looked up by adapter position; a row that is not attached
                // is rebound from the layer later.
                AdapterLayers.ViewHolderLayer layer = (AdapterLayers.ViewHolderLayer) mToolLayers.getRecyclerViewLayer().findViewHolderForAdapterPosition(i);
                if (layer == null) {
                    mToolLayers.getAdapterLayers().notifyItemChanged(i);
                    continue;
                }
                layer.collapseLayer.setChecked(true);
                layer.recyclerViewFormas.setVisibility(View.VISIBLE);
            }
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        });
        final TextView retract_all = view.findViewById(R.id.tv_retract_all_layer);
        retract_all.setOnClickListener(v -> {
            for (int i = 0; i < mLayers.size(); i++) {
                mLayers.get(i).setCollapse(false);
                AdapterLayers.ViewHolderLayer layer = (AdapterLayers.ViewHolderLayer) mToolLayers.getRecyclerViewLayer().findViewHolderForAdapterPosition(i);
                if (layer == null) {
                    mToolLayers.getAdapterLayers().notifyItemChanged(i);
                    continue;
                }
                layer.collapseLayer.setChecked(false);
                layer.recyclerViewFormas.setVisibility(View.GONE);
            }
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        });
        final TextView duplicate_layer = view.findViewById(R.id.tv_duplicate_layers);
        duplicate_layer.setOnClickListener(v -> {
            // The returned index is used as the source whose shapes are copied into the last
            // layer, which is treated as the newly created one.
            int ID_Layer = mMainActivity.mDocumento.createNewLayer();

            Layer newLayer = mLayers.lastElement();
            for (Forma forma : mLayers.get(ID_Layer).getFormas())
                newLayer.addForma(forma.copy());

            // The new row is inserted at the last position, and the source row is refreshed as
            // well, since creating the layer may have changed it.
            mToolLayers.getAdapterLayers().notifyItemInserted(mLayers.size() - 1);
            mToolLayers.getAdapterLayers().notifyItemChanged(ID_Layer);
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        });
        final TextView delete_layer = view.findViewById(R.id.tv_delete_layer);
        delete_layer.setOnClickListener(v -> {
            // At least one layer always remains; with a single layer the click does nothing and
            // the sheet stays open.
            if (mLayers.size() > 1){
                Layer layer = mLayers.deleteLayerSelected();
                // The removed layer's ID is used as its former adapter position.
                int ID_Layer = layer.ID;
                mToolLayers.getAdapterLayers().notifyItemRemoved(ID_Layer);
                // The layer that moves into the freed position becomes active; if the removed one
                // was last, the new last one does. Example: with 4 layers, deleting ID 3 leaves
                // size 3, so index 2 is activated; deleting ID 1 activates index 1, formerly index
                // 2.
                if (ID_Layer < mLayers.size()){
                    mLayers.get(ID_Layer).setActive(true);
                }else if(ID_Layer == mLayers.size()){
                    --ID_Layer;
                    mLayers.get(ID_Layer).setActive(true);
                }
                mToolLayers.getAdapterLayers().notifyItemChanged(ID_Layer);
                // The undo entry is a stack holding the edit kind first and then the removed layer
                // object.
                Stack<Object> stack = new Stack<>();
                stack.add(enumEditions.REMOVE_LAYER);
                stack.add(layer);
                mMainActivity.mDocumento.getSaveEditions().addUndo(stack);
                mMainActivity.mDocumento.getSaveEditions().setUndoX(1);
                mMainActivity.mDocumento.isEditionChange();
            }
        });
        final TextView paste_layer = view.findViewById(R.id.tv_paste_formas_in_layer);
        paste_layer.setOnClickListener(v -> {
            crdFormas.paste(mMainActivity.mDocumento);
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        });
        final TextView duplicate_formas_layer = view.findViewById(R.id.tv_duplicate_formas_layer);
        duplicate_formas_layer.setOnClickListener(v -> {
            // Copies of each selected shape in every layer are gathered here; each copy is also
            // appended to the layer it came from.
            Formas selectForms = new Formas();
            for (int l = 0; l < mLayers.size(); l++){
                Layer layer = mLayers.get(l);
                boolean duplicated = false;
                for (int i = 0; i < layer.getFormas().size(); i++){
                    Forma forma = layer.getFormas().get(i);
                    if (forma.isSelected()){
                        duplicated = true;
                        Forma newForma = forma.copy();
                        selectForms.add(newForma);
                        layer.addForma(newForma);
                    }
                }
                // Only layers that actually received copies have their rows refreshed.
                if (duplicated){
                    mToolLayers.getAdapterLayers().notifyItemChanged(l);
                }
            }
            // The selection is replaced with the new copies only when at least one was made, so
            // with nothing selected the old selection is left as it was.
            if (!selectForms.isEmpty()) {
                mMainActivity.mDocumento.getFormasSelected().reset();
                mMainActivity.mDocumento.getFormasSelected().addFormas(selectForms);
            }
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        });
        final TextView copy_formas_layer = view.findViewById(R.id.tv_copy_formas_layer);
        copy_formas_layer.setOnClickListener(v -> {
            // Copying needs a selection; the toast then appends the count of shapes taken from the
            // project's selection.
            if (mMainActivity.mDocumento.getFormasSelected().isSelected()){
                crdFormas.copy(mMainActivity.getProject());
                Toast.makeText(mMainActivity, mMainActivity.getString(R.string.objects_copy) + " " + mMainActivity.getProject().getFormasSelected().getFormas().size(), Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(mMainActivity,R.string.no_objects_selects, Toast.LENGTH_LONG).show();
            }
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        });
        final TextView delete_formas_layer = view.findViewById(R.id.tv_delete_formas_layer);
        delete_formas_layer.setOnClickListener(v -> {
            crdFormas.delete(mMainActivity.mDocumento);
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        });
    }

    /**
     * On a configuration change, such as rotation, the sheet is closed rather than kept with its
     * current layout.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        dismiss();
    }
}
