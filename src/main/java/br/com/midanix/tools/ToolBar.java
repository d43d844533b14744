/*
 * Fragment holding the quick-access toolbar. In onCreateView it caches the activity's document,
 * attaches a ToolBarAux view to its own container and wires each button. Tool buttons open another
 * fragment through crdFragments.replaceBackStack, most into content_bottom_tools after showing a
 * matching icon in the action bar. Copy, paste, duplicate and delete act on the document's
 * selected formas directly, and the ToolBarAux container's visibility can be set before or after
 * the view exists.
 */
package br.com.midanix.tools;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import br.com.midanix.MainActivity;
import br.com.midanix.R;
import br.com.midanix.crd.crdApplyChange;
import br.com.midanix.crd.crdFormas;
import br.com.midanix.crd.crdFragments;
import br.com.midanix.draw.FormasSelected;
import br.com.midanix.views.Documento;

/**
 * Icones de acesso rapido as ferramentas mais comumente utilizadas.
 */
public class ToolBar extends Fragment {
	/**
	 * The object fields stay null when onCreateView runs without an activity, so getToolBarAux
	 * then returns null.
	 */
	MainActivity mMainActivity;
	private Documento       mDocumento;
	private ToolBarAux toolBarAux;
	private FrameLayout     contentToolBarAux;
	/**
	 * Remembers the requested visibility so that a value set before onCreateView is applied once
	 * the container is inflated; it starts as GONE.
	 */
	private int             isVisibleToolBarAux = View.GONE;
	public LinearLayout toolBar;

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View            view          = inflater.inflate(R.layout.tool_bar, container, false);
		mMainActivity = (MainActivity) getActivity();

		// Without an activity, nothing is wired and the bare layout is returned.
		if (mMainActivity != null) {
			mDocumento = mMainActivity.mDocumento;
			toolBarAux = new ToolBarAux(mMainActivity);
			toolBar = view.findViewById(R.id.tool_bar);

			contentToolBarAux = view.findViewById(R.id.content_tool_bar_aux);
			contentToolBarAux.addView(toolBarAux);
			contentToolBarAux.setVisibility(isVisibleToolBarAux);

			//region Fill Color
			Button buttonFillColor = view.findViewById(R.id.ib_fill_color);

			// Sets the action bar icon and shows it before opening the tool; ToolAdjusts, opened
			// the same way below, hides it again in its onDestroy.
			buttonFillColor.setOnClickListener(view12 -> {
				ToolColors tFormasCores = new ToolColors();
				mDocumento
					.getMainActivity().mainBinding.actionbar.ibActionbarIconToolbar.setImageResource(R.drawable.ic_palette_colors);
				mDocumento.getMainActivity().mainBinding.actionbar.ibActionbarIconToolbar.setVisibility(View.VISIBLE);
				crdFragments.replaceBackStack(
					mMainActivity,
					R.id.content_bottom_tools,
					tFormasCores,
					"ToolColors");
			});
			//endregion

			// Button - Stroke Options
			Button button_StrokeOptions = view.findViewById(R.id.btn_stroke_options_toolbar);
			button_StrokeOptions.setOnClickListener(view13 -> {
				ToolStrokeOptions toolStrokeOptions = new ToolStrokeOptions();
				mDocumento.getMainActivity().mainBinding.actionbar.ibActionbarIconToolbar.setImageResource(R.drawable.ic_stroke_options);
				mDocumento.getMainActivity().mainBinding.actionbar.ibActionbarIconToolbar.setVisibility(View.VISIBLE);
				crdFragments.replaceBackStack(mMainActivity, R.id.content_bottom_tools, toolStrokeOptions, "ToolStrokeOptions");
			});

			//region Button: Adjustmenst.
			Button buttonAdjustsment = view.findViewById(R.id.btn_adjusts_toolbar);
			buttonAdjustsment.setOnClickListener(view1 -> {
				ToolAdjusts toolAdjusts = new ToolAdjusts();
				mDocumento.getMainActivity().mainBinding.actionbar.ibActionbarIconToolbar.setImageResource(R.drawable.ic_adjusts);
				mDocumento.getMainActivity().mainBinding.actionbar.ibActionbarIconToolbar.setVisibility(View.VISIBLE);
				crdFragments.replaceBackStack(
					mMainActivity,
					R.id.content_bottom_tools,
					toolAdjusts,
					"ToolAdjusts");
			});
			//endregion

			//region Button Effects
			Button buttonEffects = view.findViewById(R.id.ib_effects_toolbar);
			buttonEffects.setOnClickListener(view1 -> {
				ToolEffects tToolEffects = new ToolEffects();
				mDocumento.getMainActivity().mainBinding.actionbar.ibActionbarIconToolbar.setImageResource(R.drawable.ic_effects);
				mDocumento.getMainActivity().mainBinding.actionbar.ibActionbarIconToolbar.setVisibility(View.VISIBLE);
				crdFragments.replaceBackStack(
					mMainActivity,
					R.id.content_bottom_tools,
					tToolEffects,
					"ToolEffects");
			});
			//endregion

			//region Button Insert Mask
			Button buttonInsertMask = view.findViewById(R.id.btn_insert_mask);
			buttonInsertMask.setOnClickListener(view15 -> {
				// Unlike the other tool buttons, the mask tool sets insert mode, calls
				// initGroupEdit with 0 and hides the toolbox instead of showing an action bar
				// icon.
				ToolMask toolInsertMask = new ToolMask();
				toolInsertMask.setInsert(true);
				crdFragments.initGroupEdit(mMainActivity, 0);
				crdFragments.replaceBackStack(
					mMainActivity,
					R.id.content_bottom_tools,
					toolInsertMask,
					"ToolInsertMask");
				mDocumento.getToolBox().hideToolBox();
			});
			//endregion

			//region Button - Order
			Button buttonOrder = view.findViewById(R.id.ib_order);
			buttonOrder.setOnClickListener(view14 -> {
				ToolOrder toolOrganize = new ToolOrder();
				mDocumento.getMainActivity().mainBinding.actionbar.ibActionbarIconToolbar.setImageResource(R.drawable.ic_tool_order);
				mDocumento.getMainActivity().mainBinding.actionbar.ibActionbarIconToolbar.setVisibility(View.VISIBLE);
				// Order opens in content_below_toolbox, a different container from the one the
				// other tools use.
				crdFragments.replaceBackStack(
					mMainActivity,
					R.id.content_below_toolbox,
					toolOrganize,
					"ToolOrder");
			});
			//endregion

			//region Button - Copy
			Button buttonCopy = view.findViewById(R.id.ib_copy_toolbar);
			buttonCopy.setOnClickListener(view16 -> {
				// Copy needs a selection; otherwise a long toast reports that nothing is selected.
				// The count shown is the selection size read after copying.
				if (mDocumento.getFormasSelected().isSelected()) {
					crdFormas.copy(mMainActivity.getProject());
					Toast.makeText(mMainActivity, mMainActivity.getString(R.string.objects_copy) + " " + mMainActivity.mDocumento.getFormasSelected().getFormas().size(), Toast.LENGTH_SHORT).show();
				}
				else {
					Toast.makeText(mMainActivity, R.string.no_objects_selects, Toast.LENGTH_LONG).show();
				}
			});
			//endregion

			//region Button - Past
			Button btnPast = view.findViewById(R.id.ib_past_toolbar);
			// Paste and delete are handed to crdFormas with no selection check here.
			btnPast.setOnClickListener(view17 -> crdFormas.paste(mDocumento));
			//endregion

			//region ButtonDuplicate
			Button buttonDuplicate = view.findViewById(R.id.ib_duplicate);
			buttonDuplicate.setOnClickListener(view18 -> {
				FormasSelected formasSelected = mDocumento.getFormasSelected();
				if (formasSelected.isSelected()) {
					// formasSelected is read again after applyDuplicateFormas, so the toast count
					// reflects the selection as it stands after duplication.
					crdApplyChange.applyDuplicateFormas(mDocumento);
					mDocumento.getSaveEditions().setUndoX(1);
					Toast.makeText(mMainActivity, mMainActivity.getString(R.string.objects_duplicate) + " " + formasSelected.getFormas().size(), Toast.LENGTH_SHORT).show();
				}
				else {
					Toast.makeText(mMainActivity, R.string.no_objects_selects, Toast.LENGTH_LONG).show();
				}
			});
			//endregion

			//region Button - Delete
			// Deletar as formas selecionadas.
			Button buttonDelete = view.findViewById(R.id.ib_delete);
			buttonDelete.setOnClickListener(view19 -> crdFormas.delete(mDocumento));
			//endregion
		}

		return view;
	}
	
	/**
	 * Null until onCreateView has run with an activity.
	 */
	public ToolBarAux getToolBarAux() { return toolBarAux; }
	
	
	/**
	 * Stores the value and applies it now only if the container exists; otherwise onCreateView
	 * applies it later. It expects a View visibility constant such as View.GONE.
	 */
	public void setVisibilityToolBarAux(int isVisible) {
		isVisibleToolBarAux = isVisible;
		if(contentToolBarAux != null) {
			contentToolBarAux.setVisibility(isVisible);
		}
	}
	
}
