/*
 * Binds the list_models_download layout: a RelativeLayout root with one ImageView preview. Each
 * inflate overload produces the tree and passes it to bind. bind resolves the preview by id and
 * returns a holder, or throws a NullPointerException that names the id when it is absent.
 */
package br.com.midanix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.midanix.R;

public final class ListModelsDownloadBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivPreviewModels;

  private ListModelsDownloadBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivPreviewModels) {
    this.rootView = rootView;
    this.ivPreviewModels = ivPreviewModels;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListModelsDownloadBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, which leaves the root detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListModelsDownloadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.list_models_download, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListModelsDownloadBinding bind(@NonNull View rootView) {
    // Set before the lookup so that, after a break, it still identifies the child that could not
    // be found.
    int id;
    missingId: {
      id = R.id.iv_preview_models;
      ImageView ivPreviewModels = ViewBindings.findChildViewById(rootView, id);
      if (ivPreviewModels == null) {
        break missingId;
      }

      return new ListModelsDownloadBinding((RelativeLayout) rootView, ivPreviewModels);
    }
    // Only a break reaches this line; the successful path returns inside the block, so this code
    // never runs when the preview exists.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
