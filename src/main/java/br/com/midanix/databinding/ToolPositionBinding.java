/*
 * Inflates or wraps the tool_position layout and holds typed references to its apply button, a
 * checkbox, and two Material text inputs given both as their TextInputLayout wrappers and as their
 * inner edit fields. The inflate overloads build the tree and pass it to bind, which resolves all
 * six views by id in a fixed order and throws naming the first one not found. Because the
 * constructor is private and fed only by bind, a binding never exists with any view missing;
 * getRoot supplies the LinearLayout for the caller to place.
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
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class ToolPositionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnApplyToolposition;

  @NonNull
  public final CheckBox cbDuplicateToolposition;

  /**
   * Wrapper around the X edit field; kept apart from inputXToolposition because the wrapper and
   * the field inside it are distinct views with their own ids.
   */
  @NonNull
  public final TextInputLayout inputLayoutXToolposition;

  @NonNull
  public final TextInputLayout inputLayoutYToolposition;

  /**
   * Inner edit field of the X input; both this and its wrapper are looked up independently, so
   * each id must exist in the layout.
   */
  @NonNull
  public final TextInputEditText inputXToolposition;

  @NonNull
  public final TextInputEditText inputYToolposition;

  private ToolPositionBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnApplyToolposition, @NonNull CheckBox cbDuplicateToolposition,
      @NonNull TextInputLayout inputLayoutXToolposition,
      @NonNull TextInputLayout inputLayoutYToolposition,
      @NonNull TextInputEditText inputXToolposition, @NonNull TextInputEditText inputYToolposition) {
    this.rootView = rootView;
    this.btnApplyToolposition = btnApplyToolposition;
    this.cbDuplicateToolposition = cbDuplicateToolposition;
    this.inputLayoutXToolposition = inputLayoutXToolposition;
    this.inputLayoutYToolposition = inputLayoutYToolposition;
    this.inputXToolposition = inputXToolposition;
    this.inputYToolposition = inputYToolposition;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolPositionBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation: nothing is attached, and the caller is responsible for adding getRoot to
    // a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolPositionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is never delegated to the inflater; the explicit addView below performs it, so
    // parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.tool_position, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolPositionBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in constructor-argument order, and id is overwritten before each one; if the
    // checkbox and the Y field are both absent, the exception reports cb_duplicate_toolposition
    // because it is checked earlier.
    missingId: {
      id = R.id.btn_apply_toolposition;
      // The search covers only rootView's children and their subtrees, returning null when
      // rootView is not a ViewGroup, which ends in the exception for btn_apply_toolposition.
      MaterialButton btnApplyToolposition = ViewBindings.findChildViewById(rootView, id);
      if (btnApplyToolposition == null) {
        break missingId;
      }

      id = R.id.cb_duplicate_toolposition;
      CheckBox cbDuplicateToolposition = ViewBindings.findChildViewById(rootView, id);
      if (cbDuplicateToolposition == null) {
        break missingId;
      }

      id = R.id.inputLayout_x_toolposition;
      TextInputLayout inputLayoutXToolposition = ViewBindings.findChildViewById(rootView, id);
      if (inputLayoutXToolposition == null) {
        break missingId;
      }

      id = R.id.inputLayout_y_toolposition;
      TextInputLayout inputLayoutYToolposition = ViewBindings.findChildViewById(rootView, id);
      if (inputLayoutYToolposition == null) {
        break missingId;
      }

      id = R.id.input_x_toolposition;
      TextInputEditText inputXToolposition = ViewBindings.findChildViewById(rootView, id);
      if (inputXToolposition == null) {
        break missingId;
      }

      id = R.id.input_y_toolposition;
      TextInputEditText inputYToolposition = ViewBindings.findChildViewById(rootView, id);
      if (inputYToolposition == null) {
        break missingId;
      }

      return new ToolPositionBinding((LinearLayout) rootView, btnApplyToolposition,
          cbDuplicateToolposition, inputLayoutXToolposition, inputLayoutYToolposition,
          inputXToolposition, inputYToolposition);
    }
    // Reached only by a break, so id always holds the id whose lookup returned null;
    // getResourceName turns it into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
