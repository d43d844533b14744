/*
 * Binds the adjust_spacing_font layout, a CoordinatorLayout sheet with a close button, a drag
 * handle, two text inputs and two sliders, to typed fields. The inflate overloads inflate it
 * unattached and pass the root to bind. bind casts the root, looks up the six children in a fixed
 * order, and either builds the binding or throws naming the first missing id. The root serves as
 * both rootView and bottomSheetMainMenu.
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
import com.google.android.material.slider.Slider;
import com.google.android.material.textfield.TextInputEditText;

public final class AdjustSpacingFontBinding implements ViewBinding {
    /**
     * Root returned by getRoot; the same object also fills bottomSheetMainMenu.
     */
    @NonNull
    private final CoordinatorLayout rootView;

    /**
     * Set from the cast root in bind, not from a child lookup, so it is an alias of rootView.
     */
    @NonNull
    public final CoordinatorLayout bottomSheetMainMenu;

    @NonNull
    public final ImageButton closeAdjustspacingfont;

    @NonNull
    public final BottomSheetDragHandleView dragHandleMainMenu;

    @NonNull
    public final TextInputEditText inputLetterSpacingfont;

    @NonNull
    public final TextInputEditText inputLineSpacingfont;

    @NonNull
    public final Slider sliderLetterPacingfont;

    @NonNull
    public final Slider sliderLineSpacingfont;

    /**
     * Private, so only bind constructs instances, after all six lookups returned non-null.
     */
    private AdjustSpacingFontBinding(@NonNull CoordinatorLayout rootView,
            @NonNull CoordinatorLayout bottomSheetMainMenu,
            @NonNull ImageButton closeAdjustspacingfont,
            @NonNull BottomSheetDragHandleView dragHandleMainMenu,
            @NonNull TextInputEditText inputLetterSpacingfont,
            @NonNull TextInputEditText inputLineSpacingfont,
            @NonNull Slider sliderLetterPacingfont, @NonNull Slider sliderLineSpacingfont) {
        this.rootView = rootView;
        this.bottomSheetMainMenu = bottomSheetMainMenu;
        this.closeAdjustspacingfont = closeAdjustspacingfont;
        this.dragHandleMainMenu = dragHandleMainMenu;
        this.inputLetterSpacingfont = inputLetterSpacingfont;
        this.inputLineSpacingfont = inputLineSpacingfont;
        this.sliderLetterPacingfont = sliderLetterPacingfont;
        this.sliderLineSpacingfont = sliderLineSpacingfont;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AdjustSpacingFontBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates unattached so bind receives the layout root, not the parent. It adds the root to
     * parent only when attachToParent is true, which then requires a non-null parent.
     */
    @NonNull
    public static AdjustSpacingFontBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.adjust_spacing_font, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AdjustSpacingFontBinding bind(@NonNull View rootView) {
        // Casting first makes a root of the wrong type fail with ClassCastException before any
        // child lookup runs.
        CoordinatorLayout typedRootView = (CoordinatorLayout) rootView;

        int id;
        // Lookups run in a fixed order and the first null breaks to the throw; id keeps that id,
        // so only the first missing view is reported and later ones go unchecked.
        missingId: {
            id = R.id.close_adjustspacingfont;
            ImageButton closeAdjustspacingfont = ViewBindings.findChildViewById(rootView, id);
            if (closeAdjustspacingfont == null) {
                break missingId;
            }

            id = R.id.drag_handle_main_menu;
            BottomSheetDragHandleView dragHandleMainMenu = ViewBindings.findChildViewById(rootView, id);
            if (dragHandleMainMenu == null) {
                break missingId;
            }

            id = R.id.input_letter_spacingfont;
            TextInputEditText inputLetterSpacingfont = ViewBindings.findChildViewById(rootView, id);
            if (inputLetterSpacingfont == null) {
                break missingId;
            }

            id = R.id.input_line_spacingfont;
            TextInputEditText inputLineSpacingfont = ViewBindings.findChildViewById(rootView, id);
            if (inputLineSpacingfont == null) {
                break missingId;
            }

            id = R.id.slider_letter_pacingfont;
            Slider sliderLetterPacingfont = ViewBindings.findChildViewById(rootView, id);
            if (sliderLetterPacingfont == null) {
                break missingId;
            }

            id = R.id.slider_line_spacingfont;
            Slider sliderLineSpacingfont = ViewBindings.findChildViewById(rootView, id);
            if (sliderLineSpacingfont == null) {
                break missingId;
            }

            // Reached only when every lookup succeeded; the root is passed both as the root and as
            // bottomSheetMainMenu.
            return new AdjustSpacingFontBinding((CoordinatorLayout) rootView, typedRootView,
                    closeAdjustspacingfont, dragHandleMainMenu, inputLetterSpacingfont,
                    inputLineSpacingfont, sliderLetterPacingfont, sliderLineSpacingfont);
        }
        // Resolves the missing numeric id to its resource name; the NullPointerException makes a
        // layout without a required view fail at bind time.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
