/*
 * Inflates or wraps the tool_pen layout and keeps typed references to two buttons and an inner
 * LinearLayout. The inflate overloads produce the view tree and pass it to bind, which looks up
 * each required view by id in a fixed order and throws naming the first one absent. Instances come
 * only from bind, so all fields are non-null once a binding exists.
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

public final class ToolPenBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnPenClosed;

  @NonNull
  public final Button btnPenEndPath;

  /**
   * A LinearLayout found by id among the root's descendants; it is a separate view from rootView,
   * which is held apart and returned by getRoot.
   */
  @NonNull
  public final LinearLayout layoutToolPen;

  private ToolPenBinding(@NonNull LinearLayout rootView, @NonNull Button btnPenClosed,
      @NonNull Button btnPenEndPath, @NonNull LinearLayout layoutToolPen) {
    this.rootView = rootView;
    this.btnPenClosed = btnPenClosed;
    this.btnPenEndPath = btnPenEndPath;
    this.layoutToolPen = layoutToolPen;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolPenBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut that inflates with no parent, leaving the caller to attach getRoot wherever the pen
    // options belong.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolPenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches by itself; when attachToParent is true the view is added
    // explicitly, so a null parent in that case fails at addView.
    View root = inflater.inflate(R.layout.tool_pen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolPenBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups search only the children of rootView and their subtrees, not rootView itself; a root
    // that is not a ViewGroup therefore fails on btn_pen_closed, the first id tried.
    missingId: {
      id = R.id.btn_pen_closed;
      Button btnPenClosed = ViewBindings.findChildViewById(rootView, id);
      if (btnPenClosed == null) {
        break missingId;
      }

      id = R.id.btn_pen_end_path;
      Button btnPenEndPath = ViewBindings.findChildViewById(rootView, id);
      if (btnPenEndPath == null) {
        break missingId;
      }

      id = R.id.layout_tool_pen;
      LinearLayout layoutToolPen = ViewBindings.findChildViewById(rootView, id);
      if (layoutToolPen == null) {
        break missingId;
      }

      return new ToolPenBinding((LinearLayout) rootView, btnPenClosed, btnPenEndPath,
          layoutToolPen);
    }
    // At this point id holds whichever lookup returned null, and its resource name goes into the
    // exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
