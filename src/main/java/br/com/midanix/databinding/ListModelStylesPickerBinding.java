/*
 * Binds the list_model_styles_picker layout, whose FrameLayout root holds a single ImageView
 * preview. Each inflate overload creates the tree and hands it to bind. bind looks that one child
 * up and either wraps it with the root or throws, naming the missing id.
 */
package br.com.midanix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.midanix.R;

public final class ListModelStylesPickerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView previewModelStylePicker;

  private ListModelStylesPickerBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView previewModelStylePicker) {
    this.rootView = rootView;
    this.previewModelStylePicker = previewModelStylePicker;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListModelStylesPickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListModelStylesPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, only supplies layout params here.
    View root = inflater.inflate(R.layout.list_model_styles_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListModelStylesPickerBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so the code after the labelled block can report
    // which view was absent.
    int id;
    missingId: {
      id = R.id.preview_model_style_picker;
      ImageView previewModelStylePicker = ViewBindings.findChildViewById(rootView, id);
      if (previewModelStylePicker == null) {
        break missingId;
      }

      // The FrameLayout cast happens after the child is found, so a wrong root type surfaces as
      // ClassCastException, not as the missing-view error.
      return new ListModelStylesPickerBinding((FrameLayout) rootView, previewModelStylePicker);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
