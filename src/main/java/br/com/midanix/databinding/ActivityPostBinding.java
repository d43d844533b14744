/*
 * Binds the activity_post layout, a ConstraintLayout root holding one required WebView, to typed
 * fields. Either inflate overload ends in bind, which throws NullPointerException naming wv_post
 * if that view is missing.
 */
package br.com.midanix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.midanix.R;

public final class ActivityPostBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final WebView wvPost;

  private ActivityPostBinding(@NonNull ConstraintLayout rootView, @NonNull WebView wvPost) {
    this.rootView = rootView;
    this.wvPost = wvPost;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPostBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPostBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_post, parent, false);
    // parent must be non-null when attachToParent is true, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPostBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing required view.
    int id;
    missingId: {
      id = R.id.wv_post;
      WebView wvPost = ViewBindings.findChildViewById(rootView, id);
      if (wvPost == null) {
        break missingId;
      }

      // Reached only once wv_post is found; the cast requires the root itself to be a
      // ConstraintLayout.
      return new ActivityPostBinding((ConstraintLayout) rootView, wvPost);
    }
    // getResourceName gives the full package:type/entry name of wv_post for the message instead of
    // the bare int.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
