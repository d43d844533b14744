/*
 * Binds the list_image_picker layout, a LinearLayout root with a PreviewPicker preview and a
 * TextView title. inflate builds the layout and delegates to bind. bind checks the preview and
 * then the title and throws on the first one absent, so every returned binding holds both views.
 */
package br.com.midanix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.midanix.R;
import br.com.midanix.views.PreviewPicker;

public final class ListImagePickerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Must be a PreviewPicker: bind's assignment casts the view with ID preview_image_picker to that
   * type.
   */
  @NonNull
  public final PreviewPicker previewImagePicker;

  @NonNull
  public final TextView titleImagePicker;

  private ListImagePickerBinding(@NonNull LinearLayout rootView,
      @NonNull PreviewPicker previewImagePicker, @NonNull TextView titleImagePicker) {
    this.rootView = rootView;
    this.previewImagePicker = previewImagePicker;
    this.titleImagePicker = titleImagePicker;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListImagePickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing false means the returned view is the layout root that bind needs; attaching is done
   * afterwards only on request.
   */
  @NonNull
  public static ListImagePickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.list_image_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming preview_image_picker if both children are absent, since
   * that ID is checked first.
   */
  @NonNull
  public static ListImagePickerBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.preview_image_picker;
      PreviewPicker previewImagePicker = ViewBindings.findChildViewById(rootView, id);
      if (previewImagePicker == null) {
        break missingId;
      }

      // Checked only after the preview was found; failure leaves title_image_picker's ID in id.
      id = R.id.title_image_picker;
      TextView titleImagePicker = ViewBindings.findChildViewById(rootView, id);
      if (titleImagePicker == null) {
        break missingId;
      }

      return new ListImagePickerBinding((LinearLayout) rootView, previewImagePicker,
          titleImagePicker);
    }
    // getResourceName gives package:id/name, e.g. ...:id/title_image_picker when just the title is
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
