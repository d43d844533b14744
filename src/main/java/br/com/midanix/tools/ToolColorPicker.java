/*
 * Shows a colour picker sheet where the user either taps a palette colour or opens a hue picker,
 * and passes each chosen colour to the registered selectColorListener while keeping it in mColor.
 * While the sheet is alive it hides a container view supplied by its caller, and onDestroy makes
 * that view visible again. After recreation only the container ID survives in the saved bundle, so
 * getViewContainer looks the view up again through the ToolEffects or AdjustGradientColor fragment
 * found by tag. show and OnSelectColorListener should be called before the palette is used, so the
 * hue picker starts from the right colour and choices are delivered.
 */
package br.com.midanix.tools;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import br.com.midanix.MainActivity;
import br.com.midanix.R;
import br.com.midanix.crd.crdFragments;
import br.com.midanix.dialog.AdjustGradientColor;

public class ToolColorPicker extends Fragment {
    /**
     * Saved in the bundle to tell getViewContainer where to look: 0 for the shadow adjust layout
     * held by ToolEffects, 1 for the gradient adjust layout held by AdjustGradientColor.
     */
    public static final int CONTAINER_SHADOW_ID = 0;
    public static final int CONTAINER_GRADIENT_ID = 1;
    private static final String NAME_CONTAINER_KEY = "CONTAINER";
    MainActivity mMainActivity;
    int mColor;
    private selectColorListener mSelectColorListener;
    private View mViewContainer;
    private int mContainerID;

    /**
     * The framework uses this no-argument constructor when it recreates the fragment, so the
     * fields are rebuilt in onCreateView from the saved bundle.
     */
    public ToolColorPicker() {
    }

    public ToolColorPicker(MainActivity mainActivity, View viewContainer, int containerID) {
        this.mMainActivity = mainActivity;
        this.mViewContainer = viewContainer;
        this.mContainerID = containerID;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sheet_color_picker, container, false);
        mMainActivity = (MainActivity) getActivity();
        if (mMainActivity != null) {
            if (mViewContainer == null) {
                // The view reference is lost on recreation, so the ID saved by onSaveInstanceState
                // is read back and used to look the view up; if it still cannot be found, the
                // palette is not set up and the bare sheet is returned.
                if (savedInstanceState != null) {
                    mContainerID = savedInstanceState.getInt(NAME_CONTAINER_KEY);
                    getViewContainer();
                    if (mViewContainer == null) return view;
                }
            }
        }
        ToolColorPalette toolColorPalette = new ToolColorPalette();
        crdFragments.add(mMainActivity, R.id.fl_container_colors_picker, toolColorPalette, "ToolColorPalette");
        toolColorPalette.setClickListener((v, colors, position) -> {
            // Position 0 opens the hue picker seeded with mColor instead of choosing a colour; any
            // other position reports that palette colour at once.
            if (position == 0) {
                ToolColorHue toolColorHue = new ToolColorHue();
                toolColorHue.setInitColor(mColor);
                crdFragments.replaceBackStack(mMainActivity, R.id.fl_container_colors_picker, toolColorHue, "ToolColorHue");
                toolColorHue.onSelectColorListener(color -> {
                    mColor = color;
                    if (mSelectColorListener != null)
                        mSelectColorListener.onSelect(color);
                });
            } else {
                mColor = colors.get(position);
                if (mSelectColorListener != null)
                    mSelectColorListener.onSelect(colors.get(position));
            }
        });
        if (mViewContainer != null)
            mViewContainer.setVisibility(View.GONE);
        return view;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putInt(NAME_CONTAINER_KEY, mContainerID);
    }

    public void show(int color) {
        this.mColor = color;
    }

    public void OnSelectColorListener(selectColorListener mSelectColorListener) {
        this.mSelectColorListener = mSelectColorListener;
    }

    private void getViewContainer() {
        if (mContainerID == CONTAINER_SHADOW_ID) {
            ToolEffects effects = (ToolEffects) mMainActivity.getSupportFragmentManager().findFragmentByTag("ToolEffects");
            if (effects != null)
                mViewContainer = effects.getToolShadow().getLayoutAdjust();
        } else if (mContainerID == CONTAINER_GRADIENT_ID) {
            AdjustGradientColor adjustGradientColor = (AdjustGradientColor) mMainActivity.getSupportFragmentManager().findFragmentByTag("AdjustGradientColor");
            if (adjustGradientColor != null)
                mViewContainer = adjustGradientColor.getLayoutAdjustGradient();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The container is made visible again only while a document is open.
        if (mMainActivity.mDocumento != null) {
            if (mViewContainer != null)
                mViewContainer.setVisibility(View.VISIBLE);
        }
    }

    public interface selectColorListener {
        void onSelect(int color);
    }
}
