/*
 * Inflates or wraps the tool_rectangle layout and exposes a checkbox, four corner text fields and
 * an inner LinearLayout as typed fields. The inflate overloads create the view tree and delegate
 * to bind, which resolves each view by id in the order the constructor takes them, casts the root
 * to LinearLayout and throws naming the first view absent. Instances are built only through bind,
 * so a binding always carries all six views; getRoot returns the root for the caller to attach.
 */
package br.com.midanix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.midanix.R;

import com.google.android.material.textfield.TextInputEditText;

public final class ToolRectangleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox cbProportionalCorners;

  /**
   * One of four corner text fields, one per rectangle corner as the ids name them; each is a
   * separate required view, and this class does not link their values.
   */
  @NonNull
  public final TextInputEditText etRectCornerLeftBottom;

  @NonNull
  public final TextInputEditText etRectCornerLeftTop;

  @NonNull
  public final TextInputEditText etRectCornerRightBottom;

  @NonNull
  public final TextInputEditText etRectCornerRightTop;

  /**
   * An inner LinearLayout found among the root's descendants, distinct from the rootView that
   * getRoot returns.
   */
  @NonNull
  public final LinearLayout layoutToolRectangle;

  private ToolRectangleBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox cbProportionalCorners, @NonNull TextInputEditText etRectCornerLeftBottom,
      @NonNull TextInputEditText etRectCornerLeftTop,
      @NonNull TextInputEditText etRectCornerRightBottom,
      @NonNull TextInputEditText etRectCornerRightTop,
      @NonNull LinearLayout layoutToolRectangle) {
    this.rootView = rootView;
    this.cbProportionalCorners = cbProportionalCorners;
    this.etRectCornerLeftBottom = etRectCornerLeftBottom;
    this.etRectCornerLeftTop = etRectCornerLeftTop;
    this.etRectCornerRightBottom = etRectCornerRightBottom;
    this.etRectCornerRightTop = etRectCornerRightTop;
    this.layoutToolRectangle = layoutToolRectangle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolRectangleBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment; the returned tree has no parent-derived layout
    // parameters until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolRectangleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach so that attachment happens only through the explicit
    // addView; attachToParent true together with a null parent throws there.
    View root = inflater.inflate(R.layout.tool_rectangle, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolRectangleBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The id is written before each lookup so that a break leaves it on the failing view; lookups
    // scan the children of rootView and their subtrees, so with cb_proportional_corners and
    // layout_tool_rectangle both absent the message names cb_proportional_corners, which comes
    // first.
    missingId: {
      id = R.id.cb_proportional_corners;
      CheckBox cbProportionalCorners = ViewBindings.findChildViewById(rootView, id);
      if (cbProportionalCorners == null) {
        break missingId;
      }

      id = R.id.et_rect_corner_left_bottom;
      TextInputEditText etRectCornerLeftBottom = ViewBindings.findChildViewById(rootView, id);
      if (etRectCornerLeftBottom == null) {
        break missingId;
      }

      id = R.id.et_rect_corner_left_top;
      TextInputEditText etRectCornerLeftTop = ViewBindings.findChildViewById(rootView, id);
      if (etRectCornerLeftTop == null) {
        break missingId;
      }

      id = R.id.et_rect_corner_right_bottom;
      TextInputEditText etRectCornerRightBottom = ViewBindings.findChildViewById(rootView, id);
      if (etRectCornerRightBottom == null) {
        break missingId;
      }

      id = R.id.et_rect_corner_right_top;
      TextInputEditText etRectCornerRightTop = ViewBindings.findChildViewById(rootView, id);
      if (etRectCornerRightTop == null) {
        break missingId;
      }

      id = R.id.layout_tool_rectangle;
      LinearLayout layoutToolRectangle = ViewBindings.findChildViewById(rootView, id);
      if (layoutToolRectangle == null) {
        break missingId;
      }

      // The root cast happens only after all six lookups succeed, so a non-LinearLayout root with
      // complete children fails here with ClassCastException instead of the missing-view
      // exception.
      return new ToolRectangleBinding((LinearLayout) rootView, cbProportionalCorners,
          etRectCornerLeftBottom, etRectCornerLeftTop, etRectCornerRightBottom,
          etRectCornerRightTop, layoutToolRectangle);
    }
    // Builds the message from the resource name of the id left by the last lookup that returned
    // null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
