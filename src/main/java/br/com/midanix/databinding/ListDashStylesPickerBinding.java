/*
 * Binds the list_dash_styles_picker layout, a LinearLayout root holding one PreviewPicker view.
 * inflate creates it and calls bind, which locates the PreviewPicker by ID and wraps both views in
 * a binding with final fields.
 */
package br.com.midanix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.midanix.R;
import br.com.midanix.views.PreviewPicker;

public final class ListDashStylesPickerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The view with ID preview_picker; it must be a PreviewPicker, since the assignment in bind
   * casts the found view to that type.
   */
  @NonNull
  public final PreviewPicker previewPicker;

  private ListDashStylesPickerBinding(@NonNull LinearLayout rootView,
      @NonNull PreviewPicker previewPicker) {
    this.rootView = rootView;
    this.previewPicker = previewPicker;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListDashStylesPickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListDashStylesPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False keeps the result as the layout root; a non-null parent is needed when attachToParent
    // is true.
    View root = inflater.inflate(R.layout.list_dash_styles_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming preview_picker if that view is absent, and
   * ClassCastException if the root is not a LinearLayout or the found view is not a PreviewPicker.
   */
  @NonNull
  public static ListDashStylesPickerBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.preview_picker;
      PreviewPicker previewPicker = ViewBindings.findChildViewById(rootView, id);
      if (previewPicker == null) {
        break missingId;
      }

      // Only reached after the single lookup succeeded.
      return new ListDashStylesPickerBinding((LinearLayout) rootView, previewPicker);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
