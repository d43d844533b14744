/*
 * Gives typed access to the views of the dialog_export_png layout. Inflation through either
 * inflate overload feeds the layout root to bind. bind finds all twelve required children before
 * calling the private constructor, so every field of an instance is non-null. They include a
 * MaterialCheckBox and a plain CheckBox, width and height fields with their TextInputLayout
 * wrappers, a DPI field and an ImageView. A missing child makes bind throw with its resource name,
 * and getRoot returns the root LinearLayout.
 */
package br.com.midanix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.midanix.R;

import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class DialogExportPngBinding implements ViewBinding {
  /**
   * Holds the view bind was called with, cast to LinearLayout, and is what getRoot returns.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialCheckBox cbProportionalExportpng;

  @NonNull
  public final CheckBox cbTransparentPng;

  @NonNull
  public final ImageButton ibApplyExportPng;

  @NonNull
  public final ImageButton ibCancelExportPng;

  @NonNull
  public final TextInputEditText inputDpiExportpng;

  @NonNull
  public final TextInputEditText inputHeightExportpng;

  @NonNull
  public final TextInputLayout inputLayoutHeightExportpng;

  @NonNull
  public final TextInputLayout inputLayoutWidthExportpng;

  @NonNull
  public final TextInputEditText inputWidthExportpng;

  @NonNull
  public final ImageView ivPreviewImage;

  @NonNull
  public final TextView tvFileNamePng;

  @NonNull
  public final TextView tvMsgErrorPng;

  private DialogExportPngBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialCheckBox cbProportionalExportpng, @NonNull CheckBox cbTransparentPng,
      @NonNull ImageButton ibApplyExportPng, @NonNull ImageButton ibCancelExportPng,
      @NonNull TextInputEditText inputDpiExportpng, @NonNull TextInputEditText inputHeightExportpng,
      @NonNull TextInputLayout inputLayoutHeightExportpng,
      @NonNull TextInputLayout inputLayoutWidthExportpng,
      @NonNull TextInputEditText inputWidthExportpng, @NonNull ImageView ivPreviewImage,
      @NonNull TextView tvFileNamePng, @NonNull TextView tvMsgErrorPng) {
    this.rootView = rootView;
    this.cbProportionalExportpng = cbProportionalExportpng;
    this.cbTransparentPng = cbTransparentPng;
    this.ibApplyExportPng = ibApplyExportPng;
    this.ibCancelExportPng = ibCancelExportPng;
    this.inputDpiExportpng = inputDpiExportpng;
    this.inputHeightExportpng = inputHeightExportpng;
    this.inputLayoutHeightExportpng = inputLayoutHeightExportpng;
    this.inputLayoutWidthExportpng = inputLayoutWidthExportpng;
    this.inputWidthExportpng = inputWidthExportpng;
    this.ivPreviewImage = ivPreviewImage;
    this.tvFileNamePng = tvFileNamePng;
    this.tvMsgErrorPng = tvMsgErrorPng;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogExportPngBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogExportPngBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is kept false for the inflater so root is the layout's own top view, which
    // bind needs; when the flag is true the view is added to parent afterwards, and a null parent
    // then throws.
    View root = inflater.inflate(R.layout.dialog_export_png, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogExportPngBinding bind(@NonNull View rootView) {
    // Once a lookup fails, the break skips the remaining lookups and the constructor call, leaving
    // id at the failed ID.
    int id;
    missingId: {
      id = R.id.cb_proportional_exportpng;
      // A view with this ID but of another class fails the implied cast from the generic lookup
      // with a ClassCastException, not the missing-view exception.
      MaterialCheckBox cbProportionalExportpng = ViewBindings.findChildViewById(rootView, id);
      if (cbProportionalExportpng == null) {
        break missingId;
      }

      id = R.id.cb_transparent_png;
      CheckBox cbTransparentPng = ViewBindings.findChildViewById(rootView, id);
      if (cbTransparentPng == null) {
        break missingId;
      }

      id = R.id.ib_apply_export_png;
      ImageButton ibApplyExportPng = ViewBindings.findChildViewById(rootView, id);
      if (ibApplyExportPng == null) {
        break missingId;
      }

      id = R.id.ib_cancel_export_png;
      ImageButton ibCancelExportPng = ViewBindings.findChildViewById(rootView, id);
      if (ibCancelExportPng == null) {
        break missingId;
      }

      id = R.id.input_dpi_exportpng;
      TextInputEditText inputDpiExportpng = ViewBindings.findChildViewById(rootView, id);
      if (inputDpiExportpng == null) {
        break missingId;
      }

      id = R.id.input_height_exportpng;
      TextInputEditText inputHeightExportpng = ViewBindings.findChildViewById(rootView, id);
      if (inputHeightExportpng == null) {
        break missingId;
      }

      id = R.id.inputLayout_height_exportpng;
      TextInputLayout inputLayoutHeightExportpng = ViewBindings.findChildViewById(rootView, id);
      if (inputLayoutHeightExportpng == null) {
        break missingId;
      }

      id = R.id.inputLayout_width_exportpng;
      TextInputLayout inputLayoutWidthExportpng = ViewBindings.findChildViewById(rootView, id);
      if (inputLayoutWidthExportpng == null) {
        break missingId;
      }

      id = R.id.input_width_exportpng;
      TextInputEditText inputWidthExportpng = ViewBindings.findChildViewById(rootView, id);
      if (inputWidthExportpng == null) {
        break missingId;
      }

      // The JPG export binding looks up the same ID name; each search is limited to the
      // descendants of the rootView given, so the two layouts do not mix.
      id = R.id.iv_preview_image;
      ImageView ivPreviewImage = ViewBindings.findChildViewById(rootView, id);
      if (ivPreviewImage == null) {
        break missingId;
      }

      id = R.id.tv_file_name_png;
      TextView tvFileNamePng = ViewBindings.findChildViewById(rootView, id);
      if (tvFileNamePng == null) {
        break missingId;
      }

      id = R.id.tv_msg_error_png;
      TextView tvMsgErrorPng = ViewBindings.findChildViewById(rootView, id);
      if (tvMsgErrorPng == null) {
        break missingId;
      }

      // Reached only after all twelve checks passed.
      return new DialogExportPngBinding((LinearLayout) rootView, cbProportionalExportpng,
          cbTransparentPng, ibApplyExportPng, ibCancelExportPng, inputDpiExportpng,
          inputHeightExportpng, inputLayoutHeightExportpng, inputLayoutWidthExportpng,
          inputWidthExportpng, ivPreviewImage, tvFileNamePng, tvMsgErrorPng);
    }
    // Converts the stored numeric ID to a readable name; with tv_msg_error_png missing, for
    // example, every earlier lookup passed, id equals that ID and the message ends in
    // id/tv_msg_error_png.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
