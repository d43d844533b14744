/*
 * Binds the sheet_color_picker layout, whose LinearLayout root contains a FrameLayout container.
 * Each inflate overload builds the tree and passes it to bind. bind finds that container by id and
 * wraps it with the root, or throws a NullPointerException named after the missing id.
 */
package br.com.midanix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.midanix.R;

public final class SheetColorPickerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout flContainerColorsPicker;

  private SheetColorPickerBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout flContainerColorsPicker) {
    this.rootView = rootView;
    this.flContainerColorsPicker = flContainerColorsPicker;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SheetColorPickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SheetColorPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.sheet_color_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SheetColorPickerBinding bind(@NonNull View rootView) {
    // Remembers which id is being resolved, so the message after the block names the view that was
    // not found.
    int id;
    missingId: {
      id = R.id.fl_container_colors_picker;
      // The search covers only the root's descendants, so a FrameLayout with this id elsewhere in
      // the window is not found.
      FrameLayout flContainerColorsPicker = ViewBindings.findChildViewById(rootView, id);
      if (flContainerColorsPicker == null) {
        break missingId;
      }

      // Only reached when the container exists; the root is cast to LinearLayout here.
      return new SheetColorPickerBinding((LinearLayout) rootView, flContainerColorsPicker);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
