/*
 * Binds the tool_box layout, finding eight MaterialButtons, three FrameLayouts and one
 * HorizontalScrollView below a LinearLayout root and exposing them as final fields. Callers either
 * inflate through one of the inflate methods, both of which finish in bind, or call bind on a root
 * inflated elsewhere. bind checks the views one at a time in a fixed order and creates the binding
 * only when all twelve are present. If one is absent, it throws a NullPointerException carrying
 * that id's resource name, and later ids are not checked.
 */
package br.com.midanix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.midanix.R;

import com.google.android.material.button.MaterialButton;

/**
 * Every public field is non-null after construction, and getRoot returns the same LinearLayout
 * that was bound.
 */
public final class ToolBoxBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton addSelectToolbox;

  /**
   * One of three FrameLayouts in this binding. Its type is fixed, so a layout that changes the
   * class under this id fails in bind with a ClassCastException.
   */
  @NonNull
  public final FrameLayout contentBelowToolbox;

  @NonNull
  public final FrameLayout contentBelowToolgroup;

  @NonNull
  public final FrameLayout contentToolBar;

  /**
   * Held as a HorizontalScrollView; a layout element of another class under tool_box makes bind
   * throw a ClassCastException at this lookup.
   */
  @NonNull
  public final HorizontalScrollView toolBox;

  @NonNull
  public final MaterialButton toolCircleToolbox;

  @NonNull
  public final MaterialButton toolFormaToolbox;

  @NonNull
  public final MaterialButton toolPenToolbox;

  @NonNull
  public final MaterialButton toolPolygonToolbox;

  @NonNull
  public final MaterialButton toolRectangleToolbox;

  @NonNull
  public final MaterialButton toolTextToolbox;

  @NonNull
  public final MaterialButton toolZoomToolbox;

  /**
   * Private, so construction happens only at the end of bind, once every argument has been checked
   * for null.
   */
  private ToolBoxBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton addSelectToolbox,
      @NonNull FrameLayout contentBelowToolbox, @NonNull FrameLayout contentBelowToolgroup,
      @NonNull FrameLayout contentToolBar, @NonNull HorizontalScrollView toolBox,
      @NonNull MaterialButton toolCircleToolbox, @NonNull MaterialButton toolFormaToolbox,
      @NonNull MaterialButton toolPenToolbox, @NonNull MaterialButton toolPolygonToolbox,
      @NonNull MaterialButton toolRectangleToolbox, @NonNull MaterialButton toolTextToolbox,
      @NonNull MaterialButton toolZoomToolbox) {
    this.rootView = rootView;
    this.addSelectToolbox = addSelectToolbox;
    this.contentBelowToolbox = contentBelowToolbox;
    this.contentBelowToolgroup = contentBelowToolgroup;
    this.contentToolBar = contentToolBar;
    this.toolBox = toolBox;
    this.toolCircleToolbox = toolCircleToolbox;
    this.toolFormaToolbox = toolFormaToolbox;
    this.toolPenToolbox = toolPenToolbox;
    this.toolPolygonToolbox = toolPolygonToolbox;
    this.toolRectangleToolbox = toolRectangleToolbox;
    this.toolTextToolbox = toolTextToolbox;
    this.toolZoomToolbox = toolZoomToolbox;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolBoxBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent, so no layout params come from a container and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolBoxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the layout root rather than parent, even when a
    // parent is given.
    View root = inflater.inflate(R.layout.tool_box, parent, false);
    if (attachToParent) {
      // Adds the root as the parent's last child; this runs only when attachToParent is true,
      // which requires a non-null parent.
      parent.addView(root);
    }
    // If bind throws here, root has already been added to parent when attachToParent was true.
    return bind(root);
  }

  /**
   * Searches the root's descendants only. With two ids missing, for example content_tool_bar and
   * tool_zoom_toolbox, the message names content_tool_bar because it is checked first.
   */
  @NonNull
  public static ToolBoxBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so a missing view can be reported by resource name.
    int id;
    // Each failed check breaks out of this block; id is left at the failing lookup for the message
    // below.
    missingId: {
      id = R.id.add_select_toolbox;
      MaterialButton addSelectToolbox = ViewBindings.findChildViewById(rootView, id);
      if (addSelectToolbox == null) {
        break missingId;
      }

      id = R.id.content_below_toolbox;
      FrameLayout contentBelowToolbox = ViewBindings.findChildViewById(rootView, id);
      if (contentBelowToolbox == null) {
        break missingId;
      }

      id = R.id.content_below_toolgroup;
      FrameLayout contentBelowToolgroup = ViewBindings.findChildViewById(rootView, id);
      if (contentBelowToolgroup == null) {
        break missingId;
      }

      id = R.id.content_tool_bar;
      FrameLayout contentToolBar = ViewBindings.findChildViewById(rootView, id);
      if (contentToolBar == null) {
        break missingId;
      }

      // The HorizontalScrollView is looked up from the root like the buttons, not used as the
      // starting point for later lookups.
      id = R.id.tool_box;
      HorizontalScrollView toolBox = ViewBindings.findChildViewById(rootView, id);
      if (toolBox == null) {
        break missingId;
      }

      id = R.id.tool_circle_toolbox;
      MaterialButton toolCircleToolbox = ViewBindings.findChildViewById(rootView, id);
      if (toolCircleToolbox == null) {
        break missingId;
      }

      id = R.id.tool_forma_toolbox;
      MaterialButton toolFormaToolbox = ViewBindings.findChildViewById(rootView, id);
      if (toolFormaToolbox == null) {
        break missingId;
      }

      id = R.id.tool_pen_toolbox;
      MaterialButton toolPenToolbox = ViewBindings.findChildViewById(rootView, id);
      if (toolPenToolbox == null) {
        break missingId;
      }

      id = R.id.tool_polygon_toolbox;
      MaterialButton toolPolygonToolbox = ViewBindings.findChildViewById(rootView, id);
      if (toolPolygonToolbox == null) {
        break missingId;
      }

      id = R.id.tool_rectangle_toolbox;
      MaterialButton toolRectangleToolbox = ViewBindings.findChildViewById(rootView, id);
      if (toolRectangleToolbox == null) {
        break missingId;
      }

      id = R.id.tool_text_toolbox;
      MaterialButton toolTextToolbox = ViewBindings.findChildViewById(rootView, id);
      if (toolTextToolbox == null) {
        break missingId;
      }

      id = R.id.tool_zoom_toolbox;
      MaterialButton toolZoomToolbox = ViewBindings.findChildViewById(rootView, id);
      if (toolZoomToolbox == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout and throws a ClassCastException
      // otherwise.
      return new ToolBoxBinding((LinearLayout) rootView, addSelectToolbox, contentBelowToolbox,
          contentBelowToolgroup, contentToolBar, toolBox, toolCircleToolbox, toolFormaToolbox,
          toolPenToolbox, toolPolygonToolbox, toolRectangleToolbox, toolTextToolbox, toolZoomToolbox);
    }
    // Reached only after a break, with id naming the first view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    // Reporting the resource name rather than the raw int makes the message point at the layout id
    // that is missing.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
