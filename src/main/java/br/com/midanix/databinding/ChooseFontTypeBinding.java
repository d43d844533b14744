/*
 * Wraps the choose_font_type layout in a holder with typed references to a drag handle and a
 * RecyclerView. inflate builds the tree and passes its root to bind, which finds both children in
 * order or throws naming the first one absent. As in the font size sheet, bottomSheetMainMenu is
 * the root itself and not a separate child.
 */
package br.com.midanix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.midanix.R;

import com.google.android.material.bottomsheet.BottomSheetDragHandleView;

public final class ChooseFontTypeBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final CoordinatorLayout bottomSheetMainMenu;

  @NonNull
  public final BottomSheetDragHandleView dragHandleMainMenu;

  @NonNull
  public final RecyclerView rvListFonts;

  private ChooseFontTypeBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout bottomSheetMainMenu,
      @NonNull BottomSheetDragHandleView dragHandleMainMenu, @NonNull RecyclerView rvListFonts) {
    this.rootView = rootView;
    this.bottomSheetMainMenu = bottomSheetMainMenu;
    this.dragHandleMainMenu = dragHandleMainMenu;
    this.rvListFonts = rvListFonts;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChooseFontTypeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChooseFontTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attaches during inflation; a supplied parent only affects layout parameters until the
    // optional addView below.
    View root = inflater.inflate(R.layout.choose_font_type, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChooseFontTypeBinding bind(@NonNull View rootView) {
    // The cast comes first, so a root that is not a CoordinatorLayout fails with
    // ClassCastException before any child is looked up.
    CoordinatorLayout bottomSheetMainMenu = (CoordinatorLayout) rootView;
    int id;
    missingId: {
      id = R.id.drag_handle_main_menu;
      BottomSheetDragHandleView dragHandleMainMenu = ViewBindings.findChildViewById(rootView, id);
      if (dragHandleMainMenu == null) {
        break missingId;
      }

      // Only the list view itself is bound; its items and adapter are not set here.
      id = R.id.rv_list_fonts;
      RecyclerView rvListFonts = ViewBindings.findChildViewById(rootView, id);
      if (rvListFonts == null) {
        break missingId;
      }

      // Reached only when both lookups found a view, so neither field is ever null.
      return new ChooseFontTypeBinding((CoordinatorLayout) rootView, bottomSheetMainMenu,
          dragHandleMainMenu, rvListFonts);
    }
    // Turns the ID of the first missing view into its package:id/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
