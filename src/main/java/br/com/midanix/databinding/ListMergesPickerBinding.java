/*
 * Binds the list_merges_picker layout: a custom ImageMerger preview and a TextView title under a
 * LinearLayout root. Each inflate overload creates the tree and passes it to bind, which resolves
 * the children by id in order. bind returns a holder only if both children exist, and otherwise
 * throws, naming the first absent id.
 */
package br.com.midanix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.midanix.R;
import br.com.midanix.views.ImageMerger;

public final class ListMergesPickerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageMerger ivPreviewMerge;

  @NonNull
  public final TextView tvTitleMerge;

  private ListMergesPickerBinding(@NonNull LinearLayout rootView,
      @NonNull ImageMerger ivPreviewMerge, @NonNull TextView tvTitleMerge) {
    this.rootView = rootView;
    this.ivPreviewMerge = ivPreviewMerge;
    this.tvTitleMerge = tvTitleMerge;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListMergesPickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListMergesPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching keeps the choice with the caller. With attachToParent false the
    // returned root is detached and must be added elsewhere; with true the parent must be
    // non-null.
    View root = inflater.inflate(R.layout.list_merges_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListMergesPickerBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so the exception names the first missing one.
    int id;
    missingId: {
      id = R.id.iv_preview_merge;
      // The lookup is typed by the target variable, so if the view with this id is not an
      // ImageMerger, the assignment fails with ClassCastException rather than taking the null
      // path.
      ImageMerger ivPreviewMerge = ViewBindings.findChildViewById(rootView, id);
      if (ivPreviewMerge == null) {
        break missingId;
      }

      id = R.id.tv_title_merge;
      TextView tvTitleMerge = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleMerge == null) {
        break missingId;
      }

      return new ListMergesPickerBinding((LinearLayout) rootView, ivPreviewMerge, tvTitleMerge);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
