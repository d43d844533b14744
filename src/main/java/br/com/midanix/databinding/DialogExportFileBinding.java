/*
 * Keeps typed references to every child view of the dialog_export_file layout so callers skip
 * repeated findViewById calls. Both inflate overloads build the tree from that layout and pass its
 * root to bind. bind resolves each of the eleven required children by ID before the private
 * constructor runs, so any instance has all of them set. A layout lacking one of the IDs makes
 * bind throw rather than return a partial binding, and getRoot hands back the LinearLayout to
 * show.
 */
package br.com.midanix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.midanix.R;

public final class DialogExportFileBinding implements ViewBinding {
  /**
   * The view given to bind, cast to LinearLayout there, so a layout with any other top element
   * fails with a ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox cbOnlySelectedExport;

  @NonNull
  public final EditText etNameFileExport;

  @NonNull
  public final ImageButton ibApplyExportFile;

  @NonNull
  public final ImageButton ibCancelExportFile;

  @NonNull
  public final RadioButton rbExportJpg;

  @NonNull
  public final RadioButton rbExportPdf;

  @NonNull
  public final RadioButton rbExportPng;

  @NonNull
  public final RadioButton rbExportSvg;

  @NonNull
  public final TextView tvExtensionExport;

  @NonNull
  public final TextView tvMsgErrorExport;

  @NonNull
  public final TextView tvPathFileExport;

  /**
   * Private, so instances come only from bind once every lookup has returned a view; it stores the
   * references and checks nothing itself.
   */
  private DialogExportFileBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox cbOnlySelectedExport, @NonNull EditText etNameFileExport,
      @NonNull ImageButton ibApplyExportFile, @NonNull ImageButton ibCancelExportFile,
      @NonNull RadioButton rbExportJpg, @NonNull RadioButton rbExportPdf,
      @NonNull RadioButton rbExportPng, @NonNull RadioButton rbExportSvg,
      @NonNull TextView tvExtensionExport, @NonNull TextView tvMsgErrorExport,
      @NonNull TextView tvPathFileExport) {
    this.rootView = rootView;
    this.cbOnlySelectedExport = cbOnlySelectedExport;
    this.etNameFileExport = etNameFileExport;
    this.ibApplyExportFile = ibApplyExportFile;
    this.ibCancelExportFile = ibCancelExportFile;
    this.rbExportJpg = rbExportJpg;
    this.rbExportPdf = rbExportPdf;
    this.rbExportPng = rbExportPng;
    this.rbExportSvg = rbExportSvg;
    this.tvExtensionExport = tvExtensionExport;
    this.tvMsgErrorExport = tvMsgErrorExport;
    this.tvPathFileExport = tvPathFileExport;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogExportFileBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no layout parameters from a container and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogExportFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is passed only for layout parameters; attaching is done by hand below so bind always
    // gets the layout root, not the parent. With attachToParent true, parent must be non-null or
    // addView throws.
    View root = inflater.inflate(R.layout.dialog_export_file, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogExportFileBinding bind(@NonNull View rootView) {
    // After a null lookup the break leaves the block with id still set to the ID that missed,
    // which the code after the block reports.
    int id;
    missingId: {
      // Lookups run in this order and stop at the first miss, so only one absent view is named
      // even when several are missing; findChildViewById searches the descendants of rootView, not
      // rootView itself.
      id = R.id.cb_only_selected_export;
      CheckBox cbOnlySelectedExport = ViewBindings.findChildViewById(rootView, id);
      if (cbOnlySelectedExport == null) {
        break missingId;
      }

      id = R.id.et_name_file_export;
      EditText etNameFileExport = ViewBindings.findChildViewById(rootView, id);
      if (etNameFileExport == null) {
        break missingId;
      }

      id = R.id.ib_apply_export_file;
      ImageButton ibApplyExportFile = ViewBindings.findChildViewById(rootView, id);
      if (ibApplyExportFile == null) {
        break missingId;
      }

      id = R.id.ib_cancel_export_file;
      ImageButton ibCancelExportFile = ViewBindings.findChildViewById(rootView, id);
      if (ibCancelExportFile == null) {
        break missingId;
      }

      id = R.id.rb_export_jpg;
      RadioButton rbExportJpg = ViewBindings.findChildViewById(rootView, id);
      if (rbExportJpg == null) {
        break missingId;
      }

      id = R.id.rb_export_pdf;
      RadioButton rbExportPdf = ViewBindings.findChildViewById(rootView, id);
      if (rbExportPdf == null) {
        break missingId;
      }

      id = R.id.rb_export_png;
      RadioButton rbExportPng = ViewBindings.findChildViewById(rootView, id);
      if (rbExportPng == null) {
        break missingId;
      }

      id = R.id.rb_export_svg;
      RadioButton rbExportSvg = ViewBindings.findChildViewById(rootView, id);
      if (rbExportSvg == null) {
        break missingId;
      }

      id = R.id.tv_extension_export;
      TextView tvExtensionExport = ViewBindings.findChildViewById(rootView, id);
      if (tvExtensionExport == null) {
        break missingId;
      }

      id = R.id.tv_msg_error_export;
      TextView tvMsgErrorExport = ViewBindings.findChildViewById(rootView, id);
      if (tvMsgErrorExport == null) {
        break missingId;
      }

      id = R.id.tv_path_file_export;
      TextView tvPathFileExport = ViewBindings.findChildViewById(rootView, id);
      if (tvPathFileExport == null) {
        break missingId;
      }

      return new DialogExportFileBinding((LinearLayout) rootView, cbOnlySelectedExport,
          etNameFileExport, ibApplyExportFile, ibCancelExportFile, rbExportJpg, rbExportPdf,
          rbExportPng, rbExportSvg, tvExtensionExport, tvMsgErrorExport, tvPathFileExport);
    }
    // getResourceName gives the package:type/entry form; if only et_name_file_export is absent, id
    // is left at that ID and the message ends in id/et_name_file_export.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
