/*
 * Binds the list_shadow_styles_picker layout, a FrameLayout root wrapping one ImageView preview.
 * Each inflate overload creates the tree and hands it to bind. bind finds the preview by id and
 * returns a holder around it, or throws with the id's resource name if it is missing.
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

public final class ListShadowStylesPickerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView previewShadowStylePicker;

  private ListShadowStylesPickerBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView previewShadowStylePicker) {
    this.rootView = rootView;
    this.previewShadowStylePicker = previewShadowStylePicker;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListShadowStylesPickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListShadowStylesPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false and adding by hand gives the same tree as attaching directly,
    // while bind still receives the inflated root itself rather than the parent.
    View root = inflater.inflate(R.layout.list_shadow_styles_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListShadowStylesPickerBinding bind(@NonNull View rootView) {
    // Carries the current lookup's id out of the labelled block, so the throw below can name the
    // absent view.
    int id;
    missingId: {
      id = R.id.preview_shadow_style_picker;
      ImageView previewShadowStylePicker = ViewBindings.findChildViewById(rootView, id);
      if (previewShadowStylePicker == null) {
        break missingId;
      }

      // Reached only when the preview exists. The FrameLayout cast may still throw if the root is
      // of another type.
      return new ListShadowStylesPickerBinding((FrameLayout) rootView, previewShadowStylePicker);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
