/*
 * Holds the document's layer list and a toolbar of layer actions. The list is a vertical
 * RecyclerView in reverse layout, backed by the document's layers. Toolbar items create a layer
 * and push an undo entry, open mask or group editing for the last selected shape together with the
 * ToolGroupLayers strip, extract a mask, ungroup, or open a menu sheet in portrait. Which toolbar
 * group is visible is chosen from the selection when the view is built. showLayers adds the
 * fragment to the back stack only while isShow is false, and onDestroy clears that flag again.
 */
package br.com.midanix.tools;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.midanix.MainActivity;
import br.com.midanix.R;
import br.com.midanix.adapters.AdapterLayers;
import br.com.midanix.crd.crdApplyChange;
import br.com.midanix.crd.crdFragments;
import br.com.midanix.dialog.BottomSheetLayersMenu;
import br.com.midanix.draw.Forma;
import br.com.midanix.draw.FormasSelected;
import br.com.midanix.draw.GroupForma;
import br.com.midanix.enums.enumEditions;
import br.com.midanix.views.Layers;

import java.util.Stack;

public class ToolLayers extends Fragment {

    private MainActivity mMainActivity;

    private Layers mLayers;

    private RecyclerView mRecyclerViewLayers;

    private AdapterLayers mAdapterLayers;

    private Toolbar toolBarLayers;

    /**
     * Set once the fragment has been added by showLayers and cleared in onDestroy, so repeated
     * calls add it only once.
     */
    private boolean isShow = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.sheet_layers, container, false);
        mMainActivity = (MainActivity) getActivity();

        // Without a MainActivity, the view is returned with no adapter, toolbar listener or menu
        // setup.
        if (mMainActivity != null) {

            mLayers = mMainActivity.mDocumento.getLayers();

            mRecyclerViewLayers = view.findViewById(R.id.recycler_view_layers);

            mAdapterLayers = new AdapterLayers(mMainActivity, this, mLayers, mRecyclerViewLayers);
            mRecyclerViewLayers.setAdapter(mAdapterLayers);

            // With reverse layout, index 0 is drawn at the bottom, so layers with higher indices
            // appear above.
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(mMainActivity, LinearLayoutManager.VERTICAL, true);
            mRecyclerViewLayers.setLayoutManager(mLayoutManager);

            //CONFIGURAR TOOLBAR LAYERS
            toolBarLayers = view.findViewById(R.id.toolbar_layers);
            toolBarLayers.setOnMenuItemClickListener(item -> {

                int itemId = item.getItemId();

                if (itemId == R.id.mi_new_layer) {

                    // The adapter is told that an item was appended at the end and that the
                    // position returned by createNewLayer changed.
                    int layerPos = mMainActivity.mDocumento.createNewLayer();

                    mAdapterLayers.notifyItemInserted(mLayers.size() - 1);
                    mAdapterLayers.notifyItemChanged(layerPos);

                    //SALVAR MUDANCA
                    Stack<Object> undo = new Stack<>();
                    // The undo entry is a stack holding the edit kind followed by the new layer's
                    // position.
                    undo.add(enumEditions.ADD_LAYER);
                    undo.add(layerPos);
                    mMainActivity.mDocumento.getSaveEditions().addUndo(undo);
                    mMainActivity.mDocumento.getSaveEditions().setUndoX(1);

                    mMainActivity.mDocumento.isEditionChange();

                } else if (itemId == R.id.mi_edit_mask) {

                    FormasSelected formasSelected = mMainActivity.mDocumento.getFormasSelected();

                    if (formasSelected.isSelected()) {

                        // Mask editing applies to the last selected shape, and opens, together
                        // with the group strip, only if that shape has at least one mask shape.
                        Forma mask = formasSelected.getFormas().lastElement();

                        if (!mask.getFormasMask().isEmpty()) {
                            crdFragments.openToolMask(mMainActivity, mask);
                            showGroupLayers(mMainActivity);
                        }
                    }

                } else if (itemId == R.id.mi_extract_mask) {

                    ToolMask.extractMask(mMainActivity.mDocumento);

                } else if (itemId == R.id.mi_edit_group) {

                    FormasSelected formasSelected = mMainActivity.mDocumento.getFormasSelected();

                    if (formasSelected.isSelected()) {

                        // Group editing opens only when the last selected shape is a GroupForma.
                        Forma group = formasSelected.getFormas().lastElement();

                        if (group instanceof GroupForma) {
                            crdFragments.openToolGroup(mMainActivity, group);
                            showGroupLayers(mMainActivity);
                        }
                    }

                } else if (itemId == R.id.mi_ungroup) {
                    // Returns whether anything was ungrouped; on success, the toast shows how many
                    // shapes are selected afterwards.
                    boolean isUngroup = crdApplyChange.applyUngroupFormas(mMainActivity.mDocumento);

                    if (isUngroup) {

                        mMainActivity.mDocumento.getSaveEditions().setUndoX(1);

                        Toast.makeText(
                                mMainActivity,
                                mMainActivity.getString(R.string.objects_ungroup) + " " + mMainActivity.mDocumento.getFormasSelected().getFormas().size(),
                                Toast.LENGTH_SHORT
                        ).show();

                    } else {
                        Toast.makeText(
                                mMainActivity,
                                R.string.no_object_has_group_been_selected,
                                Toast.LENGTH_LONG
                        ).show();
                    }

                } else if (itemId == R.id.mi_sheet_menu_layers) {

                    // The menu sheet opens only in portrait; in landscape, nothing opens but the
                    // item still counts as handled.
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        BottomSheetLayersMenu mBottomSheetLayersMenu = new BottomSheetLayersMenu(mMainActivity, this);
                        mBottomSheetLayersMenu.show(mMainActivity.getSupportFragmentManager(), "Menu Layers");
                    }

                } else return false;

                return true;
            });

            ImageButton btnBackToolLayers = view.findViewById(R.id.btn_back_toollayers);
            // Back goes through the activity's back dispatcher, so it acts like pressing the
            // system back button.
            btnBackToolLayers.setOnClickListener(v -> removeThis());

            // A single shape with mask shapes shows the mask options (1), a single GroupForma
            // without them shows the group options (2), and anything else hides both (0). The mask
            // check comes first, so a group that has a mask shows the mask options.
            if (mMainActivity.mDocumento.getFormasSelected().getFormas().size() == 1) {
                Forma forma = mMainActivity.mDocumento.getFormasSelected().getFormas().firstElement();

                if (!forma.getFormasMask().isEmpty()) {
                    setShowItensMenu(1);
                } else {
                    if (forma instanceof GroupForma) {
                        setShowItensMenu(2);
                    } else {
                        setShowItensMenu(0);
                    }
                }
            } else {
                setShowItensMenu(0);
            }
        }

        return view;
    }

    private void removeThis() {
        mMainActivity.getOnBackPressedDispatcher().onBackPressed();
    }

    public RecyclerView getRecyclerViewLayer() {
        return mRecyclerViewLayers;
    }

    //PEGAR O ADAPTER DO LAYERS
    public AdapterLayers getAdapterLayers() {
        return mAdapterLayers;
    }

    public void setShowItensMenu(int menu) {
        // Any value other than 1 or 2 hides both groups.
        if (menu == 1) {
            toolBarLayers.getMenu().setGroupVisible(R.id.mi_options_toolmask, true);
            toolBarLayers.getMenu().setGroupVisible(R.id.mi_options_toolgroup, false);
        } else if (menu == 2) {
            toolBarLayers.getMenu().setGroupVisible(R.id.mi_options_toolmask, false);
            toolBarLayers.getMenu().setGroupVisible(R.id.mi_options_toolgroup, true);
        } else {
            toolBarLayers.getMenu().setGroupVisible(R.id.mi_options_toolmask, false);
            toolBarLayers.getMenu().setGroupVisible(R.id.mi_options_toolgroup, false);
        }
    }

    //MOSTRAR O FRAGMENT TOOL LAYERS
    public void showLayers(MainActivity mMainActivity) {

        if (!isShow) {
            crdFragments.addBackStack(
                    mMainActivity,
                    R.id.content_bottom_tools,
                    this,
                    "ToolLayers"
            );
            isShow = true;
        }
    }

    //MOSTRAR O FRAGMENT LAYERS DO GRUPO
    public void showGroupLayers(MainActivity mMainActivity) {

        // A new ToolGroupLayers is added only when none is found under that tag, so repeated calls
        // do not add a second strip.
        if (mMainActivity.getSupportFragmentManager().findFragmentByTag("ToolGroupLayers") == null) {
            crdFragments.add(
                    mMainActivity,
                    R.id.content_below_toolgroup,
                    new ToolGroupLayers(),
                    "ToolGroupLayers"
            );
        }
    }

    public boolean isShow() {
        return isShow;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // isShow is reset, and the soft keyboard is hidden using the document view's window token,
        // only when a document exists.
        if (mMainActivity.mDocumento != null) {
            isShow = false;
            InputMethodManager inputMethodManager = (InputMethodManager) mMainActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(mMainActivity.mDocumento.getWindowToken(), 0);
        }
    }
}
