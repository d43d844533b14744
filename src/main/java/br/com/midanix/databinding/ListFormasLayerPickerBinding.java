/*
 * Binds the list_formas_layer_picker layout: a LinearLayout root with a preview ImageView and a
 * title TextView. inflate turns the layout into views and hands the root to bind. bind verifies
 * both children in order and constructs the binding only when both are present. The exception
 * message names the first missing ID, which lets a maintainer match it to the XML.
 */
package br.com.midanix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.midanix.R;

/**
 * Fields are final and set once by the private constructor, so a binding never changes which views
 * it points at.
 */
public final class ListFormasLayerPickerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivPreviewFormaLayer;

  @NonNull
  public final TextView tvTitleFormaLayer;

  private ListFormasLayerPickerBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivPreviewFormaLayer, @NonNull TextView tvTitleFormaLayer) {
    this.rootView = rootView;
    this.ivPreviewFormaLayer = ivPreviewFormaLayer;
    this.tvTitleFormaLayer = tvTitleFormaLayer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListFormasLayerPickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true the parent must be non-null, as addView is called on it directly.
   */
  @NonNull
  public static ListFormasLayerPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.list_formas_layer_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookup order is iv_preview_forma_layer then tv_title_forma_layer; the second is never searched
   * if the first is missing.
   */
  @NonNull
  public static ListFormasLayerPickerBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.iv_preview_forma_layer;
      ImageView ivPreviewFormaLayer = ViewBindings.findChildViewById(rootView, id);
      if (ivPreviewFormaLayer == null) {
        break missingId;
      }

      // Reached only when the preview image exists; on failure id holds this title's ID.
      id = R.id.tv_title_forma_layer;
      TextView tvTitleFormaLayer = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleFormaLayer == null) {
        break missingId;
      }

      // Casting the root to LinearLayout throws ClassCastException for any other root type.
      return new ListFormasLayerPickerBinding((LinearLayout) rootView, ivPreviewFormaLayer,
          tvTitleFormaLayer);
    }
    // Turns the failing ID into package:id/name, for example ...:id/tv_title_forma_layer when only
    // the title is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
