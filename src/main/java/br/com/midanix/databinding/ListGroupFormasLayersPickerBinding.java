/*
 * Binds the list_group_formas_layers_picker layout, a LinearLayout root with one preview
 * ImageView. inflate creates the layout and passes it to bind, which throws rather than return a
 * binding whose image is missing.
 */
package br.com.midanix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.midanix.R;

public final class ListGroupFormasLayersPickerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Located by ID iv_preview_list_group_forma under the root; non-null in any constructed binding.
   */
  @NonNull
  public final ImageView ivPreviewListGroupForma;

  private ListGroupFormasLayersPickerBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivPreviewListGroupForma) {
    this.rootView = rootView;
    this.ivPreviewListGroupForma = ivPreviewListGroupForma;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListGroupFormasLayersPickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates unattached so the returned view is the LinearLayout root; the parent, if given, still
   * determines the root's layout parameters.
   */
  @NonNull
  public static ListGroupFormasLayersPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.list_group_formas_layers_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Returns a binding only when iv_preview_list_group_forma is present under rootView. A missing
   * image gives a NullPointerException with its name, and a non-LinearLayout root gives a
   * ClassCastException.
   */
  @NonNull
  public static ListGroupFormasLayersPickerBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.iv_preview_list_group_forma;
      ImageView ivPreviewListGroupForma = ViewBindings.findChildViewById(rootView, id);
      if (ivPreviewListGroupForma == null) {
        break missingId;
      }

      // Reached only after the lookup produced a non-null image.
      return new ListGroupFormasLayersPickerBinding((LinearLayout) rootView,
          ivPreviewListGroupForma);
    }
    // The ID in id is the failed one, converted to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
