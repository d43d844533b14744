/*
 * Binds the tool_color_palette layout, whose single required child is a RecyclerView. inflate
 * always goes through bind, which either returns a binding holding that list or throws an error
 * naming the missing id.
 */
package br.com.midanix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.midanix.R;

public final class ToolColorPaletteBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView barFillColorsList;

  private ToolColorPaletteBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView barFillColorsList) {
    this.rootView = rootView;
    this.barFillColorsList = barFillColorsList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolColorPaletteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolColorPaletteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.tool_color_palette, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolColorPaletteBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the required view that is missing.
    int id;
    missingId: {
      // The list is looked up under rootView. If it is absent, control goes to the throw below; if
      // the view is not a RecyclerView, a ClassCastException is thrown instead.
      id = R.id.bar_fill_colors_list;
      RecyclerView barFillColorsList = ViewBindings.findChildViewById(rootView, id);
      if (barFillColorsList == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed.
      return new ToolColorPaletteBinding((LinearLayout) rootView, barFillColorsList);
    }
    // For this layout the message can only name bar_fill_colors_list, the one id that is checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
