/*
 * Binds the list_color_picker layout, a FrameLayout root containing one ImageView preview. Callers
 * obtain it via inflate, which creates and optionally attaches the view and then calls bind, or
 * via bind directly on an existing view.
 */
package br.com.midanix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.midanix.R;

public final class ListColorPickerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Found under the root by the ID preview_color_picker; never null in a constructed binding.
   */
  @NonNull
  public final ImageView previewColorPicker;

  private ListColorPickerBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView previewColorPicker) {
    this.rootView = rootView;
    this.previewColorPicker = previewColorPicker;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListColorPickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListColorPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the returned view is the FrameLayout root, not the parent; a supplied
    // parent still provides its layout parameters.
    View root = inflater.inflate(R.layout.list_color_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Returns a binding only when preview_color_picker is found under rootView; otherwise throws
   * NullPointerException naming that ID.
   */
  @NonNull
  public static ListColorPickerBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.preview_color_picker;
      ImageView previewColorPicker = ViewBindings.findChildViewById(rootView, id);
      if (previewColorPicker == null) {
        break missingId;
      }

      // rootView must itself be a FrameLayout; any other type throws ClassCastException here.
      return new ListColorPickerBinding((FrameLayout) rootView, previewColorPicker);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
