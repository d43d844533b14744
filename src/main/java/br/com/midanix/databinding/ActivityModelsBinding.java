/*
 * Binds the activity_models layout, whose root is a LinearLayout, to typed references for its two
 * required children: a FrameLayout and a RecyclerView. inflate builds the tree and passes its root
 * to bind, which looks up both ids in order and throws if either is absent.
 */
package br.com.midanix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.midanix.R;

public final class ActivityModelsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout admobModels;

  @NonNull
  public final RecyclerView rvModels;

  private ActivityModelsBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout admobModels, @NonNull RecyclerView rvModels) {
    this.rootView = rootView;
    this.admobModels = admobModels;
    this.rvModels = rvModels;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityModelsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityModelsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies LayoutParams here; attaching happens below, so bind receives the
    // inflated root rather than the parent.
    View root = inflater.inflate(R.layout.activity_models, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityModelsBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing required view.
    int id;
    // id is set before each lookup, so a break leaves the failing one; admob_models is checked
    // first and is the one reported if both are missing.
    missingId: {
      id = R.id.admob_models;
      FrameLayout admobModels = ViewBindings.findChildViewById(rootView, id);
      if (admobModels == null) {
        break missingId;
      }

      id = R.id.rv_models;
      RecyclerView rvModels = ViewBindings.findChildViewById(rootView, id);
      if (rvModels == null) {
        break missingId;
      }

      // Casting fails with ClassCastException if the root is not a LinearLayout.
      return new ActivityModelsBinding((LinearLayout) rootView, admobModels, rvModels);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
