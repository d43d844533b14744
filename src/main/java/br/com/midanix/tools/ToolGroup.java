/*
 * Shows the panel used while a group is being edited. onCreateView sets the toolbox icon and the
 * editing message. The apply button closes the group edit mask, clears the fragment back stack,
 * and makes the first form of the edited group the only selected shape.
 */
package br.com.midanix.tools;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import br.com.midanix.MainActivity;
import br.com.midanix.R;
import br.com.midanix.crd.crdFormas;
import br.com.midanix.crd.crdFragments;
import br.com.midanix.draw.Forma;
import br.com.midanix.views.Documento;

public class ToolGroup extends Fragment {

    private TextView tvMsgGroup;
    public Button btnApplyEdit;
    private Documento mDocumento;
    MainActivity mMainActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.tool_group, container, false);
        mMainActivity = ((MainActivity) getActivity());

        // Without a MainActivity, mDocumento and tvMsgGroup stay null, and editGroup is not
        // called.
        if (mMainActivity != null) {
            mDocumento = mMainActivity.mDocumento;

            tvMsgGroup = view.findViewById(R.id.tv_msg_group);

            btnApplyEdit = view.findViewById(R.id.btn_apply_edit_group);
            btnApplyEdit.setOnClickListener(v -> applyEdit());

            mDocumento.getMainActivity().mainBinding.actionbar.ibActionbarIconToolbox
                    .setImageResource(R.drawable.ic_agroup_forms);

            editGroup();
        }
        return view;
    }

    // **************************************************************** //
    // *                           EDITAR GRUPO                       * //
    // **************************************************************** //

    public void editGroup() {
        // Calling this before onCreateView has set tvMsgGroup and mMainActivity would fail.
        tvMsgGroup.setText(mMainActivity.getText(R.string.group_editing));
        mDocumento.getMainLayer().invalidate();
    }

    public void applyEdit() {
        // With an empty edit group the button does nothing.
        if (!mDocumento.getGroupFormasEdition().isEmpty()) {

            // Read before closeMaskGroupEdit runs, and then used as the one form to select once
            // editing ends.
            Forma forma = (Forma) mDocumento.getGroupFormasEdition().firstElement();// pegar o primeiro layer
            
            // fecha a mascara edicao do grupo assim atualizando a interface
            mDocumento.closeMaskGroupEdit();

            // limpa back stack
            crdFragments.clearAllBackStack(mDocumento.getMainActivity());

            // atualiza a forma selecionada
            mDocumento.getFormasSelected().reset();
            // The selection is reset first, so the group form becomes the only selected shape, and
            // crdFormas is then told about it.
            mDocumento.getFormasSelected().addForma(forma);
            crdFormas.setFormaSelection(mDocumento);
        }
    }
}
