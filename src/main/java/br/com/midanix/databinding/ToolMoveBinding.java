/*
 * Binds the tool_move layout, which under a LinearLayout root holds an apply MaterialButton, four
 * ImageButtons named for up, down, left and right, and a duplicate checkbox. It also holds two
 * TextInputLayouts with TextInputEditText fields for x and y. bind resolves these ten children one
 * at a time and throws on the first one absent, so a returned binding always carries every
 * reference. The two inflate overloads inflate the layout and pass its root to bind, optionally
 * attaching it to a parent first.
 */
package br.com.midanix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.midanix.R;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class ToolMoveBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnApplyToolmove;

  @NonNull
  public final ImageButton btnDownToolmove;

  @NonNull
  public final ImageButton btnLeftToolmove;

  @NonNull
  public final ImageButton btnRightToolmove;

  @NonNull
  public final ImageButton btnUpToolmove;

  @NonNull
  public final CheckBox cbDuplicateToolmove;

  /**
   * The wrapper layouts and the edit fields are separate references found by different ids, so a
   * layout change that renames either one makes bind fail on its own.
   */
  @NonNull
  public final TextInputLayout inputLayoutXToolmove;

  @NonNull
  public final TextInputLayout inputLayoutYToolmove;

  /**
   * TextInputEditText is a subclass of EditText, so its contents are read through getText, which
   * returns an Editable rather than a String.
   */
  @NonNull
  public final TextInputEditText inputXToolmove;

  @NonNull
  public final TextInputEditText inputYToolmove;

  private ToolMoveBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnApplyToolmove, @NonNull ImageButton btnDownToolmove,
      @NonNull ImageButton btnLeftToolmove, @NonNull ImageButton btnRightToolmove,
      @NonNull ImageButton btnUpToolmove, @NonNull CheckBox cbDuplicateToolmove,
      @NonNull TextInputLayout inputLayoutXToolmove, @NonNull TextInputLayout inputLayoutYToolmove,
      @NonNull TextInputEditText inputXToolmove, @NonNull TextInputEditText inputYToolmove) {
    this.rootView = rootView;
    this.btnApplyToolmove = btnApplyToolmove;
    this.btnDownToolmove = btnDownToolmove;
    this.btnLeftToolmove = btnLeftToolmove;
    this.btnRightToolmove = btnRightToolmove;
    this.btnUpToolmove = btnUpToolmove;
    this.cbDuplicateToolmove = cbDuplicateToolmove;
    this.inputLayoutXToolmove = inputLayoutXToolmove;
    this.inputLayoutYToolmove = inputLayoutYToolmove;
    this.inputXToolmove = inputXToolmove;
    this.inputYToolmove = inputYToolmove;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolMoveBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflating with a null parent leaves the root without layout parameters from any parent until
    // it is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolMoveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.tool_move, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolMoveBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // With ten sequential lookups, the reported id depends on position. If cb_duplicate_toolmove
    // and input_y_toolmove are both missing, the checkbox is named, because its check comes sixth
    // and the block exits there.
    missingId: {
      id = R.id.btn_apply_toolmove;
      MaterialButton btnApplyToolmove = ViewBindings.findChildViewById(rootView, id);
      if (btnApplyToolmove == null) {
        break missingId;
      }

      id = R.id.btn_down_toolmove;
      ImageButton btnDownToolmove = ViewBindings.findChildViewById(rootView, id);
      if (btnDownToolmove == null) {
        break missingId;
      }

      id = R.id.btn_left_toolmove;
      ImageButton btnLeftToolmove = ViewBindings.findChildViewById(rootView, id);
      if (btnLeftToolmove == null) {
        break missingId;
      }

      id = R.id.btn_right_toolmove;
      ImageButton btnRightToolmove = ViewBindings.findChildViewById(rootView, id);
      if (btnRightToolmove == null) {
        break missingId;
      }

      id = R.id.btn_up_toolmove;
      ImageButton btnUpToolmove = ViewBindings.findChildViewById(rootView, id);
      if (btnUpToolmove == null) {
        break missingId;
      }

      id = R.id.cb_duplicate_toolmove;
      CheckBox cbDuplicateToolmove = ViewBindings.findChildViewById(rootView, id);
      if (cbDuplicateToolmove == null) {
        break missingId;
      }

      // These ids mix camel case and underscores, and the lookup uses the R.id field by exactly
      // this name, so renaming the id in the layout requires changing this line to match.
      id = R.id.inputLayout_x_toolmove;
      TextInputLayout inputLayoutXToolmove = ViewBindings.findChildViewById(rootView, id);
      if (inputLayoutXToolmove == null) {
        break missingId;
      }

      id = R.id.inputLayout_y_toolmove;
      TextInputLayout inputLayoutYToolmove = ViewBindings.findChildViewById(rootView, id);
      if (inputLayoutYToolmove == null) {
        break missingId;
      }

      id = R.id.input_x_toolmove;
      TextInputEditText inputXToolmove = ViewBindings.findChildViewById(rootView, id);
      if (inputXToolmove == null) {
        break missingId;
      }

      id = R.id.input_y_toolmove;
      TextInputEditText inputYToolmove = ViewBindings.findChildViewById(rootView, id);
      if (inputYToolmove == null) {
        break missingId;
      }

      // The root cast assumes a LinearLayout; binding any other view type throws a
      // ClassCastException even when all ten children were found.
      return new ToolMoveBinding((LinearLayout) rootView, btnApplyToolmove, btnDownToolmove,
          btnLeftToolmove, btnRightToolmove, btnUpToolmove, cbDuplicateToolmove,
          inputLayoutXToolmove, inputLayoutYToolmove, inputXToolmove, inputYToolmove);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
