/*
 * Wraps the choose_font_size layout in a holder with typed references to a drag handle, a text
 * input and a slider. Either inflate overload builds the tree and passes its root to bind. bind
 * checks the three children in order and throws naming the first one that is missing. The root is
 * also exposed as bottomSheetMainMenu, so that field and getRoot return the same
 * CoordinatorLayout.
 */
package br.com.midanix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.midanix.R;

import com.google.android.material.bottomsheet.BottomSheetDragHandleView;
import com.google.android.material.slider.Slider;
import com.google.android.material.textfield.TextInputEditText;

public final class ChooseFontSizeBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Not found among the children: bind takes it from the cast root, so it is the same object as
   * rootView.
   */
  @NonNull
  public final CoordinatorLayout bottomSheetMainMenu;

  @NonNull
  public final BottomSheetDragHandleView dragHandleMainMenu;

  @NonNull
  public final TextInputEditText inputFontSizeChoosefontsize;

  @NonNull
  public final Slider sliderFontSizeChoosefontsize;

  private ChooseFontSizeBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout bottomSheetMainMenu,
      @NonNull BottomSheetDragHandleView dragHandleMainMenu,
      @NonNull TextInputEditText inputFontSizeChoosefontsize,
      @NonNull Slider sliderFontSizeChoosefontsize) {
    this.rootView = rootView;
    this.bottomSheetMainMenu = bottomSheetMainMenu;
    this.dragHandleMainMenu = dragHandleMainMenu;
    this.inputFontSizeChoosefontsize = inputFontSizeChoosefontsize;
    this.sliderFontSizeChoosefontsize = sliderFontSizeChoosefontsize;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChooseFontSizeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChooseFontSizeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, only supplies layout parameters here; attachment happens through
    // addView only when attachToParent is true.
    View root = inflater.inflate(R.layout.choose_font_size, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChooseFontSizeBinding bind(@NonNull View rootView) {
    // The cast runs before any lookup, so a root of another type fails with ClassCastException
    // even when every child exists.
    CoordinatorLayout bottomSheetMainMenu = (CoordinatorLayout) rootView;
    int id;
    // A failed lookup breaks out past the constructor, carrying the current id to the error below.
    missingId: {
      id = R.id.drag_handle_main_menu;
      BottomSheetDragHandleView dragHandleMainMenu = ViewBindings.findChildViewById(rootView, id);
      if (dragHandleMainMenu == null) {
        break missingId;
      }

      // Checked after the drag handle, so if both are missing the error names the drag handle.
      id = R.id.input_font_size_choosefontsize;
      TextInputEditText inputFontSizeChoosefontsize = ViewBindings.findChildViewById(rootView, id);
      if (inputFontSizeChoosefontsize == null) {
        break missingId;
      }

      id = R.id.slider_font_size_choosefontsize;
      Slider sliderFontSizeChoosefontsize = ViewBindings.findChildViewById(rootView, id);
      if (sliderFontSizeChoosefontsize == null) {
        break missingId;
      }

      return new ChooseFontSizeBinding((CoordinatorLayout) rootView, bottomSheetMainMenu,
          dragHandleMainMenu, inputFontSizeChoosefontsize, sliderFontSizeChoosefontsize);
    }
    // The name has package:id/name form, for example one ending in
    // id/slider_font_size_choosefontsize when only the slider is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
