/*
 * Holds typed references to the views of the sheet_layers layout, whose root must be a
 * LinearLayout. Both inflate variants inflate that layout and hand the result to bind, which looks
 * up four required descendants by resource id. If all are found, bind builds the holder through
 * the private constructor; the first one missing stops the lookup and raises a
 * NullPointerException naming that id. The fields are final, so a holder keeps the views found
 * when it was bound.
 */
package br.com.midanix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.midanix.R;

public final class SheetLayersBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout bottomSheetLayers;

  @NonNull
  public final ImageButton btnBackToollayers;

  @NonNull
  public final RecyclerView recyclerViewLayers;

  @NonNull
  public final Toolbar toolbarLayers;

  private SheetLayersBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout bottomSheetLayers, @NonNull ImageButton btnBackToollayers,
      @NonNull RecyclerView recyclerViewLayers, @NonNull Toolbar toolbarLayers) {
    this.rootView = rootView;
    this.bottomSheetLayers = bottomSheetLayers;
    this.btnBackToollayers = btnBackToollayers;
    this.recyclerViewLayers = recyclerViewLayers;
    this.toolbarLayers = toolbarLayers;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SheetLayersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SheetLayersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving inflate the parent lets it build layout params from it, while passing false leaves
    // the adding to the addView call below.
    View root = inflater.inflate(R.layout.sheet_layers, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SheetLayersBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before searching, so after any break the variable still holds the
    // first id not found; if only toolbar_layers is missing, three lookups succeed and the message
    // names that id.
    missingId: {
      id = R.id.bottom_sheet_layers;
      LinearLayout bottomSheetLayers = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetLayers == null) {
        break missingId;
      }

      id = R.id.btn_back_toollayers;
      ImageButton btnBackToollayers = ViewBindings.findChildViewById(rootView, id);
      if (btnBackToollayers == null) {
        break missingId;
      }

      id = R.id.recycler_view_layers;
      RecyclerView recyclerViewLayers = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewLayers == null) {
        break missingId;
      }

      id = R.id.toolbar_layers;
      Toolbar toolbarLayers = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayers == null) {
        break missingId;
      }

      // The root is cast, not searched for, so a root that is not a LinearLayout throws
      // ClassCastException here.
      return new SheetLayersBinding((LinearLayout) rootView, bottomSheetLayers, btnBackToollayers,
          recyclerViewLayers, toolbarLayers);
    }
    // getResourceName turns the numeric id into its full resource name so the error message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
