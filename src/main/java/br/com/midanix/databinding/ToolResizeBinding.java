/*
 * Inflates or wraps the tool_resize layout and holds typed references to its apply button, three
 * checkboxes, and width and height inputs given as both TextInputLayout wrappers and inner edit
 * fields. The inflate overloads produce the tree and hand it to bind, which resolves all eight
 * views by id in a fixed order, casts the root to LinearLayout and throws naming the first view it
 * cannot find. The private constructor is used only by bind, so any instance has every field
 * non-null, and getRoot returns the root for the caller to place.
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
import com.google.android.material.textfield.TextInputLayout;

public final class ToolResizeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnApplyToolresize;

  @NonNull
  public final CheckBox cbDuplicateToolresize;

  /**
   * Typed as MaterialCheckBox, unlike the two plain CheckBox fields around it; the lookup returns
   * whatever view carries this id, so the layout element must be of that type or a subclass.
   */
  @NonNull
  public final MaterialCheckBox cbProportionalToolresize;

  @NonNull
  public final CheckBox cbSymmetricToolresize;

  /**
   * Height edit field, bound separately from its wrapper inputLayoutHeightToolresize; both ids are
   * required.
   */
  @NonNull
  public final TextInputEditText inputHeightToolresize;

  @NonNull
  public final TextInputLayout inputLayoutHeightToolresize;

  /**
   * Wrapper for the width field; this class does not tie the wrapper and its inner field together,
   * the layout does.
   */
  @NonNull
  public final TextInputLayout inputLayoutWidthToolresize;

  @NonNull
  public final TextInputEditText inputWidthToolresize;

  private ToolResizeBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnApplyToolresize, @NonNull CheckBox cbDuplicateToolresize,
      @NonNull MaterialCheckBox cbProportionalToolresize,
      @NonNull CheckBox cbSymmetricToolresize, @NonNull TextInputEditText inputHeightToolresize,
      @NonNull TextInputLayout inputLayoutHeightToolresize,
      @NonNull TextInputLayout inputLayoutWidthToolresize,
      @NonNull TextInputEditText inputWidthToolresize) {
    this.rootView = rootView;
    this.btnApplyToolresize = btnApplyToolresize;
    this.cbDuplicateToolresize = cbDuplicateToolresize;
    this.cbProportionalToolresize = cbProportionalToolresize;
    this.cbSymmetricToolresize = cbSymmetricToolresize;
    this.inputHeightToolresize = inputHeightToolresize;
    this.inputLayoutHeightToolresize = inputLayoutHeightToolresize;
    this.inputLayoutWidthToolresize = inputLayoutWidthToolresize;
    this.inputWidthToolresize = inputWidthToolresize;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolResizeBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so nothing is attached and no container layout parameters are applied;
    // the caller adds getRoot later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolResizeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is kept out of the inflater call and done by the explicit addView below, so
    // parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.tool_resize, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolResizeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Eight lookups run in the constructor's parameter order, each setting id first; if both
    // cb_symmetric_toolresize and input_width_toolresize are absent, the exception names
    // cb_symmetric_toolresize, since it is checked fourth and the width field eighth.
    missingId: {
      id = R.id.btn_apply_toolresize;
      // Searches the children of rootView and their subtrees but not rootView itself; a root that
      // is not a ViewGroup yields null here, so the exception names btn_apply_toolresize.
      MaterialButton btnApplyToolresize = ViewBindings.findChildViewById(rootView, id);
      if (btnApplyToolresize == null) {
        break missingId;
      }

      id = R.id.cb_duplicate_toolresize;
      CheckBox cbDuplicateToolresize = ViewBindings.findChildViewById(rootView, id);
      if (cbDuplicateToolresize == null) {
        break missingId;
      }

      id = R.id.cb_proportional_toolresize;
      MaterialCheckBox cbProportionalToolresize = ViewBindings.findChildViewById(rootView, id);
      if (cbProportionalToolresize == null) {
        break missingId;
      }

      id = R.id.cb_symmetric_toolresize;
      CheckBox cbSymmetricToolresize = ViewBindings.findChildViewById(rootView, id);
      if (cbSymmetricToolresize == null) {
        break missingId;
      }

      id = R.id.input_height_toolresize;
      TextInputEditText inputHeightToolresize = ViewBindings.findChildViewById(rootView, id);
      if (inputHeightToolresize == null) {
        break missingId;
      }

      id = R.id.inputLayout_height_toolresize;
      TextInputLayout inputLayoutHeightToolresize = ViewBindings.findChildViewById(rootView, id);
      if (inputLayoutHeightToolresize == null) {
        break missingId;
      }

      id = R.id.inputLayout_width_toolresize;
      TextInputLayout inputLayoutWidthToolresize = ViewBindings.findChildViewById(rootView, id);
      if (inputLayoutWidthToolresize == null) {
        break missingId;
      }

      id = R.id.input_width_toolresize;
      TextInputEditText inputWidthToolresize = ViewBindings.findChildViewById(rootView, id);
      if (inputWidthToolresize == null) {
        break missingId;
      }

      // All eight views are known non-null here; only the cast of rootView can still fail, with
      // ClassCastException if the layout's top element is not a LinearLayout.
      return new ToolResizeBinding((LinearLayout) rootView, btnApplyToolresize,
          cbDuplicateToolresize, cbProportionalToolresize, cbSymmetricToolresize,
          inputHeightToolresize, inputLayoutHeightToolresize, inputLayoutWidthToolresize,
          inputWidthToolresize);
    }
    // Turns the id left by the failing lookup into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
