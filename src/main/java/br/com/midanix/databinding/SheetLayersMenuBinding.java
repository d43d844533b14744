/*
 * Holds typed references to the views of the sheet_layers_menu layout, a CoordinatorLayout whose
 * children are a drag handle and eight text entries for layer actions. Both inflate variants
 * inflate that layout and pass it to bind. bind casts the root and then looks up the nine children
 * in a fixed order. It returns the holder only when every lookup succeeds, and it stops at the
 * first missing id with a NullPointerException that names it. The bottom sheet field and getRoot
 * refer to the same root object rather than to a separate child.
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

public final class SheetLayersMenuBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * The same object as rootView, set from the cast root in bind and not found through a child
   * lookup.
   */
  @NonNull
  public final CoordinatorLayout bottomSheetMainMenu;

  @NonNull
  public final BottomSheetDragHandleView dragHandleMainMenu;

  @NonNull
  public final TextView tvCopyFormasLayer;

  @NonNull
  public final TextView tvDeleteFormasLayer;

  @NonNull
  public final TextView tvDeleteLayer;

  @NonNull
  public final TextView tvDuplicateFormasLayer;

  @NonNull
  public final TextView tvDuplicateLayers;

  @NonNull
  public final TextView tvExpandAllLayer;

  @NonNull
  public final TextView tvPasteFormasInLayer;

  @NonNull
  public final TextView tvRetractAllLayer;

  private SheetLayersMenuBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout bottomSheetMainMenu,
      @NonNull BottomSheetDragHandleView dragHandleMainMenu, @NonNull TextView tvCopyFormasLayer,
      @NonNull TextView tvDeleteFormasLayer, @NonNull TextView tvDeleteLayer,
      @NonNull TextView tvDuplicateFormasLayer, @NonNull TextView tvDuplicateLayers,
      @NonNull TextView tvExpandAllLayer, @NonNull TextView tvPasteFormasInLayer,
      @NonNull TextView tvRetractAllLayer) {
    this.rootView = rootView;
    this.bottomSheetMainMenu = bottomSheetMainMenu;
    this.dragHandleMainMenu = dragHandleMainMenu;
    this.tvCopyFormasLayer = tvCopyFormasLayer;
    this.tvDeleteFormasLayer = tvDeleteFormasLayer;
    this.tvDeleteLayer = tvDeleteLayer;
    this.tvDuplicateFormasLayer = tvDuplicateFormasLayer;
    this.tvDuplicateLayers = tvDuplicateLayers;
    this.tvExpandAllLayer = tvExpandAllLayer;
    this.tvPasteFormasInLayer = tvPasteFormasInLayer;
    this.tvRetractAllLayer = tvRetractAllLayer;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SheetLayersMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SheetLayersMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving inflate the parent lets it build layout params from it, while passing false leaves
    // the adding to the addView call below.
    View root = inflater.inflate(R.layout.sheet_layers_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SheetLayersMenuBinding bind(@NonNull View rootView) {
    // The root view itself is the bottom sheet container.
    CoordinatorLayout bottomSheetMainMenu = (CoordinatorLayout) rootView;

    int id;
    // Every lookup writes its id before searching, so a break leaves id set to the first missing
    // view; if only tv_paste_formas_in_layer is absent, seven lookups succeed and that id is
    // reported.
    missingId: {
      id = R.id.drag_handle_main_menu;
      BottomSheetDragHandleView dragHandleMainMenu = ViewBindings.findChildViewById(rootView, id);
      if (dragHandleMainMenu == null) {
        break missingId;
      }

      id = R.id.tv_copy_formas_layer;
      TextView tvCopyFormasLayer = ViewBindings.findChildViewById(rootView, id);
      if (tvCopyFormasLayer == null) {
        break missingId;
      }

      id = R.id.tv_delete_formas_layer;
      TextView tvDeleteFormasLayer = ViewBindings.findChildViewById(rootView, id);
      if (tvDeleteFormasLayer == null) {
        break missingId;
      }

      id = R.id.tv_delete_layer;
      TextView tvDeleteLayer = ViewBindings.findChildViewById(rootView, id);
      if (tvDeleteLayer == null) {
        break missingId;
      }

      id = R.id.tv_duplicate_formas_layer;
      TextView tvDuplicateFormasLayer = ViewBindings.findChildViewById(rootView, id);
      if (tvDuplicateFormasLayer == null) {
        break missingId;
      }

      id = R.id.tv_duplicate_layers;
      TextView tvDuplicateLayers = ViewBindings.findChildViewById(rootView, id);
      if (tvDuplicateLayers == null) {
        break missingId;
      }

      id = R.id.tv_expand_all_layer;
      TextView tvExpandAllLayer = ViewBindings.findChildViewById(rootView, id);
      if (tvExpandAllLayer == null) {
        break missingId;
      }

      id = R.id.tv_paste_formas_in_layer;
      TextView tvPasteFormasInLayer = ViewBindings.findChildViewById(rootView, id);
      if (tvPasteFormasInLayer == null) {
        break missingId;
      }

      id = R.id.tv_retract_all_layer;
      TextView tvRetractAllLayer = ViewBindings.findChildViewById(rootView, id);
      if (tvRetractAllLayer == null) {
        break missingId;
      }

      // The cast root is passed twice, once as the root and once as the sheet field, so both point
      // at one view.
      return new SheetLayersMenuBinding(bottomSheetMainMenu, bottomSheetMainMenu,
          dragHandleMainMenu, tvCopyFormasLayer, tvDeleteFormasLayer, tvDeleteLayer,
          tvDuplicateFormasLayer, tvDuplicateLayers, tvExpandAllLayer, tvPasteFormasInLayer,
          tvRetractAllLayer);
    }
    // getResourceName turns the numeric id into its full resource name so the message identifies
    // the layout entry that was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
