/*
 * A panel that edits the stroke of the shapes selected in the Documento. It has two tabs: a list
 * of preset styles read from resources, and an adjust tab with a width slider and text field, dash
 * segments, and toggles for position, join and cap. Preview methods change the shapes' paints
 * directly and record no undo step. Apply methods go through crdApplyChange, mark one undo step
 * and redraw. While updateData copies the last selected shape into the controls, isCheckFromUser
 * is false so the listeners don't write those values back. The selection listener is set in
 * onStart and cleared in onStop.
 */
package br.com.midanix.tools;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.midanix.MainActivity;
import br.com.midanix.R;
import br.com.midanix.adapters.AdapterStrokeDash;
import br.com.midanix.adapters.AdapterStrokeDashStyles;
import br.com.midanix.crd.crdApplyChange;
import br.com.midanix.crd.crdFormas;
import br.com.midanix.crd.crdReadDataFile;
import br.com.midanix.dialog.AdjustStrokeDashBottomSheet;
import br.com.midanix.draw.Forma;
import br.com.midanix.draw.FormasSelected;
import br.com.midanix.draw.GroupForma;
import br.com.midanix.objects.StrokeStyle;
import br.com.midanix.views.Documento;

import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.slider.Slider;
import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Locale;
import java.util.Objects;
import java.util.Stack;

import org.json.JSONException;
import org.json.JSONObject;

public class ToolStrokeOptions extends Fragment {

    private MainActivity mMainActivity;
    private Documento mDocumento;
    private AdapterStrokeDash adapterStrokeDash;
    private MaterialCheckBox cbDashOutline;
    /**
     * Flat dash pattern of alternating on and off lengths. It is set from a clicked preset or from
     * the last selected shape in updateData, and applyStrokeDash() passes it on unchanged,
     * including null.
     */
    float[] mIntervalDash;
    private RecyclerView recyclerViewStrokeDash;
    /**
     * False only while code sets the toggles or the checkbox itself. The listeners then just show
     * or hide layouts instead of applying changes, so every path that clears it must set it back
     * to true.
     */
    private boolean isCheckFromUser = true;
    private MaterialButtonToggleGroup groupStrokePosition, groupStrokeJoin, groupStrokeCap;
    private Slider sbStrokeWidth;
    private TextInputEditText inputStrokeWidth;
    /**
     * Current width shared by the slider, the text field and every width preview or apply;
     * setWidthValue copies it into both controls.
     */
    private float mStrokeWidth;
    /**
     * Kept in a field so the previous listener can be removed before a new one is added on each
     * touch, and again in onDestroy.
     */
    private View.OnLayoutChangeListener keyboardLayoutListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tool_stroke_options, container, false);
        mMainActivity = (MainActivity) getActivity();
        // Everything below is wired only when the host is a MainActivity; otherwise the inflated
        // view is returned with no listeners.
        if (mMainActivity != null) {
            mDocumento = mMainActivity.mDocumento;

            Stack<StrokeStyle> dashList = new Stack<>();
            // Each array entry is a string resource id whose text is JSON with keys "w" (width),
            // "c" (cap) and "d" (dash intervals).
            TypedArray strokeStyle = mMainActivity.getResources().obtainTypedArray(R.array.stroke_style_list);

            for (int i = 0, n = strokeStyle.length(); i < n; i++) {
                int id = strokeStyle.getResourceId(i, 0);
                // An id of 0 means the entry is not a resource, so it is skipped and the preset
                // list can be shorter than the array.
                if (id > 0) {
                    String jsonPreferences = mMainActivity.getResources().getString(id);
                    // Defaults for a failed parse: fields read before the failing key keep their
                    // values. For example, a missing "d" still adds the style with its width and
                    // cap but a null dash.
                    float width = 0;
                    Paint.Cap cap = Paint.Cap.BUTT;
                    float[] dash = null;
                    try {
                        JSONObject jsonObject = new JSONObject(jsonPreferences);
                        width = (float) jsonObject.getDouble("w");
                        // "c" indexes Paint.Cap.values() by ordinal: 0 is BUTT, 1 is ROUND, 2 is
                        // SQUARE.
                        cap = Paint.Cap.values()[jsonObject.getInt("c")];
                        dash = crdReadDataFile.floatDataArray(jsonObject.getJSONArray("d"));
                    } catch (JSONException ignored) {}
                    dashList.add(new StrokeStyle(width, cap, dash));
                }
            }

            // The TypedArray must be recycled once read; ids were already copied out in the loop.
            strokeStyle.recycle();

            LinearLayout layoutStyles = view.findViewById(R.id.layout_styles_toolstrokeoptions);
            LinearLayout layoutAdjust = view.findViewById(R.id.adjust_toolstrokeoptions);
            RecyclerView recyclerViewStrokeStyle = view.findViewById(R.id.rv_stroke_styles);
            AdapterStrokeDashStyles adapterStrokeDashStyle = new AdapterStrokeDashStyles(mMainActivity, dashList);

            recyclerViewStrokeStyle.setAdapter(adapterStrokeDashStyle);
            recyclerViewStrokeStyle.setLayoutManager(new LinearLayoutManager(mMainActivity, RecyclerView.VERTICAL, false));
            // A preset applies width, dash and cap as three separate apply calls, each marking its
            // own undo step.
            adapterStrokeDashStyle.setClickListener((view1, position) -> {
                StrokeStyle strokeStyle1 = adapterStrokeDashStyle.getDashList().get(position);
                mStrokeWidth = strokeStyle1.getStrokeWidth();
                mIntervalDash = strokeStyle1.getDash();
                applyStrokeWidth();
                applyStrokeDash();
                applyStrokeCap(strokeStyle1.getCap());
            });
            ChipGroup groupStroke = view.findViewById(R.id.group_stroke_toolstrokeoptions);
            // Opening the adjust tab runs updateData first, so its controls show the selection's
            // stroke before they become visible.
            groupStroke.setOnCheckedStateChangeListener((chipGroup, list) -> {
                int checkedId = list.get(0);
                if (checkedId == R.id.cp_styles_toolstrokeoptions) {
                    layoutStyles.setVisibility(View.VISIBLE);
                    layoutAdjust.setVisibility(View.GONE);
                } else if (checkedId == R.id.cp_adjust_toolstrokeoptions) {
                    updateData();
                    layoutStyles.setVisibility(View.GONE);
                    layoutAdjust.setVisibility(View.VISIBLE);
                }
            });
            ImageButton btClose = view.findViewById(R.id.close_toolstrokeoptions);
            // Closing goes through the back dispatcher, so it behaves the same as a back press.
            btClose.setOnClickListener(view1 -> mMainActivity.getOnBackPressedDispatcher().onBackPressed());

            inputStrokeWidth = view.findViewById(R.id.input_stroke_width_toolstrokeoptions);
            sbStrokeWidth = view.findViewById(R.id.slider_stroke_width_toolstrokeoptions);

            // On Done, text that can't be parsed returns early, leaving mStrokeWidth and the typed
            // text as they were.
            inputStrokeWidth.setOnEditorActionListener((textView, actionId, keyEvent) -> {
                if(actionId == EditorInfo.IME_ACTION_DONE){
                    try {
                        mStrokeWidth = Float.parseFloat(String.valueOf(inputStrokeWidth.getText()));
                    } catch (NumberFormatException e) {
                        return false;
                    }
                    // Reformats the field, so typing "3" shows "3.00", and raises the slider
                    // maximum if the value exceeds it.
                    setWidthValue();
                    // The dash is rescaled to the typed width, as the slider's preview does.
                    previewStrokeWidth();
                    applyStrokeWidth();
                    inputStrokeWidth.clearFocus();
                }
                // The action is not consumed, so the editor's default Done handling still runs.
                return false;
            });

            inputStrokeWidth.setOnTouchListener((view1, motionEvent) -> {
                // Each press replaces the layout listener on the Documento view, so only one is
                // ever attached; returning false lets the field still take focus.
                if (motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    // Keyboard closed (layout grew back): drop focus and restore the current value
                    mMainActivity.mDocumento.removeOnLayoutChangeListener(keyboardLayoutListener);
                    keyboardLayoutListener = (v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
                        if (inputStrokeWidth.isFocused()) {
                            // A growing bottom edge is read as the keyboard closing. The field
                            // then shows mStrokeWidth again, dropping any text that was never
                            // submitted with Done.
                            if (bottom > oldBottom) {
                                inputStrokeWidth.clearFocus();
                                String value = String.format(Locale.US, "%.2f", mStrokeWidth);
                                inputStrokeWidth.setText(value);
                            }
                        }
                    };
                    mMainActivity.mDocumento.addOnLayoutChangeListener(keyboardLayoutListener);
                }
                return false;
            });

            // mStrokeWidth is still 0 here, so the slider starts at 0 and the field at "0.00"
            // until updateData runs.
            setWidthValue();

            sbStrokeWidth.addOnChangeListener((slider, value, fromUser) -> {
                // setWidthValue calls setValue with fromUser false, so this listener ignores its
                // own updates. A drag only previews; the change is applied once in
                // onStopTrackingTouch.
                if (fromUser) {
                    mStrokeWidth = value;
                    setWidthValue();
                    previewStrokeWidth();
                }
            });

            sbStrokeWidth.addOnSliderTouchListener(new Slider.OnSliderTouchListener() {
                @Override
                public void onStartTrackingTouch(@NonNull Slider slider) {

                }

                @Override
                public void onStopTrackingTouch(@NonNull Slider slider) {
                    // Applying only when the drag ends gives one undo step per drag instead of one
                    // per slider tick.
                    applyStrokeWidth();
                }
            });

            LinearLayout layoutDashOutline = view.findViewById(R.id.layout_dash_outline);
            recyclerViewStrokeDash = view.findViewById(R.id.rv_stroke_dash);
            Stack<Float[]> intervalList = new Stack<>();
            // The dash list starts with one segment of on 1 and off 1.
            intervalList.add(new Float[]{1f, 1f});
            adapterStrokeDash = new AdapterStrokeDash(mMainActivity, intervalList);
            recyclerViewStrokeDash.setAdapter(adapterStrokeDash);
            LinearLayoutManager layoutManager = new LinearLayoutManager(mMainActivity, RecyclerView.HORIZONTAL, false);
            recyclerViewStrokeDash.setLayoutManager(layoutManager);
            // The click listener belongs to the adapter instance, so it must be set again whenever
            // a new adapter is created.
            setAdapterDashClickListener();

            cbDashOutline = view.findViewById(R.id.cb_dash_outline);
            cbDashOutline.setOnCheckedChangeListener((compoundButton, isChecked) -> {
                // When the user checks the box, the segments reset to a single {1, 1} and are
                // applied. Unchecking applies an empty list, which clears the dash and records an
                // undo step.
                if(isCheckFromUser){
                    if(isChecked){
                        layoutDashOutline.setVisibility(View.VISIBLE);
                        Stack<Float[]> intervalList1 = new Stack<>();
                        intervalList1.add(new Float[]{1f, 1f});
                        adapterStrokeDash = new AdapterStrokeDash(mMainActivity, intervalList1);
                        recyclerViewStrokeDash.setAdapter(adapterStrokeDash);
                        setAdapterDashClickListener();
                        applyStrokeDash(adapterStrokeDash.getDashList());
                    }else{
                        layoutDashOutline.setVisibility(View.GONE);
                        applyStrokeDash(new Stack<>());
                    }
                }else{
                    if(isChecked){
                        layoutDashOutline.setVisibility(View.VISIBLE);
                    }else{
                        layoutDashOutline.setVisibility(View.GONE);
                    }
                }
            });

            groupStrokePosition = view.findViewById(R.id.toggle_group_stroke_position);
            groupStrokePosition.addOnButtonCheckedListener((materialButtonToggleGroup, checkedId, isChecked) -> {
                // Front maps to position 1 and back to 0, the same mapping updateData reads from
                // mStrokePosition.
                if(isChecked && isCheckFromUser){
                    if(checkedId == R.id.btn_stroke_front){
                        applyStrokePosition(1);
                    }else if(checkedId == R.id.btn_stroke_back){
                        applyStrokePosition(0);
                    }
                }
            });
            groupStrokeJoin = view.findViewById(R.id.toggle_group_stroke_join);
            groupStrokeJoin.addOnButtonCheckedListener((materialButtonToggleGroup, checkedId, isChecked) -> {
                if(isChecked && isCheckFromUser){
                    if(checkedId == R.id.btn_stroke_join_miter){
                        applyStrokeJoin(Paint.Join.MITER);
                    }else if(checkedId == R.id.btn_stroke_join_round){
                        applyStrokeJoin(Paint.Join.ROUND);
                    }else if(checkedId == R.id.btn_stroke_join_bevel){
                        applyStrokeJoin(Paint.Join.BEVEL);
                    }
                }
            });
            groupStrokeCap = view.findViewById(R.id.toggle_group_stroke_cap);
            groupStrokeCap.addOnButtonCheckedListener((materialButtonToggleGroup, checkedId, isChecked) -> {
                // Each cap choice is passed to applyStrokeCap, which records one undo step.
                if(isChecked && isCheckFromUser){
                    if(checkedId == R.id.btn_stroke_cap_butt){
                        applyStrokeCap(Paint.Cap.BUTT);
                    }else if(checkedId == R.id.btn_stroke_cap_round){
                        applyStrokeCap(Paint.Cap.ROUND);
                    }else if(checkedId == R.id.btn_stroke_cap_square){
                        applyStrokeCap(Paint.Cap.SQUARE);
                    }
                }
            });
            Button btnAddNewDash = view.findViewById(R.id.btn_add_new_dash);
            btnAddNewDash.setOnClickListener(view1 -> {
                // Appends a new {1, 1} segment and applies the whole list again.
                adapterStrokeDash.addNewDash(1f, 1f);
                applyStrokeDash(adapterStrokeDash.getDashList());
            });

            ImageView ivRemoveStrokeWidth = view.findViewById(R.id.iv_remove_toolstrokeoptions);
            ivRemoveStrokeWidth.setOnClickListener(view1 -> {
                // Resets the width to 0 and applies it; the slider and text field are not updated
                // here.
                mStrokeWidth = 0;
                applyStrokeWidth();
            });

            // The toolbox stays hidden while this panel exists and is shown again in onDestroy.
            mDocumento.getToolBox().hideToolBox();
        }
        return view;
    }

    private void setAdapterDashClickListener() {
        // Opens the adjust sheet with this fragment, the adapter's live segment list and the
        // tapped index.
        adapterStrokeDash.setClickListener((view, position) -> {
            AdjustStrokeDashBottomSheet adjustStrokeDashBottomSheet = new AdjustStrokeDashBottomSheet(this, adapterStrokeDash.getDashList(), position);
            adjustStrokeDashBottomSheet.show(mMainActivity.getSupportFragmentManager(), "Ajuste do Tracejado");
        });
    }

    /**
     * Raises the slider's valueTo before setValue when the width is above it. For example, a
     * maximum of 50 and a width of 80 make 80 the new maximum. The maximum is never lowered.
     */
    private void setWidthValue() {
        if (mStrokeWidth > sbStrokeWidth.getValueTo()) {
            sbStrokeWidth.setValueTo(mStrokeWidth);
            sbStrokeWidth.setValue(mStrokeWidth);
        } else {
            sbStrokeWidth.setValue(mStrokeWidth);
        }
        // Locale.US keeps '.' as the decimal point, which Float.parseFloat in the Done handler
        // expects.
        String value = String.format(Locale.US, "%.2f", mStrokeWidth);
        inputStrokeWidth.setText(value);
    }

    /**
     * Sets the width directly on each selected shape's stroke paint, going one level into groups,
     * and rescales its dash with updateIntervalDash. No undo step is recorded.
     */
    private void previewStrokeWidth() {
        FormasSelected formasSelected = mMainActivity.mDocumento.getFormasSelected();
        if(formasSelected.isSelected()) {
            for(Forma forma : formasSelected.getFormas()) {
                if(forma instanceof GroupForma) {
                    for(Forma forma1 : ((GroupForma) forma).getFormas()) {
                        forma1.getPaintStroke().setStrokeWidth(mStrokeWidth);
                        forma1.updateIntervalDash(mStrokeWidth);
                    }
                }else{
                    forma.getPaintStroke().setStrokeWidth(mStrokeWidth);
                    forma.updateIntervalDash(mStrokeWidth);
                }
                mMainActivity.mDocumento.updateUI();
            }
        }
    }

    /**
     * The undo step and redraw happen only if crdApplyChange succeeds; on JSONException the error
     * is sent to Crashlytics and the document is not redrawn.
     */
    private void applyStrokeWidth() {
        try {
            crdApplyChange.applyStrokeWidth(mDocumento, mStrokeWidth);
            mDocumento.getSaveEditions().setUndoX(1);
            mDocumento.updateUI();
        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().log(Objects.requireNonNull(e.getMessage()));
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Uses the same apply, undo mark and redraw sequence as applyStrokeWidth, with 1 for front and
     * 0 for back.
     */
    private void applyStrokePosition(int position) {
        try {
            crdApplyChange.applyStrokePosition(mDocumento, position);
            mDocumento.getSaveEditions().setUndoX(1);
            mDocumento.updateUI();
        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().log(Objects.requireNonNull(e.getMessage()));
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    private void applyStrokeJoin(Paint.Join join) {
        try {
            crdApplyChange.applyStrokeJoin(mDocumento, join);
            mDocumento.getSaveEditions().setUndoX(1);
            mDocumento.updateUI();
        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().log(Objects.requireNonNull(e.getMessage()));
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
    private void applyStrokeCap(Paint.Cap cap) {
        try {
            crdApplyChange.applyStrokeJoin(mDocumento, cap);
            mDocumento.getSaveEditions().setUndoX(1);
            mDocumento.updateUI();
        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().log(Objects.requireNonNull(e.getMessage()));
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Flattens the segment pairs into one array, with pair i at indexes 2i and 2i+1. For example,
     * [{4,2},{1,3}] becomes [4,2,1,3]. An empty list applies a null dash and unchecks the box.
     * Nothing happens without a selection.
     */
    public void applyStrokeDash(Stack<Float[]> stack) {
        FormasSelected formasSelected = mMainActivity.mDocumento.getFormasSelected();
        if (formasSelected.isSelected()) {
            if (!stack.isEmpty()) {
                float[] intervalDash = new float[stack.size() * 2];
                for (int i = 0; i < stack.size(); i++) {
                    intervalDash[i + i] = stack.get(i)[0];
                    intervalDash[i + i + 1] = stack.get(i)[1];
                }
                try {
                    crdApplyChange.applyStrokeDash(mDocumento, intervalDash);
                    mDocumento.getSaveEditions().setUndoX(1);
                } catch (JSONException e) {
                    FirebaseCrashlytics.getInstance().log(Objects.requireNonNull(e.getMessage()));
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            } else {
                try {
                    crdApplyChange.applyStrokeDash(mDocumento, null);
                    mDocumento.getSaveEditions().setUndoX(1);
                } catch (JSONException e) {
                    FirebaseCrashlytics.getInstance().log(Objects.requireNonNull(e.getMessage()));
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
                // setChecked(false) runs with isCheckFromUser true, so if the box was checked, its
                // listener hides the segment layout and applies an empty list again.
                cbDashOutline.setChecked(false);
            }
            mDocumento.updateUI();
        }
    }

    /**
     * Applies mIntervalDash as it is, so a preset whose "d" failed to parse passes null to
     * crdApplyChange.
     */
    public void applyStrokeDash() {
        FormasSelected formasSelected = mMainActivity.mDocumento.getFormasSelected();
        if (formasSelected.isSelected()) {
            try {
                crdApplyChange.applyStrokeDash(mDocumento, mIntervalDash);
                mDocumento.getSaveEditions().setUndoX(1);
            } catch (JSONException e) {
                FirebaseCrashlytics.getInstance().log(Objects.requireNonNull(e.getMessage()));
                FirebaseCrashlytics.getInstance().recordException(e);
            }

            mDocumento.updateUI();
        }
    }

    /**
     * Uses the same flattening as applyStrokeDash but sets the pattern on each selected shape
     * directly, with no undo step.
     */
    public void previewStrokeDash(Stack<Float[]> stack) {
        FormasSelected formasSelected = mMainActivity.mDocumento.getFormasSelected();
        if (formasSelected.isSelected()) {
            if (!stack.isEmpty()) {
                float[] intervalDash = new float[stack.size() * 2];
                for (int i = 0; i < stack.size(); i++) {
                    intervalDash[i + i] = stack.get(i)[0];
                    intervalDash[i + i + 1] = stack.get(i)[1];
                }
                for(Forma forma : formasSelected.getFormas()) {
                    forma.setIntervalDash(intervalDash);
                    mMainActivity.mDocumento.updateUI();
                }
            } else {
                for(Forma forma : formasSelected.getFormas()) {
                    // An empty list removes the path effect on every selected shape. The checkbox
                    // is then unchecked under the guard, so its listener only hides the segment
                    // layout.
                    forma.paintStroke.setPathEffect(null);
                    mMainActivity.mDocumento.updateUI();
                }
                isCheckFromUser = false;
                cbDashOutline.setChecked(false);
                isCheckFromUser = true;
            }
        }
    }

    /**
     * The adapter is replaced by the checkbox and by updateData, so a reference kept from an
     * earlier call may point to a list no longer on screen.
     */
    public AdapterStrokeDash getAdapterStrokeDash() {
        return adapterStrokeDash;
    }

    /**
     * Does nothing unless the width field has focus; then it hides the soft keyboard and drops
     * focus.
     */
    public void onBackPress() {
        if(inputStrokeWidth.isFocused()) {
            InputMethodManager inputMethodManager = (InputMethodManager) mMainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(inputStrokeWidth.getWindowToken(), 0);
            inputStrokeWidth.clearFocus();
        }
    }

    private void updateData() {
        FormasSelected formasSelected = mDocumento.getFormasSelected();
        if (formasSelected.isSelected()) {
            // Controls follow the last shape in the selection. Joins or caps other than the three
            // listed leave their toggle group unchanged.
            Forma forma = formasSelected.getFormas().lastElement();
            mStrokeWidth =  forma.getStrokeWidth();
            setWidthValue();
            isCheckFromUser = false;
            if (forma.mStrokePosition == 0) {
                groupStrokePosition.check(R.id.btn_stroke_back);
            } else {
                groupStrokePosition.check(R.id.btn_stroke_front);
            }
            if (forma.paintStroke.getStrokeJoin() == Paint.Join.MITER) {
                groupStrokeJoin.check(R.id.btn_stroke_join_miter);
            } else if (forma.paintStroke.getStrokeJoin() == Paint.Join.BEVEL) {
                groupStrokeJoin.check(R.id.btn_stroke_join_bevel);
            } else if (forma.paintStroke.getStrokeJoin() == Paint.Join.ROUND) {
                groupStrokeJoin.check(R.id.btn_stroke_join_round);
            }
            if (forma.paintStroke.getStrokeCap() == Paint.Cap.BUTT){
                groupStrokeCap.check(R.id.btn_stroke_cap_butt);
            }else if(forma.paintStroke.getStrokeCap() == Paint.Cap.ROUND){
                groupStrokeCap.check(R.id.btn_stroke_cap_round);
            }else if(forma.paintStroke.getStrokeCap() == Paint.Cap.SQUARE){
                groupStrokeCap.check(R.id.btn_stroke_cap_square);
            }

            // The segment list is rebuilt in pairs from the shape's stored pattern, so [4,2,1,3]
            // becomes {4,2} and {1,3}. It is shown in a new adapter before the box is checked
            // under the guard.
            if (forma.paintStroke.getPathEffect() != null) {
                mIntervalDash = forma.mIntervalDash;
                Stack<Float[]> intervalList = new Stack<>();
                for (int i = 0; i < mIntervalDash.length; i += 2) {
                    intervalList.add(new Float[]{mIntervalDash[i], mIntervalDash[i + 1]});
                }
                adapterStrokeDash = new AdapterStrokeDash(mMainActivity, intervalList);
                recyclerViewStrokeDash.setAdapter(adapterStrokeDash);
                setAdapterDashClickListener();
                cbDashOutline.setChecked(true);
            } else {
                cbDashOutline.setChecked(false);
            }
            isCheckFromUser = true;
        }else{
            // With no selection, only the keyboard and focus on the width field are dropped.
            onBackPress();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Every selection change refreshes the controls while the fragment is started; onStop
        // passes null in its place.
        crdFormas.addOnSelectFormaListener(formas -> updateData());
    }

    @Override
    public void onStop() {
        super.onStop();
        crdFormas.addOnSelectFormaListener(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the keyboard listener, shows the toolbox again and hides the action bar's
        // toolbar icon.
        if(mMainActivity.mDocumento != null) {
            mMainActivity.mDocumento.removeOnLayoutChangeListener(keyboardLayoutListener);
            mDocumento.getToolBox().showToolBox();
            mDocumento.getMainActivity().mainBinding.actionbar.ibActionbarIconToolbar.setVisibility(View.GONE);
        }
    }
}
