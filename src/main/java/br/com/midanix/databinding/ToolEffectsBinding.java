/*
 * Binds the tool_effects layout, keeping typed references to a back button, a FrameLayout, an
 * inner LinearLayout and a TabLayout. Both inflate overloads end in bind. bind checks the four ids
 * in order and either constructs the binding or throws an exception naming the first missing id.
 * The root is held separately from layoutTooleffects and is exposed through getRoot.
 */
package br.com.midanix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.midanix.R;

import com.google.android.material.tabs.TabLayout;

public final class ToolEffectsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnBackTooleffects;

  @NonNull
  public final FrameLayout containersTooleffects;

  /**
   * A LinearLayout found under the root by its own id. It is distinct from rootView, which bind
   * casts separately.
   */
  @NonNull
  public final LinearLayout layoutTooleffects;

  @NonNull
  public final TabLayout tablayoutTooleffects;

  private ToolEffectsBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton btnBackTooleffects, @NonNull FrameLayout containersTooleffects,
      @NonNull LinearLayout layoutTooleffects, @NonNull TabLayout tablayoutTooleffects) {
    this.rootView = rootView;
    this.btnBackTooleffects = btnBackTooleffects;
    this.containersTooleffects = containersTooleffects;
    this.layoutTooleffects = layoutTooleffects;
    this.tablayoutTooleffects = tablayoutTooleffects;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolEffectsBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root unattached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolEffectsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done only by addView below, which requires a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.tool_effects, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolEffectsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.btn_back_tooleffects;
      ImageButton btnBackTooleffects = ViewBindings.findChildViewById(rootView, id);
      if (btnBackTooleffects == null) {
        break missingId;
      }

      id = R.id.containers_tooleffects;
      // Must be a FrameLayout, or the assignment fails with a ClassCastException rather than the
      // missing-view error.
      FrameLayout containersTooleffects = ViewBindings.findChildViewById(rootView, id);
      if (containersTooleffects == null) {
        break missingId;
      }

      id = R.id.layout_tooleffects;
      LinearLayout layoutTooleffects = ViewBindings.findChildViewById(rootView, id);
      if (layoutTooleffects == null) {
        break missingId;
      }

      id = R.id.tablayout_tooleffects;
      TabLayout tablayoutTooleffects = ViewBindings.findChildViewById(rootView, id);
      if (tablayoutTooleffects == null) {
        break missingId;
      }

      // All four lookups succeeded; the cast requires the root itself to be a LinearLayout.
      return new ToolEffectsBinding((LinearLayout) rootView, btnBackTooleffects,
          containersTooleffects, layoutTooleffects, tablayoutTooleffects);
    }
    // For example, a layout without the tab strip fails with "Missing required view with ID:
    // br.com.midanix:id/tablayout_tooleffects".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
