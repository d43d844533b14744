/*
 * Gives typed access to the three buttons of the tool_match layout, named by their ids as cut,
 * intersection and union, under a LinearLayout root. A binding exists only after bind has found
 * all three children. inflate reaches the same point after inflating the layout, optionally adding
 * the root to a supplied parent.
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

public final class ToolMatchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnMatchCut;

  @NonNull
  public final Button btnMatchIntersection;

  @NonNull
  public final Button btnMatchUnion;

  private ToolMatchBinding(@NonNull LinearLayout rootView, @NonNull Button btnMatchCut,
      @NonNull Button btnMatchIntersection, @NonNull Button btnMatchUnion) {
    this.rootView = rootView;
    this.btnMatchCut = btnMatchCut;
    this.btnMatchIntersection = btnMatchIntersection;
    this.btnMatchUnion = btnMatchUnion;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolMatchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolMatchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false passed here is independent of attachToParent, and the root is added by hand only
    // afterwards. This keeps bind operating on the layout root itself rather than on the parent,
    // which inflate returns when it attaches.
    View root = inflater.inflate(R.layout.tool_match, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolMatchBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // findChildViewById searches only beneath rootView, so passing anything other than the layout
    // root can leave these lookups null and end in the exception below.
    missingId: {
      id = R.id.btn_match_cut;
      Button btnMatchCut = ViewBindings.findChildViewById(rootView, id);
      if (btnMatchCut == null) {
        break missingId;
      }

      id = R.id.btn_match_intersection;
      Button btnMatchIntersection = ViewBindings.findChildViewById(rootView, id);
      if (btnMatchIntersection == null) {
        break missingId;
      }

      id = R.id.btn_match_union;
      Button btnMatchUnion = ViewBindings.findChildViewById(rootView, id);
      if (btnMatchUnion == null) {
        break missingId;
      }

      return new ToolMatchBinding((LinearLayout) rootView, btnMatchCut, btnMatchIntersection,
          btnMatchUnion);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
