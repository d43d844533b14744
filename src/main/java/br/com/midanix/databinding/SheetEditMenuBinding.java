/*
 * Binds the sheet_edit_menu layout, a CoordinatorLayout root holding a BottomSheetDragHandleView
 * and eight TextViews. The root is exposed twice: as rootView through getRoot and as
 * bottomSheetEditMenu, both the same object. bind casts the root first, then resolves the nine
 * children in order. It builds the holder only when all children are found, and the first missing
 * one is named in a thrown NullPointerException.
 */
package br.com.midanix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.midanix.R;

import com.google.android.material.bottomsheet.BottomSheetDragHandleView;

public final class SheetEditMenuBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Same object as rootView, cast once at the start of bind. It has no lookup of its own, so it
   * can never be reported missing.
   */
  @NonNull
  public final CoordinatorLayout bottomSheetEditMenu;

  /**
   * Typed to the Material library's BottomSheetDragHandleView, so the view with this id in the
   * layout must be that class, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final BottomSheetDragHandleView dragHandleEditMenu;

  @NonNull
  public final TextView tvCopyEditMenu;

  @NonNull
  public final TextView tvDesignEditMenu;

  @NonNull
  public final TextView tvLayersEditMenu;

  @NonNull
  public final TextView tvPasteEditMenu;

  @NonNull
  public final TextView tvReplaceFromFile;

  @NonNull
  public final TextView tvReplacePasting;

  @NonNull
  public final TextView tvSaveAsEditMenu;

  @NonNull
  public final TextView tvSheetHeadingEdit;

  /**
   * Takes the root twice, once per field; bind passes the same view for both.
   */
  private SheetEditMenuBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout bottomSheetEditMenu,
      @NonNull BottomSheetDragHandleView dragHandleEditMenu, @NonNull TextView tvCopyEditMenu,
      @NonNull TextView tvDesignEditMenu, @NonNull TextView tvLayersEditMenu,
      @NonNull TextView tvPasteEditMenu, @NonNull TextView tvReplaceFromFile,
      @NonNull TextView tvReplacePasting, @NonNull TextView tvSaveAsEditMenu,
      @NonNull TextView tvSheetHeadingEdit) {
    this.rootView = rootView;
    this.bottomSheetEditMenu = bottomSheetEditMenu;
    this.dragHandleEditMenu = dragHandleEditMenu;
    this.tvCopyEditMenu = tvCopyEditMenu;
    this.tvDesignEditMenu = tvDesignEditMenu;
    this.tvLayersEditMenu = tvLayersEditMenu;
    this.tvPasteEditMenu = tvPasteEditMenu;
    this.tvReplaceFromFile = tvReplaceFromFile;
    this.tvReplacePasting = tvReplacePasting;
    this.tvSaveAsEditMenu = tvSaveAsEditMenu;
    this.tvSheetHeadingEdit = tvSheetHeadingEdit;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SheetEditMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SheetEditMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // As in the other bindings, parent only supplies layout params during inflation. Attaching
    // happens by hand, so bind still gets the sheet root rather than the parent.
    View root = inflater.inflate(R.layout.sheet_edit_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SheetEditMenuBinding bind(@NonNull View rootView) {
    // The root itself is the bottom sheet; id always holds the view being looked up,
    // so the exception names the first missing one.
    CoordinatorLayout bottomSheetEditMenu = (CoordinatorLayout) rootView;
    // Because the cast above runs before any lookup, a root that is not a CoordinatorLayout fails
    // at once, even if all children exist.
    int id;
    missingId: {
      id = R.id.drag_handle_edit_menu;
      BottomSheetDragHandleView dragHandleEditMenu = ViewBindings.findChildViewById(rootView, id);
      if (dragHandleEditMenu == null) {
        break missingId;
      }

      id = R.id.tv_copy_edit_menu;
      TextView tvCopyEditMenu = ViewBindings.findChildViewById(rootView, id);
      if (tvCopyEditMenu == null) {
        break missingId;
      }

      id = R.id.tv_design_edit_menu;
      TextView tvDesignEditMenu = ViewBindings.findChildViewById(rootView, id);
      if (tvDesignEditMenu == null) {
        break missingId;
      }

      id = R.id.tv_layers_edit_menu;
      TextView tvLayersEditMenu = ViewBindings.findChildViewById(rootView, id);
      if (tvLayersEditMenu == null) {
        break missingId;
      }

      id = R.id.tv_paste_edit_menu;
      TextView tvPasteEditMenu = ViewBindings.findChildViewById(rootView, id);
      if (tvPasteEditMenu == null) {
        break missingId;
      }

      id = R.id.tv_replace_from_file;
      TextView tvReplaceFromFile = ViewBindings.findChildViewById(rootView, id);
      if (tvReplaceFromFile == null) {
        break missingId;
      }

      id = R.id.tv_replace_pasting;
      TextView tvReplacePasting = ViewBindings.findChildViewById(rootView, id);
      if (tvReplacePasting == null) {
        break missingId;
      }

      id = R.id.tv_save_as_edit_menu;
      TextView tvSaveAsEditMenu = ViewBindings.findChildViewById(rootView, id);
      if (tvSaveAsEditMenu == null) {
        break missingId;
      }

      id = R.id.tv_sheet_heading_edit;
      TextView tvSheetHeadingEdit = ViewBindings.findChildViewById(rootView, id);
      if (tvSheetHeadingEdit == null) {
        break missingId;
      }

      // rootView is cast again here; since the earlier cast already succeeded, this second cast
      // cannot fail.
      return new SheetEditMenuBinding((CoordinatorLayout) rootView, bottomSheetEditMenu,
          dragHandleEditMenu, tvCopyEditMenu, tvDesignEditMenu, tvLayersEditMenu, tvPasteEditMenu,
          tvReplaceFromFile, tvReplacePasting, tvSaveAsEditMenu, tvSheetHeadingEdit);
    }
    // Only reachable by a break, with id naming one of the nine searched children.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
