/*
 * Keeps typed references to the views of the tool_circle layout so callers can reach them without
 * repeated id lookups. Both inflate overloads end in bind, and a caller that already holds an
 * inflated root can call bind directly. bind looks up eight required children by id in a fixed
 * order. It builds an instance only after all eight are found and throws before construction
 * otherwise, so every public field of a returned binding holds a non-null view. The fields are
 * final and are set once, in the private constructor.
 */
package br.com.midanix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.midanix.R;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.textfield.TextInputEditText;

public final class ToolCircleBinding implements ViewBinding {
  /**
   * The layout's top view, exposed through getRoot. bind casts the given root to LinearLayout, so
   * the top element of tool_circle must be one or bind fails with a ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnArcToolcircle;

  @NonNull
  public final Button btnEllipseToolcircle;

  @NonNull
  public final Button btnPizzaToolcircle;

  @NonNull
  public final MaterialButton btnRefreshAnglesToolcircle;

  @NonNull
  public final TextInputEditText inputStartAngleToolcircle;

  @NonNull
  public final TextInputEditText inputSweepAngleToolcircle;

  @NonNull
  public final LinearLayout layoutAdjustAnglesToolcircle;

  @NonNull
  public final MaterialButtonToggleGroup toggleGroupToolcircle;

  /**
   * Private so that instances come only from bind, which has already null-checked every argument.
   */
  private ToolCircleBinding(@NonNull LinearLayout rootView, @NonNull Button btnArcToolcircle,
      @NonNull Button btnEllipseToolcircle, @NonNull Button btnPizzaToolcircle,
      @NonNull MaterialButton btnRefreshAnglesToolcircle,
      @NonNull TextInputEditText inputStartAngleToolcircle,
      @NonNull TextInputEditText inputSweepAngleToolcircle,
      @NonNull LinearLayout layoutAdjustAnglesToolcircle,
      @NonNull MaterialButtonToggleGroup toggleGroupToolcircle) {
    this.rootView = rootView;
    this.btnArcToolcircle = btnArcToolcircle;
    this.btnEllipseToolcircle = btnEllipseToolcircle;
    this.btnPizzaToolcircle = btnPizzaToolcircle;
    this.btnRefreshAnglesToolcircle = btnRefreshAnglesToolcircle;
    this.inputStartAngleToolcircle = inputStartAngleToolcircle;
    this.inputSweepAngleToolcircle = inputSweepAngleToolcircle;
    this.layoutAdjustAnglesToolcircle = layoutAdjustAnglesToolcircle;
    this.toggleGroupToolcircle = toggleGroupToolcircle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolCircleBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no layout params from a container and stays detached
    // until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolCircleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed even when attaching, so the inflater uses parent only to build layout params
    // and addView below does the attaching. parent must therefore be non-null whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.tool_circle, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolCircleBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // The labelled block lets every failed lookup jump to the shared error path with one break.
    // Control cannot fall off its end, because the last statement inside returns.
    missingId: {
      // Lookups run in this order, so when several views are missing only the first one listed
      // here is reported. Each view must also have the declared type, or the assignment fails with
      // a ClassCastException instead of the missing-view error.
      id = R.id.btn_arc_toolcircle;
      Button btnArcToolcircle = ViewBindings.findChildViewById(rootView, id);
      if (btnArcToolcircle == null) {
        break missingId;
      }

      id = R.id.btn_ellipse_toolcircle;
      Button btnEllipseToolcircle = ViewBindings.findChildViewById(rootView, id);
      if (btnEllipseToolcircle == null) {
        break missingId;
      }

      id = R.id.btn_pizza_toolcircle;
      Button btnPizzaToolcircle = ViewBindings.findChildViewById(rootView, id);
      if (btnPizzaToolcircle == null) {
        break missingId;
      }

      id = R.id.btn_refresh_angles_toolcircle;
      MaterialButton btnRefreshAnglesToolcircle = ViewBindings.findChildViewById(rootView, id);
      if (btnRefreshAnglesToolcircle == null) {
        break missingId;
      }

      id = R.id.input_start_angle_toolcircle;
      TextInputEditText inputStartAngleToolcircle = ViewBindings.findChildViewById(rootView, id);
      if (inputStartAngleToolcircle == null) {
        break missingId;
      }

      id = R.id.input_sweep_angle_toolcircle;
      TextInputEditText inputSweepAngleToolcircle = ViewBindings.findChildViewById(rootView, id);
      if (inputSweepAngleToolcircle == null) {
        break missingId;
      }

      id = R.id.layout_adjust_angles_toolcircle;
      LinearLayout layoutAdjustAnglesToolcircle = ViewBindings.findChildViewById(rootView, id);
      if (layoutAdjustAnglesToolcircle == null) {
        break missingId;
      }

      id = R.id.toggle_group_toolcircle;
      MaterialButtonToggleGroup toggleGroupToolcircle = ViewBindings.findChildViewById(rootView, id);
      if (toggleGroupToolcircle == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeeded, so the constructor never sees a null view.
      return new ToolCircleBinding((LinearLayout) rootView, btnArcToolcircle, btnEllipseToolcircle,
          btnPizzaToolcircle, btnRefreshAnglesToolcircle, inputStartAngleToolcircle,
          inputSweepAngleToolcircle, layoutAdjustAnglesToolcircle, toggleGroupToolcircle);
    }
    // getResourceName gives the full "package:type/entry" form, so a layout without the arc button
    // produces "Missing required view with ID: br.com.midanix:id/btn_arc_toolcircle".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
