/*
 * Exposes the tool_mirror layout's two MaterialButtons, named horizontal and vertical by their
 * ids, and a duplicate checkbox, all under a LinearLayout root. Creation always passes through
 * bind, which resolves the three children by id in declaration order. It either returns a fully
 * populated binding or throws, naming the first id it could not find. The inflate overloads add
 * layout inflation, and optionally attachment to a parent, in front of that lookup.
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

import com.google.android.material.button.MaterialButton;

public final class ToolMirrorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnHorizontalToolmirror;

  @NonNull
  public final MaterialButton btnVerticalToolmirror;

  /**
   * The binding stores only the view reference, never its checked state, so callers query the
   * checkbox itself for the current value.
   */
  @NonNull
  public final CheckBox cbDuplicateToolmirror;

  private ToolMirrorBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnHorizontalToolmirror,
      @NonNull MaterialButton btnVerticalToolmirror, @NonNull CheckBox cbDuplicateToolmirror) {
    this.rootView = rootView;
    this.btnHorizontalToolmirror = btnHorizontalToolmirror;
    this.btnVerticalToolmirror = btnVerticalToolmirror;
    this.cbDuplicateToolmirror = cbDuplicateToolmirror;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolMirrorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolMirrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated without attaching so that bind always receives the layout root. When
    // attachToParent is true, the root is then added as the last child of parent.
    View root = inflater.inflate(R.layout.tool_mirror, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolMirrorBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.btn_horizontal_toolmirror;
      MaterialButton btnHorizontalToolmirror = ViewBindings.findChildViewById(rootView, id);
      if (btnHorizontalToolmirror == null) {
        break missingId;
      }

      id = R.id.btn_vertical_toolmirror;
      MaterialButton btnVerticalToolmirror = ViewBindings.findChildViewById(rootView, id);
      if (btnVerticalToolmirror == null) {
        break missingId;
      }

      id = R.id.cb_duplicate_toolmirror;
      CheckBox cbDuplicateToolmirror = ViewBindings.findChildViewById(rootView, id);
      if (cbDuplicateToolmirror == null) {
        break missingId;
      }

      return new ToolMirrorBinding((LinearLayout) rootView, btnHorizontalToolmirror,
          btnVerticalToolmirror, cbDuplicateToolmirror);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
