/*
 * Edits one dash pattern entry, a two-element Float array whose first value is the trace width and
 * second the space width, held in a stack shared with ToolStrokeOptions. The sheet writes into
 * that array in place, so changes reach the shared stack without copying. Slider drags call
 * previewStrokeDash on each user move and applyStrokeDash when the thumb is released. Typed values
 * are applied when a field loses focus or its keyboard action fires. Deleting removes the array
 * from the stack, refreshes the adapter and reapplies the remaining list.
 */
package br.com.midanix.dialog;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.annotation.NonNull;

import br.com.midanix.R;
import br.com.midanix.tools.ToolStrokeOptions;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.slider.Slider;
import com.google.android.material.textfield.TextInputEditText;

import java.util.Stack;

@SuppressWarnings({"FieldCanBeLocal", "SpellCheckingInspection", "ConstantConditions", "EmptyMethod"})
public class AdjustStrokeDashBottomSheet extends BottomSheetDialogFragment {


    // Kept as a field because the close and delete buttons hide the sheet through it after
    // onViewCreated has returned.
    private BottomSheetBehavior<View> bottomSheetBehavior;

    ToolStrokeOptions mToolStrokeOptions;
    // The same stack the caller holds; previews, applies and deletions all pass this whole list,
    // not just the edited entry.
    private final Stack<Float[]> mListDash;
    // The entry at the chosen index, shared by reference with the stack, so writing mDash[0] or
    // mDash[1] changes the list's entry directly.
    private final Float[] mDash;


    // Leaves both collections null, which onViewCreated treats as nothing to edit, and it
    // dismisses the sheet.
    public AdjustStrokeDashBottomSheet() {
        mListDash = null;
        mDash = null;
    }

    // The index must be a valid position in the stack, since Stack.get throws for any other index;
    // the field captures the array reference, not its values.
    public AdjustStrokeDashBottomSheet(ToolStrokeOptions mToolStrokeOptions, Stack<Float[]> mListDash, int index) {
        this.mToolStrokeOptions = mToolStrokeOptions;
        //noinspection ConstantConditions
        this.mDash = mListDash.get(index);
        this.mListDash = mListDash;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Use this as the main layout. inflate your layout here
        @SuppressLint("InflateParams") View contentView = inflater.inflate(R.layout.adjust_stroke_dash, container, false);

        return contentView;
    }


    @SuppressLint("PrivateResource")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Guard for the no-argument constructor, before any field is dereferenced.
        if (mListDash == null) {
            dismiss();
            return;
        }

        // Expand the dialog to its full height
        View parent = (View) view.getParent();
        bottomSheetBehavior = BottomSheetBehavior.from(parent);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);

        TextInputEditText input_trace_width_simple = view.findViewById(R.id.input_trace_width_adjuststrokedash);
        Slider slider_trace_width_simple = view.findViewById(R.id.slider_trace_width_adjuststrokedash);
        // Shows the slider's layout default until the dash value is loaded further down, where the
        // field is rewritten.
        input_trace_width_simple.setText(String.valueOf(slider_trace_width_simple.getValue()));

        slider_trace_width_simple.addOnChangeListener((slider, value, fromUser) -> {
            // The programmatic setValue calls further down report fromUser as false, so loading
            // the stored values does not trigger a preview.
            if (fromUser) {
                // Dragging to 12.6 stores 12.6 in the array but the field shows "12", because
                // intValue truncates.
                mDash[0] = value;
                input_trace_width_simple.setText(String.valueOf(mDash[0].intValue()));
                mToolStrokeOptions.previewStrokeDash(mListDash);
            }
        });
        slider_trace_width_simple.addOnSliderTouchListener(new Slider.OnSliderTouchListener() {
            @Override
            public void onStartTrackingTouch(@NonNull Slider slider) {}

            @Override
            @SuppressLint("UnknownNullness")
            public void onStopTrackingTouch(Slider slider) {
                // Releasing the thumb commits the list once, after the per-move previews.
                mToolStrokeOptions.applyStrokeDash(mListDash);
            }
        });


        TextInputEditText input_space_width_simple = view.findViewById(R.id.input_space_width_adjuststrokedash);
        Slider slider_space_width_simple = view.findViewById(R.id.slider_space_width_adjuststrokedash);
        input_space_width_simple.setText(String.valueOf(slider_space_width_simple.getValue()));

        slider_space_width_simple.addOnChangeListener((slider, value, fromUser) -> {
            if (fromUser) {
                mDash[1] = value;
                input_space_width_simple.setText(String.valueOf(mDash[1].intValue()));
                mToolStrokeOptions.previewStrokeDash(mListDash);
            }
        });
        slider_space_width_simple.addOnSliderTouchListener(new Slider.OnSliderTouchListener() {
            @Override
            public void onStartTrackingTouch(@NonNull Slider slider) {}

            @Override
            @SuppressLint("UnknownNullness")
            public void onStopTrackingTouch(Slider slider) {
                mToolStrokeOptions.applyStrokeDash(mListDash);
            }
        });


        // Focus loss and the NEXT action both commit the trace field; returning false from the
        // action lets the keyboard still move focus on.
        input_trace_width_simple.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                updateSliderTrace(input_trace_width_simple, slider_trace_width_simple);
            }
        });

        input_trace_width_simple.setOnEditorActionListener((textView, actionId, keyEvent) -> {
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                updateSliderTrace(input_trace_width_simple, slider_trace_width_simple);
            }
            return false;
        });

        input_space_width_simple.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                updateSliderSpace(input_space_width_simple, slider_space_width_simple);
            }
        });

        ImageButton close_adjuststrokedash = view.findViewById(R.id.close_adjuststrokedash);
        close_adjuststrokedash.setOnClickListener(v1 -> bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN));

        // The space field commits on DONE rather than NEXT, again returning false so the default
        // action still runs.
        input_space_width_simple.setOnEditorActionListener((textView, actionId, keyEvent) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                updateSliderSpace(input_space_width_simple, slider_space_width_simple);
            }
            return false;
        });

        Button delete_adjuststrokedash = view.findViewById(R.id.delete_adjuststrokedash);

        delete_adjuststrokedash.setOnClickListener(v -> {
            // Stack.remove compares with equals, which for arrays is identity, so only this exact
            // array is removed even if another entry holds the same two values.
            mListDash.remove(mDash);
            // Refreshes the adapter's view of the shortened stack, then reapplies the remaining
            // dashes.
            mToolStrokeOptions.getAdapterStrokeDash().notifyDataSetChanged();
            mToolStrokeOptions.applyStrokeDash(mListDash);

            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);

            onDestroy();
        });

        // A stored width above the slider's maximum raises the maximum first so the value lies
        // inside the range; e.g. if the maximum were 50 and the width 80, the maximum becomes 80
        // and the thumb sits at the end.
        if (mDash[0] > slider_trace_width_simple.getValueTo()) {
            slider_trace_width_simple.setValueTo(mDash[0]);
            slider_trace_width_simple.setValue(mDash[0]);
        } else {
            slider_trace_width_simple.setValue(mDash[0]);
        }

        if (mDash[1] > slider_space_width_simple.getValueTo()) {
            slider_space_width_simple.setValueTo(mDash[1]);
            slider_space_width_simple.setValue(mDash[1]);
        } else {
            slider_space_width_simple.setValue(mDash[1]);
        }

        // The final field text uses the truncated whole number, so a width of 4.5 shows as "4".
        input_trace_width_simple.setText(String.valueOf(mDash[0].intValue()));
        input_space_width_simple.setText(String.valueOf(mDash[1].intValue()));
    }

    // Null or empty text changes nothing. Unparsable text restores the field to the current width.
    // A parsed value is stored, pushed into the slider (stretching its maximum when needed) and
    // applied at once, with no preview step.
    private void updateSliderTrace(TextInputEditText trace, Slider slider) {
        if (trace.getText() != null) {
            String string = trace.getText().toString();
            if (!string.isEmpty()) {
                // Decimal input such as "3.5" is stored as 3.5 even though the field later shows
                // whole numbers. Text that is not a number falls back to the last width.
                float v;
                try {
                    v = Float.parseFloat(string);
                } catch (NumberFormatException e) {
                    trace.setText(String.valueOf(mDash[0].intValue()));
                    return;
                }
                mDash[0] = v;
                if (v > slider.getValueTo()) {
                    slider.setValueTo(v);
                    slider.setValue(v);
                } else {
                    slider.setValue(v);
                }
                mToolStrokeOptions.applyStrokeDash(mListDash);
            }
        }
    }

    // Same steps as updateSliderTrace, working on index 1, the space width.
    private void updateSliderSpace(TextInputEditText space, Slider slider) {
        if (space.getText() != null) {
            String string = space.getText().toString();
            if (!string.isEmpty()) {
                float v;
                try {
                    v = Float.parseFloat(string);
                } catch (NumberFormatException e) {
                    space.setText(String.valueOf(mDash[1].intValue()));
                    return;
                }
                mDash[1] = v;
                if (v > slider.getValueTo()) {
                    slider.setValueTo(v);
                    slider.setValue(v);
                } else {
                    slider.setValue(v);
                }
                mToolStrokeOptions.applyStrokeDash(mListDash);
            }
        }
    }

}
