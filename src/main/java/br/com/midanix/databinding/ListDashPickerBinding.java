/*
 * Binds the list_dash_picker layout, a LinearLayout root with an ImageView and a TextView title.
 * inflate builds the layout and defers to bind. bind checks the image first and the title second,
 * and any failure ends in an exception, so a returned binding always has both views.
 */
package br.com.midanix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.midanix.R;

public final class ListDashPickerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imageviewDashpicker;

  @NonNull
  public final TextView tvTitleDashpicker;

  /**
   * Called solely by bind with both children already confirmed non-null.
   */
  private ListDashPickerBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imageviewDashpicker, @NonNull TextView tvTitleDashpicker) {
    this.rootView = rootView;
    this.imageviewDashpicker = imageviewDashpicker;
    this.tvTitleDashpicker = tvTitleDashpicker;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListDashPickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListDashPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated without attaching, because an attached inflate returns the parent and bind
    // would then cast the wrong view; attaching follows separately.
    View root = inflater.inflate(R.layout.list_dash_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * If both children are absent, only imageview_dashpicker is named, because the search stops at
   * the first failure.
   */
  @NonNull
  public static ListDashPickerBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.imageview_dashpicker;
      ImageView imageviewDashpicker = ViewBindings.findChildViewById(rootView, id);
      if (imageviewDashpicker == null) {
        break missingId;
      }

      // Reached only when the image was found; a failure here leaves tv_title_dashpicker's ID in
      // id for the message.
      id = R.id.tv_title_dashpicker;
      TextView tvTitleDashpicker = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleDashpicker == null) {
        break missingId;
      }

      return new ListDashPickerBinding((LinearLayout) rootView, imageviewDashpicker,
          tvTitleDashpicker);
    }
    // getResourceName throws Resources.NotFoundException instead if the ID is not a known
    // resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
