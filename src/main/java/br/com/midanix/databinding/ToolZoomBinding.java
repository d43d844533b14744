/*
 * Binds the views of the tool_zoom layout into final fields that are looked up once by id. The
 * layout has a FrameLayout root holding two buttons, a radio group with two radio buttons, and a
 * linear layout. Both inflate overloads end in bind, which either returns a fully populated
 * instance or throws, so no field of a returned binding is null.
 */
package br.com.midanix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.midanix.R;

public final class ToolZoomBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button btnZoomFrameAll;

  @NonNull
  public final Button btnZoomFrameSelect;

  @NonNull
  public final RadioGroup grbToolZoom;

  @NonNull
  public final LinearLayout layoutToolZoom;

  @NonNull
  public final RadioButton rbToolZoomLess;

  @NonNull
  public final RadioButton rbToolZoomMore;

  private ToolZoomBinding(@NonNull FrameLayout rootView, @NonNull Button btnZoomFrameAll,
      @NonNull Button btnZoomFrameSelect, @NonNull RadioGroup grbToolZoom,
      @NonNull LinearLayout layoutToolZoom, @NonNull RadioButton rbToolZoomLess,
      @NonNull RadioButton rbToolZoomMore) {
    this.rootView = rootView;
    this.btnZoomFrameAll = btnZoomFrameAll;
    this.btnZoomFrameSelect = btnZoomFrameSelect;
    this.grbToolZoom = grbToolZoom;
    this.layoutToolZoom = layoutToolZoom;
    this.rbToolZoomLess = rbToolZoomLess;
    this.rbToolZoomMore = rbToolZoomMore;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolZoomBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolZoomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here, and attaching is done afterwards with addView.
    // This way bind receives the inflated root; LayoutInflater returns the parent instead when
    // asked to attach.
    View root = inflater.inflate(R.layout.tool_zoom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolZoomBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // The lookups run in a fixed order and id is overwritten before each one. At the break, id
      // holds the first id that was not found, and later views are not checked.
      id = R.id.btn_zoom_frame_all;
      Button btnZoomFrameAll = ViewBindings.findChildViewById(rootView, id);
      if (btnZoomFrameAll == null) {
        break missingId;
      }

      id = R.id.btn_zoom_frame_select;
      Button btnZoomFrameSelect = ViewBindings.findChildViewById(rootView, id);
      if (btnZoomFrameSelect == null) {
        break missingId;
      }

      id = R.id.grb_tool_zoom;
      RadioGroup grbToolZoom = ViewBindings.findChildViewById(rootView, id);
      if (grbToolZoom == null) {
        break missingId;
      }

      id = R.id.layout_tool_zoom;
      LinearLayout layoutToolZoom = ViewBindings.findChildViewById(rootView, id);
      if (layoutToolZoom == null) {
        break missingId;
      }

      id = R.id.rb_tool_zoom_less;
      RadioButton rbToolZoomLess = ViewBindings.findChildViewById(rootView, id);
      if (rbToolZoomLess == null) {
        break missingId;
      }

      id = R.id.rb_tool_zoom_more;
      RadioButton rbToolZoomMore = ViewBindings.findChildViewById(rootView, id);
      if (rbToolZoomMore == null) {
        break missingId;
      }

      // The cast requires the view given to bind to be a FrameLayout; any other type fails here
      // with a ClassCastException even when all six children were found.
      return new ToolZoomBinding((FrameLayout) rootView, btnZoomFrameAll, btnZoomFrameSelect,
          grbToolZoom, layoutToolZoom, rbToolZoomLess, rbToolZoomMore);
    }
    // getResourceName turns the numeric id into its full resource name, so the exception message
    // names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
