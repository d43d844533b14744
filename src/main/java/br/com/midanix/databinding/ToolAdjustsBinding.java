/*
 * Inflates or wraps the tool_adjusts layout and exposes its buttons, container frame, inner layout
 * and tab bar as fields. Both inflate overloads call bind, which checks each id in turn and throws
 * a NullPointerException naming the first one missing.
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

/**
 * Instances exist only through bind, so every field is set once and non-null.
 */
public final class ToolAdjustsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnBackTooladjusts;

  @NonNull
  public final ImageButton closeTooladjusts;

  @NonNull
  public final FrameLayout containersTooladjusts;

  /**
   * A separate LinearLayout found by id beneath the root, not the root itself, which is reached
   * through getRoot.
   */
  @NonNull
  public final LinearLayout layoutTooladjusts;

  @NonNull
  public final TabLayout tablayoutTooladjusts;

  private ToolAdjustsBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton btnBackTooladjusts, @NonNull ImageButton closeTooladjusts,
      @NonNull FrameLayout containersTooladjusts, @NonNull LinearLayout layoutTooladjusts,
      @NonNull TabLayout tablayoutTooladjusts) {
    this.rootView = rootView;
    this.btnBackTooladjusts = btnBackTooladjusts;
    this.closeTooladjusts = closeTooladjusts;
    this.containersTooladjusts = containersTooladjusts;
    this.layoutTooladjusts = layoutTooladjusts;
    this.tablayoutTooladjusts = tablayoutTooladjusts;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolAdjustsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolAdjustsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false even when attaching, so the inflater returns the layout's own top view for bind
    // rather than the parent.
    View root = inflater.inflate(R.layout.tool_adjusts, parent, false);
    // If attachToParent is true, parent must be non-null, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolAdjustsBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out of this block leaves id set to the view that was not found; success returns
    // from inside.
    missingId: {
      id = R.id.btn_back_tooladjusts;
      ImageButton btnBackTooladjusts = ViewBindings.findChildViewById(rootView, id);
      if (btnBackTooladjusts == null) {
        break missingId;
      }

      id = R.id.close_tooladjusts;
      ImageButton closeTooladjusts = ViewBindings.findChildViewById(rootView, id);
      if (closeTooladjusts == null) {
        break missingId;
      }

      id = R.id.containers_tooladjusts;
      FrameLayout containersTooladjusts = ViewBindings.findChildViewById(rootView, id);
      if (containersTooladjusts == null) {
        break missingId;
      }

      id = R.id.layout_tooladjusts;
      LinearLayout layoutTooladjusts = ViewBindings.findChildViewById(rootView, id);
      if (layoutTooladjusts == null) {
        break missingId;
      }

      id = R.id.tablayout_tooladjusts;
      TabLayout tablayoutTooladjusts = ViewBindings.findChildViewById(rootView, id);
      if (tablayoutTooladjusts == null) {
        break missingId;
      }

      // The root is cast only after every lookup has succeeded, so a root that is not a
      // LinearLayout surfaces as a ClassCastException only when all five ids were found.
      return new ToolAdjustsBinding((LinearLayout) rootView, btnBackTooladjusts, closeTooladjusts,
          containersTooladjusts, layoutTooladjusts, tablayoutTooladjusts);
    }
    // Builds the message from the failed id's resource name, for example tablayout_tooladjusts if
    // only the tab bar is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
