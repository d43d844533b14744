/*
 * Binds the tool_mask layout's LinearLayout root to its two buttons and its message text view,
 * giving callers direct typed access without repeated lookups. bind performs the lookups in a
 * fixed order and constructs the binding only after all three succeed. Both inflate overloads
 * inflate the layout and then delegate to bind.
 */
package br.com.midanix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.midanix.R;

public final class ToolMaskBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnApplyEditMask;

  /**
   * Declared as Button, so the view with id ib_back_msg_insert_bar must be a Button or a subclass
   * of it; otherwise the typed assignment in bind fails with a ClassCastException.
   */
  @NonNull
  public final Button ibBackMsgInsertBar;

  @NonNull
  public final TextView tvMsgMask;

  private ToolMaskBinding(@NonNull LinearLayout rootView, @NonNull Button btnApplyEditMask,
      @NonNull Button ibBackMsgInsertBar, @NonNull TextView tvMsgMask) {
    this.rootView = rootView;
    this.btnApplyEditMask = btnApplyEditMask;
    this.ibBackMsgInsertBar = ibBackMsgInsertBar;
    this.tvMsgMask = tvMsgMask;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolMaskBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolMaskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.tool_mask, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolMaskBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.btn_apply_edit_mask;
      Button btnApplyEditMask = ViewBindings.findChildViewById(rootView, id);
      if (btnApplyEditMask == null) {
        break missingId;
      }

      id = R.id.ib_back_msg_insert_bar;
      Button ibBackMsgInsertBar = ViewBindings.findChildViewById(rootView, id);
      if (ibBackMsgInsertBar == null) {
        break missingId;
      }

      id = R.id.tv_msg_mask;
      TextView tvMsgMask = ViewBindings.findChildViewById(rootView, id);
      if (tvMsgMask == null) {
        break missingId;
      }

      return new ToolMaskBinding((LinearLayout) rootView, btnApplyEditMask, ibBackMsgInsertBar,
          tvMsgMask);
    }
    // getResourceName yields the full package:id/name form, so when the text view is the first
    // absent child the message reads like Missing required view with ID: package:id/tv_msg_mask.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
