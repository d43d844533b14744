/*
 * Binds the dialog_save_new_doc layout, a LinearLayout root whose four children are exposed as
 * final fields. These are a file-name field, a path label and save and cancel buttons. inflate
 * creates the layout, optionally adds it to a parent, and delegates to bind, which checks the four
 * IDs in order and either returns a complete binding or throws. No field is ever null once an
 * instance exists.
 */
package br.com.midanix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.midanix.R;

public final class DialogSaveNewDocBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etFileName;

  @NonNull
  public final ImageButton ibCancelSaveNewDoc;

  @NonNull
  public final ImageButton ibSaveNewDoc;

  @NonNull
  public final TextView tvPathFile;

  /**
   * Private: bind is the only caller, and it passes views it has already checked for null.
   */
  private DialogSaveNewDocBinding(@NonNull LinearLayout rootView, @NonNull EditText etFileName,
      @NonNull ImageButton ibCancelSaveNewDoc, @NonNull ImageButton ibSaveNewDoc,
      @NonNull TextView tvPathFile) {
    this.rootView = rootView;
    this.etFileName = etFileName;
    this.ibCancelSaveNewDoc = ibCancelSaveNewDoc;
    this.ibSaveNewDoc = ibSaveNewDoc;
    this.tvPathFile = tvPathFile;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSaveNewDocBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSaveNewDocBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so it returns the inflated root rather than the parent.
    // Adding to the parent is done by hand afterwards, and only when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_save_new_doc, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Order of lookup is et_file_name, ib_cancel_save_new_doc, ib_save_new_doc, tv_path_file. The
   * first one missing is reported in a NullPointerException, and later ones are not checked.
   */
  @NonNull
  public static DialogSaveNewDocBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    // A break here carries the failing ID out in id; falling through to the end of the block is
    // impossible because it ends in a return.
    missingId: {
      id = R.id.et_file_name;
      EditText etFileName = ViewBindings.findChildViewById(rootView, id);
      if (etFileName == null) {
        break missingId;
      }

      id = R.id.ib_cancel_save_new_doc;
      ImageButton ibCancelSaveNewDoc = ViewBindings.findChildViewById(rootView, id);
      if (ibCancelSaveNewDoc == null) {
        break missingId;
      }

      id = R.id.ib_save_new_doc;
      ImageButton ibSaveNewDoc = ViewBindings.findChildViewById(rootView, id);
      if (ibSaveNewDoc == null) {
        break missingId;
      }

      id = R.id.tv_path_file;
      TextView tvPathFile = ViewBindings.findChildViewById(rootView, id);
      if (tvPathFile == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a LinearLayout.
      return new DialogSaveNewDocBinding((LinearLayout) rootView, etFileName, ibCancelSaveNewDoc,
          ibSaveNewDoc, tvPathFile);
    }
    // For example, with only tv_path_file absent, id still holds that ID after the earlier three
    // succeed, so the message ends in ...:id/tv_path_file.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
