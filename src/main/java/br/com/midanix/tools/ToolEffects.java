/*
 * Hosts an effects panel whose tabs swap one effect view at a time into containersToolEffects:
 * models, filters, gradient, shadow and transparency for tabs 0 to 4. Each tab selection builds a
 * fresh view and replaces that effect's field. onStart re-registers the shape selection listener
 * of whichever effect view is showing. onStop gives touch handling back to the document's select
 * tool, passes null to crdFormas.addOnSelectFormaListener and hides the soft keyboard. The toolbox
 * is hidden on creation and shown again in onDestroy.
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
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import br.com.midanix.MainActivity;
import br.com.midanix.R;
import br.com.midanix.crd.crdFormas;

import com.google.android.material.tabs.TabLayout;

public class ToolEffects extends Fragment {
    private ToolFilters toolFilters;
    private ToolGradient toolGradient;
    private ToolShadow toolShadow;
    private ImageButton btnBack;
    private LinearLayout layoutToolEffects;
    /**
     * Holds this fragment so the anonymous tab listener can pass it to the effect views, because
     * inside that listener this refers to the listener.
     */
    private ToolEffects mToolEffects;
    private ToolTransparency toolTransparency;
    private ToolModels toolModels;
    private FrameLayout containersToolEffects;
    private MainActivity mMainActivity;

    public ToolEffects() {

    }

    /**
     * Returns the shadow view built the last time tab 3 was selected, or null if that tab has
     * never been opened; ToolColorPicker reads its adjust layout through this.
     */
    public ToolShadow getToolShadow() {
        return toolShadow;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tool_effects, container, false);
        mMainActivity = (MainActivity) getActivity();
        if (mMainActivity != null) {
            mToolEffects = this;
            layoutToolEffects = view.findViewById(R.id.layout_tooleffects);
            containersToolEffects = view.findViewById(R.id.containers_tooleffects);
            // The content of tab 0 is added directly, so the container is not empty before any tab
            // event arrives.
            toolModels = new ToolModels(mMainActivity);
            containersToolEffects.addView(toolModels);
            TabLayout tabLayoutToolEffects = view.findViewById(R.id.tablayout_tooleffects);
            tabLayoutToolEffects.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    if (tab.getPosition() == 0) {
                        toolModels = new ToolModels(mMainActivity);
                        // removeAllViews runs before addView, so the container holds exactly one
                        // effect view, and onStart relies on this by checking only child 0.
                        containersToolEffects.removeAllViews();
                        containersToolEffects.addView(toolModels);
                    } else if (tab.getPosition() == 1) {
                        toolFilters = new ToolFilters(mMainActivity, mToolEffects);
                        containersToolEffects.removeAllViews();
                        containersToolEffects.addView(toolFilters);
                    } else if (tab.getPosition() == 2) {
                        toolGradient = new ToolGradient(mMainActivity, mToolEffects);
                        containersToolEffects.removeAllViews();
                        containersToolEffects.addView(toolGradient);
                    } else if (tab.getPosition() == 3) {
                        toolShadow = new ToolShadow(mMainActivity, mToolEffects);
                        containersToolEffects.removeAllViews();
                        containersToolEffects.addView(toolShadow);
                    } else if (tab.getPosition() == 4) {
                        toolTransparency = new ToolTransparency(mMainActivity);
                        containersToolEffects.removeAllViews();
                        containersToolEffects.addView(toolTransparency);
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });
            btnBack = view.findViewById(R.id.btn_back_tooleffects);
            btnBack.setOnClickListener(view1 -> mMainActivity.getOnBackPressedDispatcher().onBackPressed());
            mMainActivity.mDocumento.getToolBox().hideToolBox();
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the visible child is checked, and ToolModels has no branch, so nothing is
        // registered while the models tab is showing.
        if (containersToolEffects.getChildCount() > 0) {
            View effect = (View) containersToolEffects.getChildAt(0);
            if (effect instanceof ToolFilters)
                toolFilters.registerSelectFormaListener();
            else if (effect instanceof ToolGradient)
                toolGradient.registerSelectFormaListener();
            else if (effect instanceof ToolShadow)
                toolShadow.registerSelectFormaListener();
            else if (effect instanceof ToolTransparency)
                toolTransparency.registerSelectFormaListener();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mMainActivity.mDocumento != null) {
            mMainActivity.mDocumento.getToolSelect().registerTouch();
            // Paired with the registerSelectFormaListener calls in onStart, so the listener is set
            // again when the panel restarts.
            crdFormas.addOnSelectFormaListener(null);
            // Hides the soft keyboard through the document view's window token, so it does not
            // stay open after the panel stops.
            InputMethodManager imm = (InputMethodManager) mMainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mMainActivity.mDocumento.getWindowToken(), 0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mMainActivity.mDocumento != null) {
            mMainActivity.mDocumento.getToolBox().showToolBox();
            mMainActivity.mainBinding.actionbar.ibActionbarIconToolbar.setVisibility(View.GONE);
        }
    }

    public ImageButton getBtnBack() {
        return btnBack;
    }

    /**
     * Puts the default back behaviour back on btnBack, whose handler other code can replace
     * through getBtnBack.
     */
    public void registerButtonBackClick() {
        btnBack.setOnClickListener(v -> mMainActivity.getOnBackPressedDispatcher().onBackPressed());
    }

    /**
     * show and hide toggle only the outer layout, and the current effect view stays in its
     * container.
     */
    public void show() {
        layoutToolEffects.setVisibility(View.VISIBLE);
    }

    public void hide() {
        layoutToolEffects.setVisibility(View.GONE);
    }

}
