/*
 * Fragment with three buttons that combine the selected shapes by cut, union or intersection
 * through crdApplyChange, each call followed by setUndoX(1). A click does nothing when no shape is
 * selected, and onDestroy hides the toolbar icon.
 */
package br.com.midanix.tools;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import br.com.midanix.MainActivity;
import br.com.midanix.R;
import br.com.midanix.crd.crdApplyChange;
import br.com.midanix.views.Documento;

public class ToolMatch extends Fragment {

    private Documento mDocumento;

    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {

        View view = inflater.inflate(R.layout.tool_match, container, false);

        MainActivity mMainActivity = (MainActivity) getActivity();
        // Without a MainActivity the buttons get no listeners and mDocumento stays null, which
        // onDestroy checks.
        if (mMainActivity != null) {
            mDocumento = mMainActivity.mDocumento;

            Button btnMatchCut = view.findViewById(R.id.btn_match_cut);
            btnMatchCut.setOnClickListener(view1 -> {
                // The selection is checked on each click rather than when the view is built, since
                // it can change while the panel is open.
                if (mDocumento.getFormasSelected().isSelected()) {
                    crdApplyChange.applyMatchCut(mDocumento);
                    mDocumento.getSaveEditions().setUndoX(1);
                }
            });

            Button btnMatchUnion = view.findViewById(R.id.btn_match_union);
            btnMatchUnion.setOnClickListener(view1 -> {
                if (mDocumento.getFormasSelected().isSelected()) {
                    crdApplyChange.applyMatchUnion(mDocumento);
                    mDocumento.getSaveEditions().setUndoX(1);
                }
            });

            Button btnMatchIntersection = view.findViewById(R.id.btn_match_intersection);
            btnMatchIntersection.setOnClickListener(view1 -> {
                if (mDocumento.getFormasSelected().isSelected()) {
                    crdApplyChange.applyMatchIntersection(mDocumento);
                    mDocumento.getSaveEditions().setUndoX(1);
                }
            });
        }
        return view;
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        if (mDocumento != null) {
            // Hides the toolbar icon when the tool closes.
            mDocumento.getMainActivity().mainBinding.actionbar.ibActionbarIconToolbar.setVisibility(View.GONE);
        }
    }
}
