/*
 * Gives typed, non-null access to the five controls of the tool_skew layout. inflate builds the
 * layout and hands its root to bind, which finds each child by id and either creates the instance
 * through the private constructor or throws naming the first id it could not find. getRoot returns
 * the bound LinearLayout.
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
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.textfield.TextInputEditText;

public final class ToolSkewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnApplyToolskew;

  /**
   * Typed as a plain CheckBox, while the proportional box below must be a MaterialCheckBox; bind
   * casts each found view to its field's type, so a mismatch fails with a ClassCastException.
   */
  @NonNull
  public final CheckBox cbDuplicateToolskew;

  @NonNull
  public final MaterialCheckBox cbProportionalToolskew;

  @NonNull
  public final TextInputEditText inputAngleXToolrotate;

  @NonNull
  public final TextInputEditText inputAngleYToolrotate;

  private ToolSkewBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnApplyToolskew, @NonNull CheckBox cbDuplicateToolskew,
      @NonNull MaterialCheckBox cbProportionalToolskew,
      @NonNull TextInputEditText inputAngleXToolrotate,
      @NonNull TextInputEditText inputAngleYToolrotate) {
    this.rootView = rootView;
    this.btnApplyToolskew = btnApplyToolskew;
    this.cbDuplicateToolskew = cbDuplicateToolskew;
    this.cbProportionalToolskew = cbProportionalToolskew;
    this.inputAngleXToolrotate = inputAngleXToolrotate;
    this.inputAngleYToolrotate = inputAngleYToolrotate;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolSkewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolSkewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here; attaching happens on the next line, which
    // needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.tool_skew, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolSkewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Any failed lookup breaks out of this labeled block to the throw, with id holding that view's
    // id; lookups run in field order, so a missing button is reported before any missing input.
    missingId: {
      id = R.id.btn_apply_toolskew;
      MaterialButton btnApplyToolskew = ViewBindings.findChildViewById(rootView, id);
      if (btnApplyToolskew == null) {
        break missingId;
      }

      id = R.id.cb_duplicate_toolskew;
      CheckBox cbDuplicateToolskew = ViewBindings.findChildViewById(rootView, id);
      if (cbDuplicateToolskew == null) {
        break missingId;
      }

      id = R.id.cb_proportional_toolskew;
      MaterialCheckBox cbProportionalToolskew = ViewBindings.findChildViewById(rootView, id);
      if (cbProportionalToolskew == null) {
        break missingId;
      }

      id = R.id.input_angle_x_toolrotate;
      TextInputEditText inputAngleXToolrotate = ViewBindings.findChildViewById(rootView, id);
      if (inputAngleXToolrotate == null) {
        break missingId;
      }

      // Last lookup; if only this view is absent, the four above pass and the exception names
      // input_angle_y_toolrotate.
      id = R.id.input_angle_y_toolrotate;
      TextInputEditText inputAngleYToolrotate = ViewBindings.findChildViewById(rootView, id);
      if (inputAngleYToolrotate == null) {
        break missingId;
      }

      // rootView is cast rather than looked up, so it must itself be a LinearLayout.
      return new ToolSkewBinding((LinearLayout) rootView, btnApplyToolskew, cbDuplicateToolskew,
          cbProportionalToolskew, inputAngleXToolrotate, inputAngleYToolrotate);
    }
    // Converts the failed id to its resource name, e.g. br.com.midanix:id/btn_apply_toolskew,
    // so the exception names the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
