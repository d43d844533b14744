/*
 * Provides a colour panel that applies solid colours to the shapes currently selected in the
 * Documento. A palette is shown in tool_fill_page: position 0 opens a hue picker seeded from the
 * last selected shape, and any other position applies its colour at once. A chip group sets
 * typeFill, which decides whether applyColorSolid changes the fill, the stroke or both, and it
 * re-seeds a hue picker that is already open. The toolbox is hidden when the view is built and
 * shown again in onDestroy.
 */
package br.com.midanix.tools;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import br.com.midanix.MainActivity;
import br.com.midanix.R;
import br.com.midanix.crd.crdApplyChange;
import br.com.midanix.crd.crdFragments;
import br.com.midanix.draw.Forma;
import br.com.midanix.views.Documento;

import com.google.android.material.chip.ChipGroup;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Objects;

import org.json.JSONException;

public class ToolColors extends Fragment {
    ToolColorPalette toolColorPalette;
    ToolColorHue toolColorHue;
    FrameLayout toolFillPage;
    /**
     * 0 means fill, 1 means stroke and 2 means both; the chip group sets it, and applyColorSolid
     * and getTypeFill read it.
     */
    private int typeFill = 0;
    private Documento mDocumento;
    private MainActivity mMainActivity;

    /**
     * Becomes 1 once the hue picker has been opened, so later chip changes know that toolColorHue
     * exists and re-seed it.
     */
    int typeToolColor = 0;

    public ToolColors() {
    }



    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tool_colors, container, false);
        mMainActivity = (MainActivity) getActivity();
        if (mMainActivity != null) {
            mDocumento = mMainActivity.mDocumento;
            toolFillPage = view.findViewById(R.id.tool_fill_page);
            ImageButton btnBack = view.findViewById(R.id.btn_back_toolcolors);
            toolColorPalette = new ToolColorPalette();
            crdFragments.add(mMainActivity, R.id.tool_fill_page, toolColorPalette, "ToolColorPalette");
            toolColorPalette.setClickListener((v, colors, position) -> {
                if (position == 0) {
                    toolColorHue = new ToolColorHue();
                    typeToolColor = 1;
                    // The seed colour comes only from a selected shape, using the last element of
                    // the selection; when typeFill is 2 (both), the fill colour is used.
                    if (mDocumento.getFormasSelected().isSelected()) {
                        Forma forma = mDocumento.getFormasSelected().getFormas().lastElement();
                        if (typeFill == 1)
                            toolColorHue.setInitColor(forma.getStrokeColorSolid());
                        else
                            toolColorHue.setInitColor(forma.getFillColorSolid());
                    }
                    crdFragments.addBackStack(mMainActivity, R.id.tool_fill_page, toolColorHue, "ToolColorHue");
                    toolColorHue.onSelectColorListener(color -> {
                        // A colour is applied only while something is selected; with no selection
                        // the choice is dropped.
                        if (mDocumento.getFormasSelected().isSelected()) {
                            applyColorSolid(color);
                        }
                    });
                } else {
                    if (mDocumento.getFormasSelected().isSelected()) {
                        applyColorSolid(colors.get(position));
                    }
                }
            });
            ChipGroup chipGroup = view.findViewById(R.id.group_fill_toolcolors);
            chipGroup.setOnCheckedStateChangeListener((group, checkedId) -> {
                // Only the first checked chip counts, and any chip other than fill or stroke means
                // both.
                if (checkedId.get(0) == R.id.cp_fill_toolcolors) {
                    typeFill = 0;
                } else if (checkedId.get(0) == R.id.cp_stroke_toolcolors) {
                    typeFill = 1;
                } else {
                    typeFill = 2;
                }
                if (mDocumento.getFormasSelected().isSelected()) {
                    if (typeToolColor == 1) {
                        Forma forma = mDocumento.getFormasSelected().getFormas().lastElement();
                        if (typeFill == 1)
                            toolColorHue.open(forma.getStrokeColorSolid());
                        else
                            toolColorHue.open(forma.getFillColorSolid());
                    }
                }
            });
            btnBack.setOnClickListener(onClick -> mMainActivity.getOnBackPressedDispatcher().onBackPressed());
            mDocumento.getToolBox().hideToolBox();
        }
        return view;
    }

    public int getTypeFill() {
        return typeFill;
    }

    private void applyColorSolid(int color) {
        try {
            // setUndoX receives the number of apply calls made: 1 when only the fill or only the
            // stroke changes, and 2 when both change.
            if (typeFill == 0) {
                crdApplyChange.applyFillColorSolid(mDocumento, color);
                mDocumento.getSaveEditions().setUndoX(1);
            } else if (typeFill == 1) {
                crdApplyChange.applyStrokeColorSolid(mDocumento, color);
                mDocumento.getSaveEditions().setUndoX(1);
            } else {
                crdApplyChange.applyFillColorSolid(mDocumento, color);
                crdApplyChange.applyStrokeColorSolid(mDocumento, color);
                mMainActivity.mDocumento.getSaveEditions().setUndoX(2);
            }
        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().log(Objects.requireNonNull(e.getMessage()));
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the hideToolBox call made in onCreateView; mDocumento stays null if there was no
        // activity then.
        if (mDocumento != null) {
            mDocumento.getToolBox().showToolBox();
            mDocumento.getMainActivity().mainBinding.actionbar.ibActionbarIconToolbar.setVisibility(View.GONE);
        }
    }
}
