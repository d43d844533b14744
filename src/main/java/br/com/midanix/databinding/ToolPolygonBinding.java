/*
 * Inflates or wraps the tool_polygon layout and exposes its text field and inner LinearLayout as
 * typed fields. The inflate overloads create the tree and defer to bind, which resolves both views
 * by id, casts the root to LinearLayout and throws if either view is absent.
 */
package br.com.midanix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.midanix.R;

import com.google.android.material.textfield.TextInputEditText;

public final class ToolPolygonBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Material text field bound by id; this class only holds the reference, and reading or parsing
   * its text is left to callers.
   */
  @NonNull
  public final TextInputEditText etPolygonSides;

  @NonNull
  public final LinearLayout layoutToolPolygon;

  private ToolPolygonBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputEditText etPolygonSides, @NonNull LinearLayout layoutToolPolygon) {
    this.rootView = rootView;
    this.etPolygonSides = etPolygonSides;
    this.layoutToolPolygon = layoutToolPolygon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolPolygonBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the result is detached and its layout parameters are not
    // derived from any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolPolygonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater apply parent-based layout
    // parameters while the explicit addView below controls attachment; attachToParent true with a
    // null parent throws there.
    View root = inflater.inflate(R.layout.tool_polygon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolPolygonBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The text field is checked first, so if both views are absent the exception names
    // et_polygon_sides rather than layout_tool_polygon.
    missingId: {
      id = R.id.et_polygon_sides;
      TextInputEditText etPolygonSides = ViewBindings.findChildViewById(rootView, id);
      if (etPolygonSides == null) {
        break missingId;
      }

      id = R.id.layout_tool_polygon;
      LinearLayout layoutToolPolygon = ViewBindings.findChildViewById(rootView, id);
      if (layoutToolPolygon == null) {
        break missingId;
      }

      // Casting assumes the layout's top element is a LinearLayout; any other root type fails here
      // even though both child lookups succeeded.
      return new ToolPolygonBinding((LinearLayout) rootView, etPolygonSides, layoutToolPolygon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
