/*
 * Holds typed references to the children of the tool_group_layer layout: an image button, a
 * LinearLayout and two RecyclerViews, all under a LinearLayout root. Instances come only from
 * bind, reached directly or through inflate, so every field is non-null once construction
 * succeeds. The two inflate overloads differ only in whether a parent is supplied; the
 * one-argument form inflates with no parent and never attaches.
 */
package br.com.midanix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.midanix.R;

public final class ToolGroupLayerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton ibBackGroupformasToLayers;

  @NonNull
  public final LinearLayout layoutBarLayer;

  @NonNull
  public final RecyclerView rvGroupFormasLayer;

  @NonNull
  public final RecyclerView rvListGroupFormasLayer;

  private ToolGroupLayerBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton ibBackGroupformasToLayers, @NonNull LinearLayout layoutBarLayer,
      @NonNull RecyclerView rvGroupFormasLayer, @NonNull RecyclerView rvListGroupFormasLayer) {
    this.rootView = rootView;
    this.ibBackGroupformasToLayers = ibBackGroupformasToLayers;
    this.layoutBarLayer = layoutBarLayer;
    this.rvGroupFormasLayer = rvGroupFormasLayer;
    this.rvListGroupFormasLayer = rvListGroupFormasLayer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolGroupLayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolGroupLayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching still resolves the root's layout parameters from
    // that parent; with a null parent those parameters are not set.
    View root = inflater.inflate(R.layout.tool_group_layer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolGroupLayerBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each lookup reassigns id before searching, so on a break the exception below names exactly
    // the view that was not found. For example, it names rv_group_formas_layer when the first two
    // views are present and that one is not.
    missingId: {
      id = R.id.ib_back_groupformas_to_layers;
      ImageButton ibBackGroupformasToLayers = ViewBindings.findChildViewById(rootView, id);
      if (ibBackGroupformasToLayers == null) {
        break missingId;
      }

      id = R.id.layout_bar_layer;
      LinearLayout layoutBarLayer = ViewBindings.findChildViewById(rootView, id);
      if (layoutBarLayer == null) {
        break missingId;
      }

      id = R.id.rv_group_formas_layer;
      RecyclerView rvGroupFormasLayer = ViewBindings.findChildViewById(rootView, id);
      if (rvGroupFormasLayer == null) {
        break missingId;
      }

      id = R.id.rv_list_group_formas_layer;
      RecyclerView rvListGroupFormasLayer = ViewBindings.findChildViewById(rootView, id);
      if (rvListGroupFormasLayer == null) {
        break missingId;
      }

      // The cast assumes the bound view is a LinearLayout; any other root type fails here with a
      // ClassCastException rather than with the missing-view message.
      return new ToolGroupLayerBinding((LinearLayout) rootView, ibBackGroupformasToLayers,
          layoutBarLayer, rvGroupFormasLayer, rvListGroupFormasLayer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
