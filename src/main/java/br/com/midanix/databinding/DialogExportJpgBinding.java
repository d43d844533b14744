/*
 * Binds the children of the dialog_export_jpg layout to typed fields. An inflate overload builds
 * the tree and passes the root to bind. bind looks up all twelve children, among them separate
 * TextInputLayout and TextInputEditText views for width and height plus inputs named for DPI and
 * quality, and only then runs the private constructor, so no field of an instance is null. A
 * missing ID ends in an exception naming it, and getRoot returns the LinearLayout for display.
 */
package br.com.midanix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public final class DialogExportJpgBinding implements ViewBinding {
  /**
   * Set from the view handed to bind after a cast to LinearLayout; any other root class makes bind
   * throw ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialCheckBox cbProportionalExportjpg;

  @NonNull
  public final ImageButton ibApplyExportJpg;

  @NonNull
  public final ImageButton ibCancelExportJpg;

  @NonNull
  public final TextInputEditText inputDpiExportjpg;

  @NonNull
  public final TextInputEditText inputHeightExportjpg;

  @NonNull
  public final TextInputLayout inputLayoutHeightExportjpg;

  @NonNull
  public final TextInputLayout inputLayoutWidthExportjpg;

  @NonNull
  public final TextInputEditText inputQualityExportjpg;

  @NonNull
  public final TextInputEditText inputWidthExportjpg;

  @NonNull
  public final ImageView ivPreviewImage;

  @NonNull
  public final TextView tvFileNameJpg;

  @NonNull
  public final TextView tvMsgErrorJpg;

  /**
   * Reachable only through bind, which supplies a non-null view for each parameter in this order.
   */
  private DialogExportJpgBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialCheckBox cbProportionalExportjpg, @NonNull ImageButton ibApplyExportJpg,
      @NonNull ImageButton ibCancelExportJpg, @NonNull TextInputEditText inputDpiExportjpg,
      @NonNull TextInputEditText inputHeightExportjpg,
      @NonNull TextInputLayout inputLayoutHeightExportjpg,
      @NonNull TextInputLayout inputLayoutWidthExportjpg,
      @NonNull TextInputEditText inputQualityExportjpg,
      @NonNull TextInputEditText inputWidthExportjpg, @NonNull ImageView ivPreviewImage,
      @NonNull TextView tvFileNameJpg, @NonNull TextView tvMsgErrorJpg) {
    this.rootView = rootView;
    this.cbProportionalExportjpg = cbProportionalExportjpg;
    this.ibApplyExportJpg = ibApplyExportJpg;
    this.ibCancelExportJpg = ibCancelExportJpg;
    this.inputDpiExportjpg = inputDpiExportjpg;
    this.inputHeightExportjpg = inputHeightExportjpg;
    this.inputLayoutHeightExportjpg = inputLayoutHeightExportjpg;
    this.inputLayoutWidthExportjpg = inputLayoutWidthExportjpg;
    this.inputQualityExportjpg = inputQualityExportjpg;
    this.inputWidthExportjpg = inputWidthExportjpg;
    this.ivPreviewImage = ivPreviewImage;
    this.tvFileNameJpg = tvFileNameJpg;
    this.tvMsgErrorJpg = tvMsgErrorJpg;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogExportJpgBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached with no parent, so the root carries no container layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogExportJpgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false keeps the returned view the layout root; it is added by
    // hand afterwards, so parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_export_jpg, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogExportJpgBinding bind(@NonNull View rootView) {
    // Records the ID being looked up; a failed lookup breaks out of the labeled block with id
    // still holding it.
    int id;
    missingId: {
      // Order matters only for reporting: the first ID whose lookup returns null is the one named,
      // and later ones are never checked.
      id = R.id.cb_proportional_exportjpg;
      // findChildViewById is generic, so the assignment casts the found view; a view with this ID
      // that is not a MaterialCheckBox ends in ClassCastException rather than the missing-view
      // message.
      MaterialCheckBox cbProportionalExportjpg = ViewBindings.findChildViewById(rootView, id);
      if (cbProportionalExportjpg == null) {
        break missingId;
      }

      id = R.id.ib_apply_export_jpg;
      ImageButton ibApplyExportJpg = ViewBindings.findChildViewById(rootView, id);
      if (ibApplyExportJpg == null) {
        break missingId;
      }

      id = R.id.ib_cancel_export_jpg;
      ImageButton ibCancelExportJpg = ViewBindings.findChildViewById(rootView, id);
      if (ibCancelExportJpg == null) {
        break missingId;
      }

      id = R.id.input_dpi_exportjpg;
      TextInputEditText inputDpiExportjpg = ViewBindings.findChildViewById(rootView, id);
      if (inputDpiExportjpg == null) {
        break missingId;
      }

      id = R.id.input_height_exportjpg;
      TextInputEditText inputHeightExportjpg = ViewBindings.findChildViewById(rootView, id);
      if (inputHeightExportjpg == null) {
        break missingId;
      }

      // The height and width wrappers are fetched separately from their edit fields, so the
      // wrapper and the inner field each need their own ID in the layout.
      id = R.id.inputLayout_height_exportjpg;
      TextInputLayout inputLayoutHeightExportjpg = ViewBindings.findChildViewById(rootView, id);
      if (inputLayoutHeightExportjpg == null) {
        break missingId;
      }

      id = R.id.inputLayout_width_exportjpg;
      TextInputLayout inputLayoutWidthExportjpg = ViewBindings.findChildViewById(rootView, id);
      if (inputLayoutWidthExportjpg == null) {
        break missingId;
      }

      id = R.id.input_quality_exportjpg;
      TextInputEditText inputQualityExportjpg = ViewBindings.findChildViewById(rootView, id);
      if (inputQualityExportjpg == null) {
        break missingId;
      }

      id = R.id.input_width_exportjpg;
      TextInputEditText inputWidthExportjpg = ViewBindings.findChildViewById(rootView, id);
      if (inputWidthExportjpg == null) {
        break missingId;
      }

      id = R.id.iv_preview_image;
      ImageView ivPreviewImage = ViewBindings.findChildViewById(rootView, id);
      if (ivPreviewImage == null) {
        break missingId;
      }

      id = R.id.tv_file_name_jpg;
      TextView tvFileNameJpg = ViewBindings.findChildViewById(rootView, id);
      if (tvFileNameJpg == null) {
        break missingId;
      }

      id = R.id.tv_msg_error_jpg;
      TextView tvMsgErrorJpg = ViewBindings.findChildViewById(rootView, id);
      if (tvMsgErrorJpg == null) {
        break missingId;
      }

      // Reached only when all twelve lookups found their views.
      return new DialogExportJpgBinding((LinearLayout) rootView, cbProportionalExportjpg,
          ibApplyExportJpg, ibCancelExportJpg, inputDpiExportjpg, inputHeightExportjpg,
          inputLayoutHeightExportjpg, inputLayoutWidthExportjpg, inputQualityExportjpg,
          inputWidthExportjpg, ivPreviewImage, tvFileNameJpg, tvMsgErrorJpg);
    }
    // For example, with input_quality_exportjpg absent, id stays at that ID and the exception text
    // is the prefix joined to its package:type/entry name ending in id/input_quality_exportjpg.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
