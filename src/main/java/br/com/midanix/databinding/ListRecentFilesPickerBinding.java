/*
 * Binds the list_recent_files_picker layout: an ImageView preview and a TextView title under a
 * LinearLayout root. Each inflate overload builds the tree, and bind resolves both children by id
 * and wraps them with the root. A missing child ends bind with a NullPointerException naming it.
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

public final class ListRecentFilesPickerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivPreviewFile;

  @NonNull
  public final TextView tvTitleFile;

  /**
   * Private, so every holder passes through bind's checks. The arguments are stored as given, so
   * the fields are the live views of the inflated tree.
   */
  private ListRecentFilesPickerBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivPreviewFile, @NonNull TextView tvTitleFile) {
    this.rootView = rootView;
    this.ivPreviewFile = ivPreviewFile;
    this.tvTitleFile = tvTitleFile;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListRecentFilesPickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListRecentFilesPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A null parent is allowed only with attachToParent false; otherwise addView below is invoked
    // on null.
    View root = inflater.inflate(R.layout.list_recent_files_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListRecentFilesPickerBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so the exception names the first missing one.
    int id;
    missingId: {
      id = R.id.iv_preview_file;
      ImageView ivPreviewFile = ViewBindings.findChildViewById(rootView, id);
      if (ivPreviewFile == null) {
        break missingId;
      }

      id = R.id.tv_title_file;
      TextView tvTitleFile = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleFile == null) {
        break missingId;
      }

      // The title lookup uses the same tv_title_file id as the posts row, but only within this
      // root, so the two layouts do not interfere.
      return new ListRecentFilesPickerBinding((LinearLayout) rootView, ivPreviewFile, tvTitleFile);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
