/*
 * Inflates or wraps the tool_rotate layout and exposes its apply button, two checkboxes and two
 * angle text fields as typed fields. The inflate overloads build the tree and delegate to bind,
 * which looks up each of the five views by id in a fixed order, casts the root to LinearLayout and
 * throws naming the first view not found. Instances come only from bind, so all fields are
 * non-null, and getRoot gives the caller the root to attach.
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

public final class ToolRotateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnApplyToolrotate;

  @NonNull
  public final CheckBox cbDuplicateToolrotate;

  /**
   * Declared as MaterialCheckBox while cbDuplicateToolrotate is a plain CheckBox, so the layout
   * element with this id must be a MaterialCheckBox or a subclass.
   */
  @NonNull
  public final MaterialCheckBox cbRotateToolrotate;

  /**
   * One of two separate angle fields, each found by its own id; this class holds both and leaves
   * reading or choosing between their values to callers.
   */
  @NonNull
  public final TextInputEditText inputAngleFixedToolrotate;

  @NonNull
  public final TextInputEditText inputAngleToolrotate;

  private ToolRotateBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnApplyToolrotate, @NonNull CheckBox cbDuplicateToolrotate,
      @NonNull MaterialCheckBox cbRotateToolrotate,
      @NonNull TextInputEditText inputAngleFixedToolrotate,
      @NonNull TextInputEditText inputAngleToolrotate) {
    this.rootView = rootView;
    this.btnApplyToolrotate = btnApplyToolrotate;
    this.cbDuplicateToolrotate = cbDuplicateToolrotate;
    this.cbRotateToolrotate = cbRotateToolrotate;
    this.inputAngleFixedToolrotate = inputAngleFixedToolrotate;
    this.inputAngleToolrotate = inputAngleToolrotate;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolRotateBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached; the caller must add getRoot to a container, and no parent layout
    // parameters are applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolRotateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never left to the inflater; addView below does it, so attachToParent true with
    // a null parent fails at that call.
    View root = inflater.inflate(R.layout.tool_rotate, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolRotateBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The id is overwritten before each lookup, so a break leaves it on the failing view; with
    // btn_apply_toolrotate and input_angle_toolrotate both absent, the message names
    // btn_apply_toolrotate because it is checked first.
    missingId: {
      id = R.id.btn_apply_toolrotate;
      MaterialButton btnApplyToolrotate = ViewBindings.findChildViewById(rootView, id);
      if (btnApplyToolrotate == null) {
        break missingId;
      }

      id = R.id.cb_duplicate_toolrotate;
      CheckBox cbDuplicateToolrotate = ViewBindings.findChildViewById(rootView, id);
      if (cbDuplicateToolrotate == null) {
        break missingId;
      }

      id = R.id.cb_rotate_toolrotate;
      MaterialCheckBox cbRotateToolrotate = ViewBindings.findChildViewById(rootView, id);
      if (cbRotateToolrotate == null) {
        break missingId;
      }

      id = R.id.input_angle_fixed_toolrotate;
      TextInputEditText inputAngleFixedToolrotate = ViewBindings.findChildViewById(rootView, id);
      if (inputAngleFixedToolrotate == null) {
        break missingId;
      }

      id = R.id.input_angle_toolrotate;
      TextInputEditText inputAngleToolrotate = ViewBindings.findChildViewById(rootView, id);
      if (inputAngleToolrotate == null) {
        break missingId;
      }

      // The root is cast only after all five lookups succeed, so a non-LinearLayout root fails
      // with ClassCastException rather than the missing-view exception.
      return new ToolRotateBinding((LinearLayout) rootView, btnApplyToolrotate,
          cbDuplicateToolrotate, cbRotateToolrotate, inputAngleFixedToolrotate,
          inputAngleToolrotate);
    }
    // Reached only through a break, so the resource name always belongs to a view whose lookup
    // returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
