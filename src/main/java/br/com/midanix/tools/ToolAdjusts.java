/*
 * Fragment that shows one adjustment tool at a time inside a FrameLayout, switched by TabLayout
 * positions 0 to 5, with resize shown first. Each selection builds a fresh tool view, stores it in
 * the matching field and replaces the container's content, so that field refers to the visible
 * child. While the fragment exists the document's toolbox is hidden. onStop and onDestroy restore
 * touch handling, listeners, the keyboard and the toolbox.
 */
package br.com.midanix.tools;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import br.com.midanix.MainActivity;
import br.com.midanix.R;
import br.com.midanix.crd.crdFormas;

import com.google.android.material.tabs.TabLayout;

/**
 * Formas de ajuste.
 */

public class ToolAdjusts extends Fragment {
	
	private	MainActivity	mMainActivity;
	private ToolResize		toolResize;
	/**
	 * Each switch clears this container before adding, so child 0 is the current tool, which
	 * onStart relies on.
	 */
	private FrameLayout		containersToolAdjusts;
	private ToolRotate		toolRotate;
	private ToolSkew		toolSkew;
	private ToolMove		toolMove;
	private ToolMirror		toolMirror;
	private ToolPosition	toolPosition;
	
	
	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.tool_adjusts, container, false);
		
		mMainActivity = (MainActivity) getActivity();
		// Without an activity, the bare layout is returned and no listeners or tool views are set
		// up.
		if (mMainActivity == null) {
			return view;
		}
		
		containersToolAdjusts = view.findViewById(R.id.containers_tooladjusts);
		
		toolResize = new ToolResize(mMainActivity);
		containersToolAdjusts.addView(toolResize);
		
		TabLayout tabLayout = view.findViewById(R.id.tablayout_tooladjusts);
		tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override public void onTabSelected(TabLayout.Tab tab) {
				// Positions map to resize, rotate, skew, move, mirror and position in that order.
				// Any other position leaves the container unchanged, and a new tool instance
				// replaces the old one on every selection.
				if (tab.getPosition() == 0) {
					toolResize = new ToolResize(mMainActivity);
					containersToolAdjusts.removeAllViews();
					containersToolAdjusts.addView(toolResize);
				}
				else if (tab.getPosition() == 1) {
					toolRotate = new ToolRotate(mMainActivity);
					containersToolAdjusts.removeAllViews();
					containersToolAdjusts.addView(toolRotate);
				}
				else if (tab.getPosition() == 2) {
					toolSkew = new ToolSkew(mMainActivity);
					containersToolAdjusts.removeAllViews();
					containersToolAdjusts.addView(toolSkew);
				}
				else if (tab.getPosition() == 3) {
					toolMove = new ToolMove(mMainActivity);
					containersToolAdjusts.removeAllViews();
					containersToolAdjusts.addView(toolMove);
				}
				else if (tab.getPosition() == 4) {
					toolMirror = new ToolMirror(mMainActivity);
					containersToolAdjusts.removeAllViews();
					containersToolAdjusts.addView(toolMirror);
				}
				else if (tab.getPosition() == 5) {
					toolPosition = new ToolPosition(mMainActivity);
					containersToolAdjusts.removeAllViews();
					containersToolAdjusts.addView(toolPosition);
				}
			}
			
			@Override public void onTabUnselected(TabLayout.Tab tab) {
			
			}
			
			@Override public void onTabReselected(TabLayout.Tab tab) {
			
			}
		});
		
		ImageButton imageButton = view.findViewById(R.id.close_tooladjusts);
		// Closing goes through the back dispatcher, so the fragment leaves the same way as a back
		// press.
		imageButton.setOnClickListener(v -> {
			mMainActivity.getOnBackPressedDispatcher().onBackPressed();
		});
		
		// The toolbox stays hidden while this fragment exists; onDestroy shows it again.
		mMainActivity.mDocumento.getToolBox().hideToolBox();
		
		return view;
	}
	
	/**
	 * Resets the container to a new resize tool. It needs onCreateView to have run with an
	 * activity, since containersToolAdjusts is set there.
	 */
	public void init() {
		toolResize = new ToolResize(mMainActivity);
		containersToolAdjusts.removeAllViews();
		containersToolAdjusts.addView(toolResize);
	}
	
	@Override public void onStart() {
		super.onStart();
		
		// Verificar qual tooladjusts está ativo.
		if(containersToolAdjusts.getChildCount() > 0) {
			// Get first child;
			View view = containersToolAdjusts.getChildAt(0);
			// Resize, rotate, skew and position tools get their select listener re-registered
			// here. The field used is the one set together with the visible child.
			if (view instanceof ToolResize) {
				toolResize.registerSelectFormaListener();
			} else if (view instanceof ToolRotate) {
				toolRotate.registerSelectFormaListener();
			} else if (view instanceof ToolSkew) {
				toolSkew.registerSelectFormaListener();
			} else if (view instanceof ToolPosition) {
				toolPosition.registerSelectFormaListener();
			}
		}
	}
	
	@Override public void onStop() {
		super.onStop();
		if (mMainActivity.mDocumento != null) {
			mMainActivity.mDocumento.getToolSelect().registerTouch();
			crdFormas.addOnSelectFormaListener(null);
			mMainActivity.mDocumento.setDuplicate(false);
			InputMethodManager imm = (InputMethodManager)mMainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mMainActivity.mDocumento.getWindowToken(), 0);
		}
	}
	
	@Override public void onDestroy() {
		super.onDestroy();
		if (mMainActivity.mDocumento != null) {
			mMainActivity.mDocumento.getToolBox().showToolBox();
			// Hides the action bar icon that ToolBar sets visible when it opens this fragment.
			mMainActivity.mainBinding.actionbar.ibActionbarIconToolbar.setVisibility(View.GONE);
		}
	}
	
}
