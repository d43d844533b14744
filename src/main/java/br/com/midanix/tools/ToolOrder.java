/*
 * A fragment with four buttons that change the stacking order of the selection: to front, to back,
 * one step up and one step down. Each button calls the matching crdApplyChange method, then
 * setUndoX(1), then updateUI, which is the same sequence the move panel uses. The document comes
 * from the hosting MainActivity in onCreateView. If there is no activity at that point, no
 * listeners are attached and the stop and destroy hooks skip their work.
 */
package br.com.midanix.tools;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import br.com.midanix.MainActivity;
import br.com.midanix.R;
import br.com.midanix.crd.crdApplyChange;
import br.com.midanix.views.Documento;

public class ToolOrder extends Fragment {
    private Documento mDocumento;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.tool_order, container, false);
        MainActivity activity = (MainActivity) this.getActivity();

        // getActivity returns null when the fragment is not attached. In that case the inflated
        // view is still returned, just without click handlers.
        if (activity != null) {
            mDocumento = activity.mDocumento;

            Button btnOrderFront = view.findViewById(R.id.btn_order_front);
            btnOrderFront.setOnClickListener(view1 -> {
                crdApplyChange.applyOrderFront(mDocumento);

                mDocumento.getSaveEditions().setUndoX(1);
                mDocumento.updateUI();
            });

            Button btnOrderBack = view.findViewById(R.id.btn_order_back);
            btnOrderBack.setOnClickListener(view1 -> {
                crdApplyChange.applyOrderBack(mDocumento);

                mDocumento.getSaveEditions().setUndoX(1);
                mDocumento.updateUI();
            });

            Button btnOrderUp = view.findViewById(R.id.btn_order_up);
            btnOrderUp.setOnClickListener(view1 -> {
                crdApplyChange.applyOrderUp(mDocumento);

                mDocumento.getSaveEditions().setUndoX(1);
                mDocumento.updateUI();
            });

            Button btnOrderDown = view.findViewById(R.id.btn_order_down);
            btnOrderDown.setOnClickListener(view1 -> {
                crdApplyChange.applyOrderDown(mDocumento);

                mDocumento.getSaveEditions().setUndoX(1);
                mDocumento.updateUI();
            });
        }
        return view;
    }

    /**
     * On stop, registerTouch is called on the document's select tool.
     */
    @Override
    public void onStop() {
        super.onStop();

        if (mDocumento != null)
            mDocumento.getToolSelect().registerTouch();
    }

    /**
     * On destroy, the toolbox is shown again and the toolbar icon in the action bar is hidden.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mDocumento != null) {
            mDocumento.getToolBox().showToolBox();
            mDocumento.getMainActivity().mainBinding.actionbar.ibActionbarIconToolbar.setVisibility(View.GONE);
        }
    }

}
