/*
 * Binds the four child views of the dialog_image_converter layout, two CheckBoxes and two
 * ImageButtons, to fields. inflate builds the tree and hands its root to bind. bind checks each ID
 * in turn and constructs the binding only when all four are found, so a missing view surfaces as
 * an exception at bind time rather than as a null field later.
 */
package br.com.midanix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.midanix.R;

public final class DialogImageConverterBinding implements ViewBinding {
  /**
   * The root passed to bind, which must be a LinearLayout for the cast there to succeed.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox cbDeleteObjectsImageConverter;

  @NonNull
  public final CheckBox cbTransparentImageConverter;

  @NonNull
  public final ImageButton ibApplyImageConverter;

  @NonNull
  public final ImageButton ibCancelImageConverter;

  /**
   * Private; bind supplies four non-null views in the order the fields are declared.
   */
  private DialogImageConverterBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox cbDeleteObjectsImageConverter,
      @NonNull CheckBox cbTransparentImageConverter, @NonNull ImageButton ibApplyImageConverter,
      @NonNull ImageButton ibCancelImageConverter) {
    this.rootView = rootView;
    this.cbDeleteObjectsImageConverter = cbDeleteObjectsImageConverter;
    this.cbTransparentImageConverter = cbTransparentImageConverter;
    this.ibApplyImageConverter = ibApplyImageConverter;
    this.ibCancelImageConverter = ibCancelImageConverter;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogImageConverterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogImageConverterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view goes to parent only through the explicit addView, which throws if attachToParent is
    // true and parent is null.
    View root = inflater.inflate(R.layout.dialog_image_converter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogImageConverterBinding bind(@NonNull View rootView) {
    // If, say, ib_apply_image_converter is absent, the first two lookups succeed, the third breaks
    // out with id at that ID, and the fourth is never tried.
    int id;
    missingId: {
      id = R.id.cb_delete_objects_image_converter;
      CheckBox cbDeleteObjectsImageConverter = ViewBindings.findChildViewById(rootView, id);
      if (cbDeleteObjectsImageConverter == null) {
        break missingId;
      }

      id = R.id.cb_transparent_image_converter;
      CheckBox cbTransparentImageConverter = ViewBindings.findChildViewById(rootView, id);
      if (cbTransparentImageConverter == null) {
        break missingId;
      }

      id = R.id.ib_apply_image_converter;
      ImageButton ibApplyImageConverter = ViewBindings.findChildViewById(rootView, id);
      if (ibApplyImageConverter == null) {
        break missingId;
      }

      id = R.id.ib_cancel_image_converter;
      ImageButton ibCancelImageConverter = ViewBindings.findChildViewById(rootView, id);
      if (ibCancelImageConverter == null) {
        break missingId;
      }

      return new DialogImageConverterBinding((LinearLayout) rootView, cbDeleteObjectsImageConverter,
          cbTransparentImageConverter, ibApplyImageConverter, ibCancelImageConverter);
    }
    // Yields the package:type/entry name of the failed ID for the exception message, for example
    // ending in id/ib_apply_image_converter.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
