/*
 * Binds the tool_merge layout, a FrameLayout root holding one RecyclerView, so callers reach the
 * list through rvMerge and the container through getRoot. bind checks for the single child before
 * construction, and both inflate overloads go through it.
 */
package br.com.midanix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.midanix.R;

public final class ToolMergeBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView rvMerge;

  private ToolMergeBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView rvMerge) {
    this.rootView = rootView;
    this.rvMerge = rvMerge;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolMergeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolMergeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true the parent must be non-null, because the root is added through
    // parent.addView after inflation.
    View root = inflater.inflate(R.layout.tool_merge, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolMergeBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.rv_merge;
      RecyclerView rvMerge = ViewBindings.findChildViewById(rootView, id);
      if (rvMerge == null) {
        break missingId;
      }

      // Unlike the other tool layouts here, the root is cast to FrameLayout, so binding a view
      // whose root is a LinearLayout throws a ClassCastException.
      return new ToolMergeBinding((FrameLayout) rootView, rvMerge);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
