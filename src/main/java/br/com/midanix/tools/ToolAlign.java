/*
 * Fragment with alignment buttons. When the document has an active selection of more than one
 * forma, each button calls crdApplyChange.applyAlign with its own AlignType and then setUndoX(1).
 * With one or no selected forma, a press does nothing. onDestroy hides the action bar toolbar
 * icon.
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
import br.com.midanix.draw.Formas;
import br.com.midanix.enums.enumFormas;
import br.com.midanix.views.Documento;

/**
 * Formas para alinhar os objetos.
 */

public class ToolAlign extends Fragment {
	/**
	 * Set once in onCreateView. It stays null when there is no activity or document, which leaves
	 * the buttons unwired and makes onDestroy skip its work.
	 */
	private Documento mDocumento;
	
	
	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View                view          = inflater.inflate(R.layout.tool_align, container, false);
		
		MainActivity mMainActivity = (MainActivity) getActivity();
		if (mMainActivity == null) {
			return view;
		}
		
		mDocumento = mMainActivity.mDocumento;
		if (mDocumento == null) {
			return view;
		}
		
		Button buttonCenterVertical = view.findViewById(R.id.btn_align_center_vert);
		buttonCenterVertical.setOnClickListener(view1 -> {
			// The selection is read at click time, not when the view is built, so each press sees
			// the current selection.
			Formas formas = mDocumento.getFormasSelected().getFormas();
			if(mDocumento.getFormasSelected().isSelected() && formas.size() > 1) {
				crdApplyChange.applyAlign(mDocumento, enumFormas.AlignType.CENTER_VERT);
				// Reached only after applyAlign ran, so an ignored press makes no setUndoX call.
				mDocumento.getSaveEditions().setUndoX(1);
			}
		});
		
		Button buttonCenterHorizontal = view.findViewById(R.id.btn_align_center_horiz);
		// Every button repeats the same guard and setUndoX call; only the AlignType differs.
		buttonCenterHorizontal.setOnClickListener(view12 -> {
			Formas formas = mDocumento.getFormasSelected().getFormas();
			if(mDocumento.getFormasSelected().isSelected() && formas.size() > 1) {
				crdApplyChange.applyAlign(mDocumento, enumFormas.AlignType.CENTER_HORIZ);
				mDocumento.getSaveEditions().setUndoX(1);
			}
		});
		
		Button buttonLeft = view.findViewById(R.id.btn_align_left);
		buttonLeft.setOnClickListener(view13 -> {
			Formas formas = mDocumento.getFormasSelected().getFormas();
			if(mDocumento.getFormasSelected().isSelected() && formas.size() > 1) {
				crdApplyChange.applyAlign(mDocumento, enumFormas.AlignType.LEFT);
				mDocumento.getSaveEditions().setUndoX(1);
			}
		});
		
		Button buttonRight = view.findViewById(R.id.btn_align_right);
		buttonRight.setOnClickListener(view14 -> {
			Formas formas = mDocumento.getFormasSelected().getFormas();
			if(mDocumento.getFormasSelected().isSelected() && formas.size() > 1) {
				crdApplyChange.applyAlign(mDocumento, enumFormas.AlignType.RIGHT);
				mDocumento.getSaveEditions().setUndoX(1);
			}
		});
		
		Button buttonTop = view.findViewById(R.id.btn_align_top);
		buttonTop.setOnClickListener(view15 -> {
			Formas formas = mDocumento.getFormasSelected().getFormas();
			if(mDocumento.getFormasSelected().isSelected() && formas.size() > 1) {
				crdApplyChange.applyAlign(mDocumento, enumFormas.AlignType.TOP);
				mDocumento.getSaveEditions().setUndoX(1);
			}
		});
		
		Button buttonBottom = view.findViewById(R.id.btn_align_bottom);
		buttonBottom.setOnClickListener(view16 -> {
			Formas formas = mDocumento.getFormasSelected().getFormas();
			if(mDocumento.getFormasSelected().isSelected() && formas.size() > 1) {
				crdApplyChange.applyAlign(mDocumento, enumFormas.AlignType.BOTTOM);
				mDocumento.getSaveEditions().setUndoX(1);
			}
		});

		return view;
	}
	
	@Override public void onDestroy() {
		super.onDestroy();
		if (mDocumento != null) {
			// The activity is taken from the document because onCreateView kept it only in a local
			// variable.
			mDocumento.getMainActivity().mainBinding.actionbar.ibActionbarIconToolbar.setVisibility(View.GONE);
		}
	}
}
