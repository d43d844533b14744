/*
 * Wraps the custom_font_list layout in a holder with a typed reference to its single text view.
 * Either inflate overload builds the tree and passes its root to bind. bind finds tvFontList or
 * throws, so a returned holder never has an empty field.
 */
package br.com.midanix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.midanix.R;

public final class CustomFontListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView tvFontList;

  /**
   * Private; bind is the only path to a holder and supplies a view it has found.
   */
  private CustomFontListBinding(@NonNull FrameLayout rootView, @NonNull TextView tvFontList) {
    this.rootView = rootView;
    this.tvFontList = tvFontList;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomFontListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomFontListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached, letting a non-null parent set layout parameters; adding to the parent
    // happens only through the addView below.
    View root = inflater.inflate(R.layout.custom_font_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomFontListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tv_font_list;
      TextView tvFontList = ViewBindings.findChildViewById(rootView, id);
      if (tvFontList == null) {
        break missingId;
      }

      // The cast requires a FrameLayout root and throws ClassCastException for any other root
      // type.
      return new CustomFontListBinding((FrameLayout) rootView, tvFontList);
    }
    // The only ID that can reach this point is tv_font_list, reported in package:id/name form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
