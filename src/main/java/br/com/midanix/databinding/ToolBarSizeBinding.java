/*
 * Binds the tool_bar_size layout: two CheckBoxes, two TextInputEditTexts and two TextInputLayouts
 * are found by id below a LinearLayout root and kept in final fields. Inflating goes through the
 * three-argument inflate, which then calls bind. bind checks each view for null in a fixed order
 * and builds the binding only when all six exist, otherwise it throws a NullPointerException
 * naming the missing id.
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

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Each instance pairs one root with the six views found under it; a second bind on the same root
 * yields a separate instance.
 */
public final class ToolBarSizeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox cbProportionalSize;

  @NonNull
  public final CheckBox cbSymmetricToolbarsize;

  @NonNull
  public final TextInputEditText inputHeightToolbarsize;

  @NonNull
  public final TextInputLayout inputLayoutHeightToolbarsize;

  @NonNull
  public final TextInputLayout inputLayoutWidthToolbarsize;

  @NonNull
  public final TextInputEditText inputWidthToolbarsize;

  /**
   * Called only by bind after all six views are found, so no field is ever null.
   */
  private ToolBarSizeBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox cbProportionalSize, @NonNull CheckBox cbSymmetricToolbarsize,
      @NonNull TextInputEditText inputHeightToolbarsize,
      @NonNull TextInputLayout inputLayoutHeightToolbarsize,
      @NonNull TextInputLayout inputLayoutWidthToolbarsize,
      @NonNull TextInputEditText inputWidthToolbarsize) {
    this.rootView = rootView;
    this.cbProportionalSize = cbProportionalSize;
    this.cbSymmetricToolbarsize = cbSymmetricToolbarsize;
    this.inputHeightToolbarsize = inputHeightToolbarsize;
    this.inputLayoutHeightToolbarsize = inputLayoutHeightToolbarsize;
    this.inputLayoutWidthToolbarsize = inputLayoutWidthToolbarsize;
    this.inputWidthToolbarsize = inputWidthToolbarsize;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolBarSizeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching; the caller decides where getRoot goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolBarSizeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets false so it returns this layout's root; parent, when given, only shapes
    // its layout params.
    View root = inflater.inflate(R.layout.tool_bar_size, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind throws before returning if a required id is absent, so no binding is handed out for a
    // partial layout.
    return bind(root);
  }

  /**
   * A TextInputEditText and its TextInputLayout are each looked up from the root on their own, not
   * one inside the other. Order still matters: input_height_toolbarsize is checked before
   * inputLayout_height_toolbarsize, so when both are missing the edit text's id is the one
   * reported.
   */
  @NonNull
  public static ToolBarSizeBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so a missing view can be reported by resource name.
    int id;
    // Any null result breaks out here, skipping construction and going straight to the error
    // below.
    missingId: {
      id = R.id.cb_proportional_size;
      CheckBox cbProportionalSize = ViewBindings.findChildViewById(rootView, id);
      if (cbProportionalSize == null) {
        break missingId;
      }

      id = R.id.cb_symmetric_toolbarsize;
      CheckBox cbSymmetricToolbarsize = ViewBindings.findChildViewById(rootView, id);
      if (cbSymmetricToolbarsize == null) {
        break missingId;
      }

      id = R.id.input_height_toolbarsize;
      TextInputEditText inputHeightToolbarsize = ViewBindings.findChildViewById(rootView, id);
      if (inputHeightToolbarsize == null) {
        break missingId;
      }

      id = R.id.inputLayout_height_toolbarsize;
      TextInputLayout inputLayoutHeightToolbarsize = ViewBindings.findChildViewById(rootView, id);
      if (inputLayoutHeightToolbarsize == null) {
        break missingId;
      }

      id = R.id.inputLayout_width_toolbarsize;
      TextInputLayout inputLayoutWidthToolbarsize = ViewBindings.findChildViewById(rootView, id);
      if (inputLayoutWidthToolbarsize == null) {
        break missingId;
      }

      id = R.id.input_width_toolbarsize;
      TextInputEditText inputWidthToolbarsize = ViewBindings.findChildViewById(rootView, id);
      if (inputWidthToolbarsize == null) {
        break missingId;
      }

      // Fails with a ClassCastException if the layout root is not a LinearLayout.
      return new ToolBarSizeBinding((LinearLayout) rootView, cbProportionalSize,
          cbSymmetricToolbarsize, inputHeightToolbarsize, inputLayoutHeightToolbarsize,
          inputLayoutWidthToolbarsize, inputWidthToolbarsize);
    }
    // Turns the int id of the missing view into its resource name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
