/*
 * Binds the adjust_stroke_dash layout, a CoordinatorLayout sheet with close and delete buttons, a
 * drag handle, and a text input plus a slider for each of two widths, to typed fields. Both
 * inflate overloads inflate unattached and call bind. bind casts the root, looks up seven children
 * in order, and either returns a filled instance or throws naming the first id it could not find.
 * getRoot and bottomSheetMainMenu return the same root view.
 */
package br.com.midanix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.midanix.R;

import com.google.android.material.bottomsheet.BottomSheetDragHandleView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.slider.Slider;
import com.google.android.material.textfield.TextInputEditText;

public final class AdjustStrokeDashBinding implements ViewBinding {
    /**
     * Root returned by getRoot; bind also stores it as bottomSheetMainMenu.
     */
    @NonNull
    private final CoordinatorLayout rootView;

    /**
     * Filled from the cast root rather than a child lookup, so it aliases rootView.
     */
    @NonNull
    public final CoordinatorLayout bottomSheetMainMenu;

    @NonNull
    public final ImageButton closeAdjuststrokedash;

    @NonNull
    public final MaterialButton deleteAdjuststrokedash;

    @NonNull
    public final BottomSheetDragHandleView dragHandleMainMenu;

    @NonNull
    public final TextInputEditText inputSpaceWidthAdjuststrokedash;

    @NonNull
    public final TextInputEditText inputTraceWidthAdjuststrokedash;

    @NonNull
    public final Slider sliderSpaceWidthAdjuststrokedash;

    @NonNull
    public final Slider sliderTraceWidthAdjuststrokedash;

    /**
     * Private; bind is the only caller and reaches it only after all seven lookups returned
     * non-null views.
     */
    private AdjustStrokeDashBinding(@NonNull CoordinatorLayout rootView,
            @NonNull CoordinatorLayout bottomSheetMainMenu,
            @NonNull ImageButton closeAdjuststrokedash,
            @NonNull MaterialButton deleteAdjuststrokedash,
            @NonNull BottomSheetDragHandleView dragHandleMainMenu,
            @NonNull TextInputEditText inputSpaceWidthAdjuststrokedash,
            @NonNull TextInputEditText inputTraceWidthAdjuststrokedash,
            @NonNull Slider sliderSpaceWidthAdjuststrokedash,
            @NonNull Slider sliderTraceWidthAdjuststrokedash) {
        this.rootView = rootView;
        this.bottomSheetMainMenu = bottomSheetMainMenu;
        this.closeAdjuststrokedash = closeAdjuststrokedash;
        this.deleteAdjuststrokedash = deleteAdjuststrokedash;
        this.dragHandleMainMenu = dragHandleMainMenu;
        this.inputSpaceWidthAdjuststrokedash = inputSpaceWidthAdjuststrokedash;
        this.inputTraceWidthAdjuststrokedash = inputTraceWidthAdjuststrokedash;
        this.sliderSpaceWidthAdjuststrokedash = sliderSpaceWidthAdjuststrokedash;
        this.sliderTraceWidthAdjuststrokedash = sliderTraceWidthAdjuststrokedash;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and no attachment, leaving the caller to add the returned root to a
     * container.
     */
    @NonNull
    public static AdjustStrokeDashBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflation never attaches, so the inflater returns the layout root and not the parent, which
     * bind requires. Attachment happens through addView only when requested, so attachToParent
     * true needs a non-null parent.
     */
    @NonNull
    public static AdjustStrokeDashBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.adjust_stroke_dash, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AdjustStrokeDashBinding bind(@NonNull View rootView) {
        // The cast precedes the lookups, so a root of another type throws ClassCastException
        // before any id is checked.
        CoordinatorLayout typedRootView = (CoordinatorLayout) rootView;

        int id;
        // Each lookup searches the root's descendants. A null result breaks to the code after this
        // block while id still holds the failing id, so only the first missing view in this order
        // is reported: if close_adjuststrokedash and slider_trace_width_adjuststrokedash were both
        // absent, the message names close_adjuststrokedash.
        missingId: {
            id = R.id.close_adjuststrokedash;
            ImageButton closeAdjuststrokedash = ViewBindings.findChildViewById(rootView, id);
            if (closeAdjuststrokedash == null) {
                break missingId;
            }

            id = R.id.delete_adjuststrokedash;
            MaterialButton deleteAdjuststrokedash = ViewBindings.findChildViewById(rootView, id);
            if (deleteAdjuststrokedash == null) {
                break missingId;
            }

            id = R.id.drag_handle_main_menu;
            BottomSheetDragHandleView dragHandleMainMenu = ViewBindings.findChildViewById(rootView, id);
            if (dragHandleMainMenu == null) {
                break missingId;
            }

            id = R.id.input_space_width_adjuststrokedash;
            TextInputEditText inputSpaceWidthAdjuststrokedash = ViewBindings.findChildViewById(rootView, id);
            if (inputSpaceWidthAdjuststrokedash == null) {
                break missingId;
            }

            id = R.id.input_trace_width_adjuststrokedash;
            TextInputEditText inputTraceWidthAdjuststrokedash = ViewBindings.findChildViewById(rootView, id);
            if (inputTraceWidthAdjuststrokedash == null) {
                break missingId;
            }

            id = R.id.slider_space_width_adjuststrokedash;
            Slider sliderSpaceWidthAdjuststrokedash = ViewBindings.findChildViewById(rootView, id);
            if (sliderSpaceWidthAdjuststrokedash == null) {
                break missingId;
            }

            id = R.id.slider_trace_width_adjuststrokedash;
            Slider sliderTraceWidthAdjuststrokedash = ViewBindings.findChildViewById(rootView, id);
            if (sliderTraceWidthAdjuststrokedash == null) {
                break missingId;
            }

            // Reached only when all seven lookups succeeded; the root fills both the rootView and
            // bottomSheetMainMenu parameters.
            return new AdjustStrokeDashBinding((CoordinatorLayout) rootView, typedRootView,
                    closeAdjuststrokedash, deleteAdjuststrokedash, dragHandleMainMenu,
                    inputSpaceWidthAdjuststrokedash, inputTraceWidthAdjuststrokedash,
                    sliderSpaceWidthAdjuststrokedash, sliderTraceWidthAdjuststrokedash);
        }
        // Converts the failing id into its resource name for the message, so a layout missing a
        // required view fails at bind time with that name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
