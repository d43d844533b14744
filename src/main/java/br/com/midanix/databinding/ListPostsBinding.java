/*
 * Binds the list_posts layout: an ImageView preview and a TextView title inside a LinearLayout
 * root. Both inflate variants end in bind, which checks the preview first and the title second. So
 * when both are absent, the reported id is the preview's.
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

public final class ListPostsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivPreviewPosts;

  @NonNull
  public final TextView tvTitleFile;

  private ListPostsBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivPreviewPosts,
      @NonNull TextView tvTitleFile) {
    this.rootView = rootView;
    this.ivPreviewPosts = ivPreviewPosts;
    this.tvTitleFile = tvTitleFile;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListPostsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListPostsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so layout params can be built. Attaching is done separately and
    // requires parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.list_posts, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListPostsBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so the exception names the first missing one.
    int id;
    missingId: {
      id = R.id.iv_preview_posts;
      ImageView ivPreviewPosts = ViewBindings.findChildViewById(rootView, id);
      if (ivPreviewPosts == null) {
        break missingId;
      }

      id = R.id.tv_title_file;
      TextView tvTitleFile = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleFile == null) {
        break missingId;
      }

      // Every argument is non-null at this point, because each null lookup breaks out before here.
      return new ListPostsBinding((LinearLayout) rootView, ivPreviewPosts, tvTitleFile);
    }
    // getResourceName gives the full resource name of the failed id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
