/*
 * Binds the tool_edit_text_block layout, which holds two MaterialButtons and an EditText. The
 * inflate overloads build the view tree and hand it to bind. bind returns a binding only when all
 * three views are found, and otherwise throws an exception naming the first missing id.
 */
package br.com.midanix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.midanix.R;

import com.google.android.material.button.MaterialButton;

public final class ToolEditTextBlockBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The public fields are final and non-null once bind has returned.
   */
  @NonNull
  public final MaterialButton applyEditTextToolblock;

  @NonNull
  public final MaterialButton btnCloseToolblock;

  @NonNull
  public final EditText editTextToolblock;

  private ToolEditTextBlockBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton applyEditTextToolblock, @NonNull MaterialButton btnCloseToolblock,
      @NonNull EditText editTextToolblock) {
    this.rootView = rootView;
    this.applyEditTextToolblock = applyEditTextToolblock;
    this.btnCloseToolblock = btnCloseToolblock;
    this.editTextToolblock = editTextToolblock;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolEditTextBlockBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached root with no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolEditTextBlockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; addView below does, so parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.tool_edit_text_block, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolEditTextBlockBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // The apply button is checked before the close button and the text field, so it is the one
      // reported when all three are missing.
      id = R.id.apply_edit_text_toolblock;
      MaterialButton applyEditTextToolblock = ViewBindings.findChildViewById(rootView, id);
      if (applyEditTextToolblock == null) {
        break missingId;
      }

      id = R.id.btn_close_toolblock;
      MaterialButton btnCloseToolblock = ViewBindings.findChildViewById(rootView, id);
      if (btnCloseToolblock == null) {
        break missingId;
      }

      id = R.id.edit_text_toolblock;
      // Declared as EditText, so any EditText subclass under this id is accepted.
      EditText editTextToolblock = ViewBindings.findChildViewById(rootView, id);
      if (editTextToolblock == null) {
        break missingId;
      }

      // Requires the root to be a LinearLayout.
      return new ToolEditTextBlockBinding((LinearLayout) rootView, applyEditTextToolblock,
          btnCloseToolblock, editTextToolblock);
    }
    // getResourceName turns the int id into the full "package:id/name" form used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
