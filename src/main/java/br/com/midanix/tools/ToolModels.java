/*
 * Panel view that shows style presets in two horizontal lists, light and dark, each built from a
 * JSON array stored as a string resource. A chip group shows one list and hides the other. Tapping
 * an item passes its JSON object to crdApplyChange.applyModelStyles for the current document, then
 * calls setUndoX(1) and redraws.
 */
package br.com.midanix.tools;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.midanix.MainActivity;
import br.com.midanix.R;
import br.com.midanix.adapters.AdapterModelStyles;
import br.com.midanix.crd.crdApplyChange;

import com.google.android.material.chip.ChipGroup;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ToolModels extends LinearLayout {

    private final MainActivity mMainActivity;

    public ToolModels(MainActivity parentActivity) {
        super(parentActivity);
        LayoutInflater inflater = (LayoutInflater) parentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.tool_model_styles, this, true);
        mMainActivity = parentActivity;
        LinearLayout llTLight = findViewById(R.id.layout_light_toolmodelstyles);
        LinearLayout llTDark = findViewById(R.id.layout_dark_toolmodelstyles);
        ChipGroup chipGroup = findViewById(R.id.group_theme_toolmodelstyles);

        // The first checked chip ID picks the visible list; any other ID leaves visibility as it
        // is.
        chipGroup.setOnCheckedStateChangeListener((group, checkedId) -> {
            int cp = checkedId.get(0);
            if (cp == R.id.cp_light_toolmodelstyles) {
                llTLight.setVisibility(View.VISIBLE);
                llTDark.setVisibility(View.GONE);
            } else if (cp == R.id.cp_dark_toolmodelstyles) {
                llTLight.setVisibility(View.GONE);
                llTDark.setVisibility(View.VISIBLE);
            }
        });


        // Light presets; AdapterModelStyles gets Color.WHITE here and Color.BLACK for the dark
        // list.
        String stringJsonLight = parentActivity.getResources().getString(R.string.models_light);
        try {
            // If the string is not a valid JSON array, the catch below skips the rest of this
            // list's setup, so its RecyclerView gets no adapter while the dark list is still
            // built.
            JSONArray jsonArray = new JSONArray(stringJsonLight);
            LinearLayoutManager layoutManager = new LinearLayoutManager(parentActivity, LinearLayoutManager.HORIZONTAL, false);
            AdapterModelStyles adapter = new AdapterModelStyles(parentActivity, jsonArray, Color.WHITE);

            RecyclerView recyclerView = findViewById(R.id.rv_light_toolmodelstyles);
            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(layoutManager);

            adapter.setClickListener((view, position) -> {
                // The click position indexes the same array the adapter was built from, so item N
                // applies object N.
                JSONObject jsonObject = jsonArray.getJSONObject(position);
                crdApplyChange.applyModelStyles(parentActivity.mDocumento, jsonObject);
                parentActivity.mDocumento.getSaveEditions().setUndoX(1);
                parentActivity.mDocumento.updateUI();
            });
        } catch (JSONException ignore) {}


        // Dark presets, built the same way from a separate resource.
        String stringJsonDark = parentActivity.getResources().getString(R.string.models_dark);
        try {
            JSONArray jsonArray = new JSONArray(stringJsonDark);
            LinearLayoutManager layoutManager = new LinearLayoutManager(parentActivity, LinearLayoutManager.HORIZONTAL, false);

            RecyclerView recyclerView = findViewById(R.id.rv_dark_toolmodelstyles);
            AdapterModelStyles adapter = new AdapterModelStyles(parentActivity, jsonArray, Color.BLACK);
            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(layoutManager);

            adapter.setClickListener((view, position) -> {
                JSONObject jsonObject = jsonArray.getJSONObject(position);
                crdApplyChange.applyModelStyles(parentActivity.mDocumento, jsonObject);
                parentActivity.mDocumento.getSaveEditions().setUndoX(1);
                parentActivity.mDocumento.updateUI();
            });
        } catch (JSONException ignore) {}
    }
}
