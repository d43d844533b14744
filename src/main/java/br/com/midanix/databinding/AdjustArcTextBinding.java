/*
 * Binds the adjust_arc_text layout, whose root is a CoordinatorLayout, to typed final fields so
 * callers reach its buttons, chips, text inputs, sliders and two LinearLayouts without repeated
 * lookups. Both inflate overloads inflate the layout unattached and pass the root to bind. bind
 * looks up each required child by id in a fixed order, then either builds an instance through the
 * private constructor or throws, naming the first id it did not find. The root also fills
 * bottomSheetMainMenu, so getRoot and that field return the same view, and instances hold nothing
 * beyond these view references.
 */
package br.com.midanix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.midanix.R;

import com.google.android.material.bottomsheet.BottomSheetDragHandleView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.slider.Slider;
import com.google.android.material.textfield.TextInputEditText;

public final class AdjustArcTextBinding implements ViewBinding {
    /**
     * Root of the inflated tree and the value getRoot returns; bind stores the same object again
     * in bottomSheetMainMenu.
     */
    @NonNull
    private final CoordinatorLayout rootView;

    /**
     * Not looked up by id: bind passes its cast of the root here, so this field and rootView refer
     * to one view and changes through either reach the same sheet.
     */
    @NonNull
    public final CoordinatorLayout bottomSheetMainMenu;

    @NonNull
    public final ImageButton btnBackArctext;

    @NonNull
    public final MaterialButton btnClearArctext;

    @NonNull
    public final MaterialButton btnInverterArctext;

    @NonNull
    public final MaterialButton btnResetArctext;

    @NonNull
    public final ChipGroup chipgroupArctext;

    @NonNull
    public final Chip cpArcArctext;

    @NonNull
    public final Chip cpTextArctext;

    @NonNull
    public final BottomSheetDragHandleView dragHandleMainMenu;

    @NonNull
    public final TextInputEditText inputAngleArctext;

    @NonNull
    public final TextInputEditText inputDistanceArctext;

    @NonNull
    public final TextInputEditText inputEllipseArctext;

    @NonNull
    public final TextInputEditText inputRadiusArctext;

    @NonNull
    public final LinearLayout layoutAdjustArcArctext;

    @NonNull
    public final LinearLayout layoutAdjustTxtArctext;

    @NonNull
    public final Slider sliderAngleArctext;

    @NonNull
    public final Slider sliderDistanceArctext;

    @NonNull
    public final Slider sliderEllipseArctext;

    @NonNull
    public final Slider sliderRadiusArctext;

    /**
     * Private, so instances come only from bind after every lookup returned non-null; it just
     * stores the references it is given.
     */
    private AdjustArcTextBinding(@NonNull CoordinatorLayout rootView,
            @NonNull CoordinatorLayout bottomSheetMainMenu, @NonNull ImageButton btnBackArctext,
            @NonNull MaterialButton btnClearArctext, @NonNull MaterialButton btnInverterArctext,
            @NonNull MaterialButton btnResetArctext, @NonNull ChipGroup chipgroupArctext,
            @NonNull Chip cpArcArctext, @NonNull Chip cpTextArctext,
            @NonNull BottomSheetDragHandleView dragHandleMainMenu,
            @NonNull TextInputEditText inputAngleArctext,
            @NonNull TextInputEditText inputDistanceArctext,
            @NonNull TextInputEditText inputEllipseArctext,
            @NonNull TextInputEditText inputRadiusArctext,
            @NonNull LinearLayout layoutAdjustArcArctext,
            @NonNull LinearLayout layoutAdjustTxtArctext, @NonNull Slider sliderAngleArctext,
            @NonNull Slider sliderDistanceArctext, @NonNull Slider sliderEllipseArctext,
            @NonNull Slider sliderRadiusArctext) {
        this.rootView = rootView;
        this.bottomSheetMainMenu = bottomSheetMainMenu;
        this.btnBackArctext = btnBackArctext;
        this.btnClearArctext = btnClearArctext;
        this.btnInverterArctext = btnInverterArctext;
        this.btnResetArctext = btnResetArctext;
        this.chipgroupArctext = chipgroupArctext;
        this.cpArcArctext = cpArcArctext;
        this.cpTextArctext = cpTextArctext;
        this.dragHandleMainMenu = dragHandleMainMenu;
        this.inputAngleArctext = inputAngleArctext;
        this.inputDistanceArctext = inputDistanceArctext;
        this.inputEllipseArctext = inputEllipseArctext;
        this.inputRadiusArctext = inputRadiusArctext;
        this.layoutAdjustArcArctext = layoutAdjustArcArctext;
        this.layoutAdjustTxtArctext = layoutAdjustTxtArctext;
        this.sliderAngleArctext = sliderAngleArctext;
        this.sliderDistanceArctext = sliderDistanceArctext;
        this.sliderEllipseArctext = sliderEllipseArctext;
        this.sliderRadiusArctext = sliderRadiusArctext;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and no attachment, so the root gets no layout params from a
     * container; the caller must add it somewhere itself.
     */
    @NonNull
    public static AdjustArcTextBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Always asks the inflater not to attach and attaches afterwards. Attaching inside inflate
     * would return the parent instead of the layout root, and bind needs the layout root. Passing
     * parent still lets the root take layout params from it. When attachToParent is true, parent
     * must be non-null because addView is called on it.
     */
    @NonNull
    public static AdjustArcTextBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.adjust_arc_text, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Does not inflate, so it can wrap any view tree built from this layout, for example one
     * inflated elsewhere and passed in.
     */
    @NonNull
    public static AdjustArcTextBinding bind(@NonNull View rootView) {
        // The cast runs before any lookup, so a root that is not a CoordinatorLayout fails with
        // ClassCastException rather than the missing-view exception below.
        CoordinatorLayout typedRootView = (CoordinatorLayout) rootView;

        // Holds the id currently searched; after a break it still names the view that was not
        // found, which the error message below depends on.
        int id;
        // Each lookup searches the root's descendants. The first null result breaks out of this
        // block past the return and skips every later lookup, so only the first missing view in
        // this order is reported: if both cp_arc_arctext and slider_radius_arctext were absent,
        // the message names cp_arc_arctext.
        missingId: {
            id = R.id.btn_back_arctext;
            ImageButton btnBackArctext = ViewBindings.findChildViewById(rootView, id);
            if (btnBackArctext == null) {
                break missingId;
            }

            id = R.id.btn_clear_arctext;
            MaterialButton btnClearArctext = ViewBindings.findChildViewById(rootView, id);
            if (btnClearArctext == null) {
                break missingId;
            }

            id = R.id.btn_inverter_arctext;
            MaterialButton btnInverterArctext = ViewBindings.findChildViewById(rootView, id);
            if (btnInverterArctext == null) {
                break missingId;
            }

            id = R.id.btn_reset_arctext;
            MaterialButton btnResetArctext = ViewBindings.findChildViewById(rootView, id);
            if (btnResetArctext == null) {
                break missingId;
            }

            id = R.id.chipgroup_arctext;
            ChipGroup chipgroupArctext = ViewBindings.findChildViewById(rootView, id);
            if (chipgroupArctext == null) {
                break missingId;
            }

            id = R.id.cp_arc_arctext;
            Chip cpArcArctext = ViewBindings.findChildViewById(rootView, id);
            if (cpArcArctext == null) {
                break missingId;
            }

            id = R.id.cp_text_arctext;
            Chip cpTextArctext = ViewBindings.findChildViewById(rootView, id);
            if (cpTextArctext == null) {
                break missingId;
            }

            // drag_handle_main_menu is also used by the other sheet bindings in this package; the
            // search stays within this rootView, so each binding finds the handle in its own tree.
            id = R.id.drag_handle_main_menu;
            BottomSheetDragHandleView dragHandleMainMenu = ViewBindings.findChildViewById(rootView, id);
            if (dragHandleMainMenu == null) {
                break missingId;
            }

            id = R.id.input_angle_arctext;
            TextInputEditText inputAngleArctext = ViewBindings.findChildViewById(rootView, id);
            if (inputAngleArctext == null) {
                break missingId;
            }

            id = R.id.input_distance_arctext;
            TextInputEditText inputDistanceArctext = ViewBindings.findChildViewById(rootView, id);
            if (inputDistanceArctext == null) {
                break missingId;
            }

            id = R.id.input_ellipse_arctext;
            TextInputEditText inputEllipseArctext = ViewBindings.findChildViewById(rootView, id);
            if (inputEllipseArctext == null) {
                break missingId;
            }

            id = R.id.input_radius_arctext;
            TextInputEditText inputRadiusArctext = ViewBindings.findChildViewById(rootView, id);
            if (inputRadiusArctext == null) {
                break missingId;
            }

            id = R.id.layout_adjust_arc_arctext;
            LinearLayout layoutAdjustArcArctext = ViewBindings.findChildViewById(rootView, id);
            if (layoutAdjustArcArctext == null) {
                break missingId;
            }

            id = R.id.layout_adjust_txt_arctext;
            LinearLayout layoutAdjustTxtArctext = ViewBindings.findChildViewById(rootView, id);
            if (layoutAdjustTxtArctext == null) {
                break missingId;
            }

            id = R.id.slider_angle_arctext;
            Slider sliderAngleArctext = ViewBindings.findChildViewById(rootView, id);
            if (sliderAngleArctext == null) {
                break missingId;
            }

            id = R.id.slider_distance_arctext;
            Slider sliderDistanceArctext = ViewBindings.findChildViewById(rootView, id);
            if (sliderDistanceArctext == null) {
                break missingId;
            }

            id = R.id.slider_ellipse_arctext;
            Slider sliderEllipseArctext = ViewBindings.findChildViewById(rootView, id);
            if (sliderEllipseArctext == null) {
                break missingId;
            }

            id = R.id.slider_radius_arctext;
            Slider sliderRadiusArctext = ViewBindings.findChildViewById(rootView, id);
            if (sliderRadiusArctext == null) {
                break missingId;
            }

            // Reached only when all eighteen lookups succeeded. The root is passed twice, once as
            // the root and once as bottomSheetMainMenu, matching the constructor's first two
            // parameters.
            return new AdjustArcTextBinding((CoordinatorLayout) rootView, typedRootView,
                    btnBackArctext, btnClearArctext, btnInverterArctext, btnResetArctext,
                    chipgroupArctext, cpArcArctext, cpTextArctext, dragHandleMainMenu,
                    inputAngleArctext, inputDistanceArctext, inputEllipseArctext, inputRadiusArctext,
                    layoutAdjustArcArctext, layoutAdjustTxtArctext, sliderAngleArctext,
                    sliderDistanceArctext, sliderEllipseArctext, sliderRadiusArctext);
        }
        // Turns the numeric id into its full resource name for a readable message; this runs only
        // on the failure path.
        String missingId = rootView.getResources().getResourceName(id);
        // A layout missing a required view fails here at bind time, rather than later through a
        // null field that is declared NonNull.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
