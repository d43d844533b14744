/*
 * Builds the auxiliary bar and its three option panes: multiple selection, masks and groups. All
 * three panes start hidden, and the visibility setters show or hide them. ToolMatch and ToolAlign
 * open as fragments in the bar's options container. Group, ungroup and combine call crdApplyChange
 * on the activity's document, and each successful change ends with setUndoX(1). Edit mask and edit
 * group read only the last shape of the current selection. They open that shape's editor, then
 * refresh the ToolGroupLayers fragment if it is present.
 */
package br.com.midanix.tools;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import br.com.midanix.MainActivity;
import br.com.midanix.R;
import br.com.midanix.crd.crdApplyChange;
import br.com.midanix.crd.crdFragments;
import br.com.midanix.draw.Forma;
import br.com.midanix.draw.FormasSelected;
import br.com.midanix.draw.GroupForma;
import br.com.midanix.views.Documento;

//  Linear Layout with auxiliary options for multiple selection, masks and groups
public class ToolBarAux extends LinearLayout {

    /**
     * Both the activity and its document are captured once here, and every listener below uses
     * them.
     */
    private final MainActivity mMainActivity;
    private final Documento mDocumento;
    private final LinearLayout layoutOptionsMultiSelect, layoutOptionsMask, layoutOptionsGroup;
    /**
     * Each pane's visibility is kept as a View constant such as View.GONE or View.VISIBLE. The
     * constructor and the setters below copy it to the matching pane.
     */
    private int isOptionsMultiSelVisible = View.GONE;
    private int isOptionsMaskVisible = View.GONE;
    private int isOptionsGroupVisible = View.GONE;

    /**
     * Each holds the fragment made by the latest click on its button; every click makes a new one.
     */
    private ToolAlign toolAlign;
    private ToolMatch toolMatch;

    public ToolBarAux(MainActivity context) {
        super(context);
        mMainActivity = context;
        mDocumento = mMainActivity.mDocumento;

        LayoutInflater inflater = (LayoutInflater) mMainActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the inflated children belong to this LinearLayout and the
        // findViewById calls below find them.
        inflater.inflate(R.layout.tool_bar_aux, this, true);

        //  iniciando opções multiplas seleções.
        layoutOptionsMultiSelect = findViewById(R.id.layout_options_multiselect);
        // The field starts as View.GONE, so the pane is hidden until a setter shows it.
        layoutOptionsMultiSelect.setVisibility(isOptionsMultiSelVisible);

        //  iniciando opções mascará.
        layoutOptionsMask = findViewById(R.id.layout_options_mask);
        layoutOptionsMask.setVisibility(isOptionsMaskVisible);

        //  iniciando opções grupos
        layoutOptionsGroup = findViewById(R.id.layout_options_group);
        layoutOptionsGroup.setVisibility(isOptionsGroupVisible);

        //  botão ToolMatch
        Button btn_tool_match = findViewById(R.id.btn_tool_match);
        // Shows the tool's icon in the action bar, then puts a new ToolMatch into
        // options_tool_bar_aux as a back-stack entry tagged with its class name.
        btn_tool_match.setOnClickListener(v -> {
            toolMatch = new ToolMatch();
            mDocumento.getMainActivity().mainBinding.actionbar.ibActionbarIconToolbar.setImageResource(R.drawable.ic_tool_match);
            mDocumento.getMainActivity().mainBinding.actionbar.ibActionbarIconToolbar.setVisibility(View.VISIBLE);
            crdFragments.replaceBackStack(mMainActivity, R.id.options_tool_bar_aux, toolMatch, ToolMatch.class.getSimpleName());
        });
        //  botão ToolAlign
        Button btn_tool_align = findViewById(R.id.btn_tool_align);
        // Same path as ToolMatch, with ToolAlign and its own icon.
        btn_tool_align.setOnClickListener(v -> {
            toolAlign = new ToolAlign();
            mDocumento.getMainActivity().mainBinding.actionbar.ibActionbarIconToolbar.setImageResource(R.drawable.ic_tool_align);
            mDocumento.getMainActivity().mainBinding.actionbar.ibActionbarIconToolbar.setVisibility(View.VISIBLE);
            crdFragments.replaceBackStack(mMainActivity, R.id.options_tool_bar_aux, toolAlign, ToolAlign.class.getSimpleName());
        });
        //  botão Group
        Button btn_tool_group_formas = findViewById(R.id.btn_tool_group_formas);
        btn_tool_group_formas.setOnClickListener(v -> {
            // Grouping needs at least two selected shapes. With three selected, the toast shows
            // the text plus " 3"; it is built before the group is applied, so the count is the
            // selection before grouping.
            if (mDocumento.getFormasSelected().getFormas().size() > 1) {
                Toast.makeText(mDocumento.getMainActivity(), mDocumento.getMainActivity().getString(R.string.objects_agroup) + " " + mDocumento.getFormasSelected().getFormas().size(), Toast.LENGTH_SHORT).show();
                crdApplyChange.applyGroupFormas(mDocumento);
                // Recorded only after the group is applied, and only in this branch.
                mDocumento.getSaveEditions().setUndoX(1);
            } else {
                Toast.makeText(mDocumento.getMainActivity(), R.string.select_more_of_one_object, Toast.LENGTH_LONG).show();
            }
        });

        //  botão Ungroup
        Button btn_tool_ungroup_formas = findViewById(R.id.btn_tool_ungroup_formas);
        btn_tool_ungroup_formas.setOnClickListener(v -> {
            // applyUngroupFormas reports whether any group was ungrouped; undo is recorded only on
            // true. The toast's count is read after the call, so it is the selection after
            // ungrouping.
            if (crdApplyChange.applyUngroupFormas(mDocumento)) {
                mMainActivity.mDocumento.getSaveEditions().setUndoX(1);
                Toast.makeText(mDocumento.getMainActivity(), mDocumento.getMainActivity().getString(R.string.objects_ungroup) + " " + mDocumento.getFormasSelected().getFormas().size(), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(mDocumento.getMainActivity(), R.string.no_object_has_group_been_selected, Toast.LENGTH_LONG).show();
            }
        });
        //  botão Edit Group
        Button btn_tool_edit_group = findViewById(R.id.btn_tool_edit_group);

        //  botão Combine
        Button btn_tool_combineForm = findViewById(R.id.btn_tool_combine_forms);
        // This handler has no selection check of its own, and it calls setUndoX(1) on every click.
        btn_tool_combineForm.setOnClickListener(v -> {
            crdApplyChange.applyCombineFormas(mDocumento);
            mDocumento.getSaveEditions().setUndoX(1);
        });

        //  botão Edit mask
        Button btn_edit_mask = findViewById(R.id.btn_edit_mask);
        btn_edit_mask.setOnClickListener(v -> {
            // isSelected is checked before lastElement, so an empty selection is never read.
            FormasSelected selected = mDocumento.getFormasSelected();
            if (selected.isSelected()) {
                Forma groupForma = selected.getFormas().lastElement();
                // The mask editor opens only when the last selected shape has mask shapes. The
                // layers fragment is looked up by its class-name tag and refreshed only if found.
                if (!groupForma.getFormasMask().isEmpty()) {
                    crdFragments.openToolMask(mMainActivity, groupForma);
                    ToolGroupLayers mToolView = (ToolGroupLayers) mMainActivity.getSupportFragmentManager().findFragmentByTag(ToolGroupLayers.class.getSimpleName());
                    if (mToolView != null) {
                        mToolView.updateAdapterGroupForma();
                    }
                }
            }
            // The mask pane closes on every click, even when no editor was opened.
            layoutOptionsMask.setVisibility(GONE);
        });

        //  botão Extract classe ToolMask
        Button btn_extract_mask = findViewById(R.id.btn_extract_mask);
        // All of the extraction work is in ToolMask.extractMask.
        btn_extract_mask.setOnClickListener(v -> ToolMask.extractMask(mDocumento));

        //  editar documento do grupo
        btn_tool_edit_group.setOnClickListener(v -> {
            FormasSelected selected = mDocumento.getFormasSelected();
            if (selected.isSelected()) {
                Forma groupForma = selected.getFormas().lastElement();
                if (groupForma instanceof GroupForma) {
                    crdFragments.openToolGroup(mMainActivity, groupForma);
                    ToolGroupLayers mToolView = (ToolGroupLayers) mMainActivity.getSupportFragmentManager().findFragmentByTag(ToolGroupLayers.class.getSimpleName());
                    if (mToolView != null) {
                        mToolView.updateAdapterGroupForma();
                    }
                }
            }
            layoutOptionsGroup.setVisibility(GONE);
        });
    }

    //  liga desliga todas as opções de uma vez.
    public void setVisibilityAllOptions(boolean visibility) {
        // true shows all three panes and false hides them; there is no mixed state.
        if (visibility) {
            setVisibilityOptionsMultSelec(View.VISIBLE);
            setVisibilityOptionsMask(View.VISIBLE);
            setVisibilityOptionsGroup(View.VISIBLE);

        } else {
            setVisibilityOptionsMultSelec(View.GONE);
            setVisibilityOptionsMask(View.GONE);
            setVisibilityOptionsGroup(View.GONE);
        }
    }

    /**
     * Expects a View visibility constant. The field is stored first, so it always holds the last
     * requested value.
     */
    public void setVisibilityOptionsMultSelec(int visibility) {
        isOptionsMultiSelVisible = visibility;
        if (layoutOptionsMultiSelect != null) {
            layoutOptionsMultiSelect.setVisibility(isOptionsMultiSelVisible);
        }
    }

    public void setVisibilityOptionsMask(int visibility) {
        isOptionsMaskVisible = visibility;
        if (layoutOptionsMask != null) {
            layoutOptionsMask.setVisibility(isOptionsMaskVisible);
        }
    }

    public void setVisibilityOptionsGroup(int visibility) {
        isOptionsGroupVisible = visibility;
        if (layoutOptionsGroup != null) {
            layoutOptionsGroup.setVisibility(isOptionsGroupVisible);
        }
    }
}
