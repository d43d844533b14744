/*
 * Shows the stroke merge modes as a horizontal list and applies the tapped mode through
 * crdApplyChange.applyStrokeMerge, passing the item's position as the mode. setDocumento builds
 * the list and its click handling. When something is selected, the highlight starts at the first
 * selected shape's mode.
 */
package br.com.midanix.tools;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.midanix.R;
import br.com.midanix.adapters.AdapterMerge;
import br.com.midanix.crd.crdApplyChange;
import br.com.midanix.views.Documento;

public class ToolStrokeMerger extends LinearLayout {
    private Documento mDocumento;

    AdapterMerge adapterMerge;

    public ToolStrokeMerger(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mLayoutInflater.inflate(R.layout.tool_merge, this, true);
    }

    /**
     * Builds the list against the document's MainActivity. Calling this again creates a new
     * adapter and click listener.
     */
    public void setDocumento(Documento mDocumento) {
        this.mDocumento = mDocumento;

        RecyclerView recyclerViewMerge = findViewById(R.id.rv_merge);
        adapterMerge = new AdapterMerge(mDocumento.getMainActivity());

        recyclerViewMerge.setAdapter(adapterMerge);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mDocumento.getMainActivity(), LinearLayoutManager.HORIZONTAL, false);
        recyclerViewMerge.setLayoutManager(linearLayoutManager);

        adapterMerge.setClickListener((view, position) -> {
            adapterMerge.setHolderSelection(position);
            crdApplyChange.applyStrokeMerge(this.mDocumento, position);
            this.mDocumento.getSaveEditions().setUndoX(1);
        });

        // With nothing selected, the highlight is left as the adapter sets it.
        if (mDocumento.getFormasSelected().isSelected()) {
            updateMergeSelect(mDocumento.getFormasSelected().getFormas().firstElement().getStrokeMergeMode());
        }
    }

    /**
     * Requires setDocumento to have run, since that is where adapterMerge is created.
     */
    public void updateMergeSelect(int index) {
        // The list holds the modes in list_merge order, so mode n is at position n.
        adapterMerge.setHolderSelection(index);
    }
}
