/*
 * Binds the list_layers_picker layout: three CheckBoxes, a preview ImageView, a nested
 * LinearLayout bar, a RecyclerView and a custom InsertText title, all under a LinearLayout root.
 * Each inflate overload builds the view tree and hands it to bind, which resolves the seven
 * children in alphabetical id order. A missing child aborts the whole bind with a
 * NullPointerException naming its id, so callers get either all seven references or none.
 */
package br.com.midanix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.midanix.R;
import br.com.midanix.views.InsertText;

public final class ListLayersPickerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox cbCollapseLayer;

  @NonNull
  public final CheckBox cbLockedLayer;

  @NonNull
  public final CheckBox cbViewerLayer;

  @NonNull
  public final ImageView ivPreviewLayer;

  @NonNull
  public final LinearLayout layoutBarLayer;

  @NonNull
  public final RecyclerView recyclerViewFormasLayer;

  @NonNull
  public final InsertText tvTitleLayer;

  /**
   * Private, so a holder comes only from bind, which guarantees that every argument is non-null.
   */
  private ListLayersPickerBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox cbCollapseLayer, @NonNull CheckBox cbLockedLayer,
      @NonNull CheckBox cbViewerLayer, @NonNull ImageView ivPreviewLayer,
      @NonNull LinearLayout layoutBarLayer, @NonNull RecyclerView recyclerViewFormasLayer,
      @NonNull InsertText tvTitleLayer) {
    this.rootView = rootView;
    this.cbCollapseLayer = cbCollapseLayer;
    this.cbLockedLayer = cbLockedLayer;
    this.cbViewerLayer = cbViewerLayer;
    this.ivPreviewLayer = ivPreviewLayer;
    this.layoutBarLayer = layoutBarLayer;
    this.recyclerViewFormasLayer = recyclerViewFormasLayer;
    this.tvTitleLayer = tvTitleLayer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListLayersPickerBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container to build layout params from, so the root's
    // layout_ attributes are not applied until the view is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListLayersPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false means the parent is used only to generate layout params. addView
    // below then attaches the root, and a null parent with attachToParent true throws there.
    View root = inflater.inflate(R.layout.list_layers_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListLayersPickerBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so the exception names the first missing one.
    int id;
    missingId: {
      id = R.id.cb_collapse_layer;
      CheckBox cbCollapseLayer = ViewBindings.findChildViewById(rootView, id);
      if (cbCollapseLayer == null) {
        break missingId;
      }

      id = R.id.cb_locked_layer;
      CheckBox cbLockedLayer = ViewBindings.findChildViewById(rootView, id);
      if (cbLockedLayer == null) {
        break missingId;
      }

      id = R.id.cb_viewer_layer;
      CheckBox cbViewerLayer = ViewBindings.findChildViewById(rootView, id);
      if (cbViewerLayer == null) {
        break missingId;
      }

      id = R.id.iv_preview_layer;
      ImageView ivPreviewLayer = ViewBindings.findChildViewById(rootView, id);
      if (ivPreviewLayer == null) {
        break missingId;
      }

      id = R.id.layout_bar_layer;
      LinearLayout layoutBarLayer = ViewBindings.findChildViewById(rootView, id);
      if (layoutBarLayer == null) {
        break missingId;
      }

      id = R.id.recycler_view_formas_layer;
      RecyclerView recyclerViewFormasLayer = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewFormasLayer == null) {
        break missingId;
      }

      id = R.id.tv_title_layer;
      InsertText tvTitleLayer = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleLayer == null) {
        break missingId;
      }

      // Reached only when all seven lookups returned non-null. The root cast can still throw
      // ClassCastException if the layout's root is not a LinearLayout.
      return new ListLayersPickerBinding((LinearLayout) rootView, cbCollapseLayer, cbLockedLayer,
          cbViewerLayer, ivPreviewLayer, layoutBarLayer, recyclerViewFormasLayer, tvTitleLayer);
    }
    // Control lands here only through a break, with id left at the failed lookup. getResourceName
    // turns that id into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
