/*
 * Binds the list_item_picker layout to typed fields: an ImageView and a TextView under a
 * LinearLayout root. Both inflate overloads end in bind, which finds each child by id in a fixed
 * order. The holder is built only when all children are present, so no field is ever null.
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

public final class ListItemPickerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivPreviewItem;

  @NonNull
  public final TextView tvTitleItem;

  private ListItemPickerBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivPreviewItem,
      @NonNull TextView tvTitleItem) {
    this.rootView = rootView;
    this.ivPreviewItem = ivPreviewItem;
    this.tvTitleItem = tvTitleItem;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemPickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, so a non-null parent only supplies layout params. Attaching is
    // done by hand below, which needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.list_item_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemPickerBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so the exception names the first missing one.
    int id;
    missingId: {
      id = R.id.iv_preview_item;
      ImageView ivPreviewItem = ViewBindings.findChildViewById(rootView, id);
      if (ivPreviewItem == null) {
        break missingId;
      }

      id = R.id.tv_title_item;
      TextView tvTitleItem = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleItem == null) {
        break missingId;
      }

      // The root is cast only after both lookups succeed, so a root of another type fails with
      // ClassCastException instead of the missing-view message.
      return new ListItemPickerBinding((LinearLayout) rootView, ivPreviewItem, tvTitleItem);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
