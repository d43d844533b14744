/*
 * Builds a horizontal strip of merge modes for the fill of the selected shapes. setDocumento must
 * be called after construction: it attaches an AdapterMerge to rv_merge and handles taps. A tap
 * highlights that position, passes it to crdApplyChange.applyFillMerge as the mode and calls
 * setUndoX(1). It then highlights the current mode of the first selected shape.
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

public class ToolFillMerge extends LinearLayout {
    private Documento mDocumento;
    AdapterMerge adapterMergesPorterBlend;

    public ToolFillMerge(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.tool_merge, this, true);
    }

    public void setDocumento(Documento documento) {
        this.mDocumento = documento;
        RecyclerView recyclerView = findViewById(R.id.rv_merge);
        adapterMergesPorterBlend = new AdapterMerge(documento.getMainActivity());
        recyclerView.setAdapter(adapterMergesPorterBlend);
        recyclerView.setLayoutManager(new LinearLayoutManager(documento.getMainActivity(), LinearLayoutManager.HORIZONTAL, false));
        adapterMergesPorterBlend.setClickListener((v, position) -> {
            adapterMergesPorterBlend.setHolderSelection(position);
            crdApplyChange.applyFillMerge(mDocumento, position);
            mDocumento.getSaveEditions().setUndoX(1);
        });
        // With nothing selected, nothing is highlighted; the first shape decides the highlight
        // even when other selected shapes use different modes.
        if (mDocumento.getFormasSelected().isSelected()) {
            updateMergeSelect(mDocumento.getFormasSelected().getFormas().firstElement().getFillMergeMode());
        }
    }

    /**
     * The list holds the modes in list_merge order, so mode n highlights position n.
     */
    public void updateMergeSelect(int mergeMode) {
        adapterMergesPorterBlend.setHolderSelection(mergeMode);
    }
}
