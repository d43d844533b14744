/*
 * Inflates or wraps the tool_align layout and exposes its alignment buttons as fields. Both
 * inflate overloads call bind, which looks up each button id in order and throws a
 * NullPointerException naming the first one absent.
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

/**
 * The private constructor means bind and inflate are the only source of instances, each with all
 * buttons present.
 */
public final class ToolAlignBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnAlignBottom;

  @NonNull
  public final Button btnAlignCenterHoriz;

  @NonNull
  public final Button btnAlignCenterVert;

  @NonNull
  public final Button btnAlignLeft;

  @NonNull
  public final Button btnAlignRight;

  @NonNull
  public final Button btnAlignTop;

  /**
   * The buttons all share one type, so the argument order in bind must match these parameters
   * exactly; a swap would compile and silently wire the wrong button.
   */
  private ToolAlignBinding(@NonNull LinearLayout rootView, @NonNull Button btnAlignBottom,
      @NonNull Button btnAlignCenterHoriz, @NonNull Button btnAlignCenterVert,
      @NonNull Button btnAlignLeft, @NonNull Button btnAlignRight, @NonNull Button btnAlignTop) {
    this.rootView = rootView;
    this.btnAlignBottom = btnAlignBottom;
    this.btnAlignCenterHoriz = btnAlignCenterHoriz;
    this.btnAlignCenterVert = btnAlignCenterVert;
    this.btnAlignLeft = btnAlignLeft;
    this.btnAlignRight = btnAlignRight;
    this.btnAlignTop = btnAlignTop;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolAlignBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolAlignBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false even when attaching, so the view handed to bind is the layout's own root and
    // not the parent.
    View root = inflater.inflate(R.layout.tool_align, parent, false);
    // When this is true, parent must be non-null, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolAlignBinding bind(@NonNull View rootView) {
    int id;
    // The success path returns from inside this block; the code after it runs only when some
    // lookup broke out.
    missingId: {
      // Each step sets id before its lookup, so a break leaves id on the missing button; buttons
      // are checked in the order listed here.
      id = R.id.btn_align_bottom;
      Button btnAlignBottom = ViewBindings.findChildViewById(rootView, id);
      if (btnAlignBottom == null) {
        break missingId;
      }

      id = R.id.btn_align_center_horiz;
      Button btnAlignCenterHoriz = ViewBindings.findChildViewById(rootView, id);
      if (btnAlignCenterHoriz == null) {
        break missingId;
      }

      id = R.id.btn_align_center_vert;
      Button btnAlignCenterVert = ViewBindings.findChildViewById(rootView, id);
      if (btnAlignCenterVert == null) {
        break missingId;
      }

      id = R.id.btn_align_left;
      Button btnAlignLeft = ViewBindings.findChildViewById(rootView, id);
      if (btnAlignLeft == null) {
        break missingId;
      }

      id = R.id.btn_align_right;
      Button btnAlignRight = ViewBindings.findChildViewById(rootView, id);
      if (btnAlignRight == null) {
        break missingId;
      }

      id = R.id.btn_align_top;
      Button btnAlignTop = ViewBindings.findChildViewById(rootView, id);
      if (btnAlignTop == null) {
        break missingId;
      }

      // The root is cast only after all six buttons were found, so a root of another class throws
      // a ClassCastException only when every button is present.
      return new ToolAlignBinding((LinearLayout) rootView, btnAlignBottom, btnAlignCenterHoriz,
          btnAlignCenterVert, btnAlignLeft, btnAlignRight, btnAlignTop);
    }
    // getResourceName yields package:id/name, e.g. br.com.midanix:id/btn_align_top.
    String missingId = rootView.getResources().getResourceName(id);
    // Example: if only btn_align_left is absent, the bottom and centre buttons pass, id stays at
    // R.id.btn_align_left, and that name ends the message.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
