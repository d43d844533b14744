/*
 * Inflates or wraps the tool_order layout and keeps typed references to its four buttons, so
 * callers reach them without repeated id lookups. Both inflate overloads build the view tree and
 * hand it to bind, which resolves each button by id and throws on the first one it cannot find.
 * The private constructor is reached only from bind, so every instance holds non-null views, and
 * getRoot returns the LinearLayout the caller places in its own hierarchy.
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

public final class ToolOrderBinding implements ViewBinding {
  /**
   * Root of the tree; bind casts the given view to LinearLayout, so a root of any other type fails
   * with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnOrderBack;

  @NonNull
  public final Button btnOrderDown;

  @NonNull
  public final Button btnOrderFront;

  @NonNull
  public final Button btnOrderUp;

  private ToolOrderBinding(@NonNull LinearLayout rootView, @NonNull Button btnOrderBack,
      @NonNull Button btnOrderDown, @NonNull Button btnOrderFront, @NonNull Button btnOrderUp) {
    this.rootView = rootView;
    this.btnOrderBack = btnOrderBack;
    this.btnOrderDown = btnOrderDown;
    this.btnOrderFront = btnOrderFront;
    this.btnOrderUp = btnOrderUp;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolOrderBinding inflate(@NonNull LayoutInflater inflater) {
    // The root comes back detached and without parent-derived layout parameters; the caller must
    // add getRoot to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, even when parent is given, so parent only
    // supplies layout parameters; attaching happens below, which means parent must be non-null
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.tool_order, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolOrderBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each id is stored before its lookup, so a break leaves id naming the first missing view;
    // with btn_order_back and btn_order_up both absent, only btn_order_back is reported.
    missingId: {
      id = R.id.btn_order_back;
      Button btnOrderBack = ViewBindings.findChildViewById(rootView, id);
      if (btnOrderBack == null) {
        break missingId;
      }

      id = R.id.btn_order_down;
      Button btnOrderDown = ViewBindings.findChildViewById(rootView, id);
      if (btnOrderDown == null) {
        break missingId;
      }

      id = R.id.btn_order_front;
      Button btnOrderFront = ViewBindings.findChildViewById(rootView, id);
      if (btnOrderFront == null) {
        break missingId;
      }

      id = R.id.btn_order_up;
      Button btnOrderUp = ViewBindings.findChildViewById(rootView, id);
      if (btnOrderUp == null) {
        break missingId;
      }

      return new ToolOrderBinding((LinearLayout) rootView, btnOrderBack, btnOrderDown,
          btnOrderFront, btnOrderUp);
    }
    // Converts the numeric id to its full resource name so the exception names the view instead of
    // an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
