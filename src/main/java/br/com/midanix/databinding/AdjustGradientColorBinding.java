/*
 * Binds the adjust_gradient_color layout, whose root is a LinearLayout, to typed fields for its
 * back button, two material buttons, a FrameLayout, two text inputs, an inner LinearLayout and two
 * sliders. The inflate overloads inflate the layout unattached and delegate to bind. bind checks
 * nine child ids in order and either calls the private constructor with all of them or throws with
 * the name of the first id it did not find. Unlike the CoordinatorLayout sheets, this binding has
 * no field that aliases the root.
 */
package br.com.midanix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.midanix.R;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.slider.Slider;
import com.google.android.material.textfield.TextInputEditText;

public final class AdjustGradientColorBinding implements ViewBinding {
    /**
     * Root returned by getRoot; it is cast to LinearLayout only when the instance is built, after
     * every lookup has succeeded.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageButton backAdjustgradientcolor;

    @NonNull
    public final MaterialButton btnColorAdjustgradientcolor;

    @NonNull
    public final MaterialButton btnDeleteAdjustgradientcolor;

    @NonNull
    public final FrameLayout containerAjustgradientcolor;

    @NonNull
    public final TextInputEditText inputColorPositionAdjustgradientcolor;

    @NonNull
    public final TextInputEditText inputMiddlePositionAdjustgradientcolor;

    /**
     * Found by its own id among the root's descendants, so it is a different view from rootView
     * even though both are LinearLayouts.
     */
    @NonNull
    public final LinearLayout layoutAdjustgradientcolor;

    @NonNull
    public final Slider sliderMiddlePositionAdjustgradientcolor;

    @NonNull
    public final Slider sliderPosColorAdjustgradientcolor;

    /**
     * Private, so only bind creates instances, and only once all nine views were found.
     */
    private AdjustGradientColorBinding(@NonNull LinearLayout rootView,
            @NonNull ImageButton backAdjustgradientcolor,
            @NonNull MaterialButton btnColorAdjustgradientcolor,
            @NonNull MaterialButton btnDeleteAdjustgradientcolor,
            @NonNull FrameLayout containerAjustgradientcolor,
            @NonNull TextInputEditText inputColorPositionAdjustgradientcolor,
            @NonNull TextInputEditText inputMiddlePositionAdjustgradientcolor,
            @NonNull LinearLayout layoutAdjustgradientcolor,
            @NonNull Slider sliderMiddlePositionAdjustgradientcolor,
            @NonNull Slider sliderPosColorAdjustgradientcolor) {
        this.rootView = rootView;
        this.backAdjustgradientcolor = backAdjustgradientcolor;
        this.btnColorAdjustgradientcolor = btnColorAdjustgradientcolor;
        this.btnDeleteAdjustgradientcolor = btnDeleteAdjustgradientcolor;
        this.containerAjustgradientcolor = containerAjustgradientcolor;
        this.inputColorPositionAdjustgradientcolor = inputColorPositionAdjustgradientcolor;
        this.inputMiddlePositionAdjustgradientcolor = inputMiddlePositionAdjustgradientcolor;
        this.layoutAdjustgradientcolor = layoutAdjustgradientcolor;
        this.sliderMiddlePositionAdjustgradientcolor = sliderMiddlePositionAdjustgradientcolor;
        this.sliderPosColorAdjustgradientcolor = sliderPosColorAdjustgradientcolor;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Shortcut for inflating with no parent and no attachment; the returned root has no layout
     * params from a container.
     */
    @NonNull
    public static AdjustGradientColorBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates unattached so the call returns the layout root instead of the parent, then adds the
     * root to parent only if asked. attachToParent true requires a non-null parent.
     */
    @NonNull
    public static AdjustGradientColorBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.adjust_gradient_color, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Accepts any root view. A root that is not a LinearLayout fails only at the cast in the final
     * return, after all lookups have passed.
     */
    @NonNull
    public static AdjustGradientColorBinding bind(@NonNull View rootView) {
        // Keeps the id last searched so the code after the block can name the view that was
        // missing.
        int id;
        // A null lookup breaks out past the return to the throw, so checking stops at the first
        // missing view in this order; if back_adjustgradientcolor is missing, no later id is
        // checked.
        missingId: {
            id = R.id.back_adjustgradientcolor;
            ImageButton backAdjustgradientcolor = ViewBindings.findChildViewById(rootView, id);
            if (backAdjustgradientcolor == null) {
                break missingId;
            }

            id = R.id.btn_color_adjustgradientcolor;
            MaterialButton btnColorAdjustgradientcolor = ViewBindings.findChildViewById(rootView, id);
            if (btnColorAdjustgradientcolor == null) {
                break missingId;
            }

            id = R.id.btn_delete_adjustgradientcolor;
            MaterialButton btnDeleteAdjustgradientcolor = ViewBindings.findChildViewById(rootView, id);
            if (btnDeleteAdjustgradientcolor == null) {
                break missingId;
            }

            id = R.id.container_ajustgradientcolor;
            FrameLayout containerAjustgradientcolor = ViewBindings.findChildViewById(rootView, id);
            if (containerAjustgradientcolor == null) {
                break missingId;
            }

            id = R.id.input_color_position_adjustgradientcolor;
            TextInputEditText inputColorPositionAdjustgradientcolor = ViewBindings.findChildViewById(rootView, id);
            if (inputColorPositionAdjustgradientcolor == null) {
                break missingId;
            }

            id = R.id.input_middle_position_adjustgradientcolor;
            TextInputEditText inputMiddlePositionAdjustgradientcolor = ViewBindings.findChildViewById(rootView, id);
            if (inputMiddlePositionAdjustgradientcolor == null) {
                break missingId;
            }

            id = R.id.layout_adjustgradientcolor;
            LinearLayout layoutAdjustgradientcolor = ViewBindings.findChildViewById(rootView, id);
            if (layoutAdjustgradientcolor == null) {
                break missingId;
            }

            id = R.id.slider_middle_position_adjustgradientcolor;
            Slider sliderMiddlePositionAdjustgradientcolor = ViewBindings.findChildViewById(rootView, id);
            if (sliderMiddlePositionAdjustgradientcolor == null) {
                break missingId;
            }

            id = R.id.slider_pos_color_adjustgradientcolor;
            Slider sliderPosColorAdjustgradientcolor = ViewBindings.findChildViewById(rootView, id);
            if (sliderPosColorAdjustgradientcolor == null) {
                break missingId;
            }

            // The root cast happens here, so a non-LinearLayout root whose children are all
            // present raises ClassCastException rather than the missing-view exception.
            return new AdjustGradientColorBinding((LinearLayout) rootView, backAdjustgradientcolor,
                    btnColorAdjustgradientcolor, btnDeleteAdjustgradientcolor,
                    containerAjustgradientcolor, inputColorPositionAdjustgradientcolor,
                    inputMiddlePositionAdjustgradientcolor, layoutAdjustgradientcolor,
                    sliderMiddlePositionAdjustgradientcolor, sliderPosColorAdjustgradientcolor);
        }
        // Builds the full resource name of the missing id for the message; it is reached only
        // through a break.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
