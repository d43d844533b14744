/*
 * Wraps the checkbox_dialog layout in a holder with a typed reference to its one checkbox. Either
 * inflate overload builds the view tree and passes its root to bind. bind looks up cbDialog and
 * throws at once if it is absent, so a holder always carries a real view.
 */
package br.com.midanix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.midanix.R;

public final class CheckboxDialogBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CheckBox cbDialog;

  private CheckboxDialogBinding(@NonNull FrameLayout rootView, @NonNull CheckBox cbDialog) {
    this.rootView = rootView;
    this.cbDialog = cbDialog;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CheckboxDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CheckboxDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here, so a given parent only supplies layout parameters; attaching,
    // when requested, is done separately by addView.
    View root = inflater.inflate(R.layout.checkbox_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CheckboxDialogBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.cb_dialog;
      CheckBox cbDialog = ViewBindings.findChildViewById(rootView, id);
      if (cbDialog == null) {
        break missingId;
      }

      return new CheckboxDialogBinding((FrameLayout) rootView, cbDialog);
    }
    // The message names the resource in package:id/name form, ending in id/cb_dialog, rather than
    // as a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
