/*
 * Binds the dialog_picker_int layout: a RelativeLayout root holding one NumberPicker. inflate
 * builds the view tree and passes its root to bind, which looks the picker up once and keeps it in
 * a final field.
 */
package br.com.midanix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.midanix.R;

public final class DialogPickerIntBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final NumberPicker numPickerInt;

  /**
   * Only bind calls this, once the picker lookup has returned non-null.
   */
  private DialogPickerIntBinding(@NonNull RelativeLayout rootView,
      @NonNull NumberPicker numPickerInt) {
    this.rootView = rootView;
    this.numPickerInt = numPickerInt;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPickerIntBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPickerIntBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false argument keeps the returned view as the layout's own root; attaching happens in
    // the next step when asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_picker_int, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming num_picker_int if the picker is absent under rootView, and
   * ClassCastException if rootView is not a RelativeLayout.
   */
  @NonNull
  public static DialogPickerIntBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.num_picker_int;
      NumberPicker numPickerInt = ViewBindings.findChildViewById(rootView, id);
      if (numPickerInt == null) {
        break missingId;
      }

      return new DialogPickerIntBinding((RelativeLayout) rootView, numPickerInt);
    }
    // Reached only when the lookup failed; the ID is turned into its resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
