/*
 * Wraps the tool_group layout, whose root is a LinearLayout, and exposes its apply button and
 * message text view as final fields. Callers either inflate the layout through one of the two
 * inflate overloads or bind a view that is already inflated. Both paths end in bind, which looks
 * up each required child and builds the instance only when all of them are present.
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

public final class ToolGroupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnApplyEditGroup;

  @NonNull
  public final TextView tvMsgGroup;

  private ToolGroupBinding(@NonNull LinearLayout rootView, @NonNull Button btnApplyEditGroup,
      @NonNull TextView tvMsgGroup) {
    this.rootView = rootView;
    this.btnApplyEditGroup = btnApplyEditGroup;
    this.tvMsgGroup = tvMsgGroup;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attaching false lets the inflater take layout parameters from parent
    // without adding the view. Attaching is done explicitly below, so a true flag with a null
    // parent fails at addView.
    View root = inflater.inflate(R.layout.tool_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolGroupBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.btn_apply_edit_group;
      Button btnApplyEditGroup = ViewBindings.findChildViewById(rootView, id);
      if (btnApplyEditGroup == null) {
        break missingId;
      }

      id = R.id.tv_msg_group;
      TextView tvMsgGroup = ViewBindings.findChildViewById(rootView, id);
      if (tvMsgGroup == null) {
        break missingId;
      }

      return new ToolGroupBinding((LinearLayout) rootView, btnApplyEditGroup, tvMsgGroup);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
