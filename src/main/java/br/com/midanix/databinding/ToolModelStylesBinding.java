/*
 * Collects the children of the tool_model_styles layout, all beneath a LinearLayout root: a dark
 * and a light chip, a chip group, and for each of dark and light a LinearLayout container and a
 * RecyclerView. bind finds the seven children in a fixed order and stops at the first absent one.
 * Only then does it call the private constructor, so no partly filled binding can exist. Both
 * inflate overloads build the view tree and hand its root to bind; the shorter one inflates
 * without a parent.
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

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

public final class ToolModelStylesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Chip cpDarkToolmodelstyles;

  @NonNull
  public final Chip cpLightToolmodelstyles;

  /**
   * The chip fields are resolved by their own ids rather than through this group, so each chip is
   * found anywhere beneath the root, whether or not it sits inside the ChipGroup.
   */
  @NonNull
  public final ChipGroup groupThemeToolmodelstyles;

  @NonNull
  public final LinearLayout layoutDarkToolmodelstyles;

  @NonNull
  public final LinearLayout layoutLightToolmodelstyles;

  @NonNull
  public final RecyclerView rvDarkToolmodelstyles;

  @NonNull
  public final RecyclerView rvLightToolmodelstyles;

  private ToolModelStylesBinding(@NonNull LinearLayout rootView,
      @NonNull Chip cpDarkToolmodelstyles, @NonNull Chip cpLightToolmodelstyles,
      @NonNull ChipGroup groupThemeToolmodelstyles, @NonNull LinearLayout layoutDarkToolmodelstyles,
      @NonNull LinearLayout layoutLightToolmodelstyles,
      @NonNull RecyclerView rvDarkToolmodelstyles, @NonNull RecyclerView rvLightToolmodelstyles) {
    this.rootView = rootView;
    this.cpDarkToolmodelstyles = cpDarkToolmodelstyles;
    this.cpLightToolmodelstyles = cpLightToolmodelstyles;
    this.groupThemeToolmodelstyles = groupThemeToolmodelstyles;
    this.layoutDarkToolmodelstyles = layoutDarkToolmodelstyles;
    this.layoutLightToolmodelstyles = layoutLightToolmodelstyles;
    this.rvDarkToolmodelstyles = rvDarkToolmodelstyles;
    this.rvLightToolmodelstyles = rvLightToolmodelstyles;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolModelStylesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolModelStylesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent here only supplies layout parameters for the root; attachment, if requested,
    // happens separately through parent.addView.
    View root = inflater.inflate(R.layout.tool_model_styles, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolModelStylesBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // The lookups follow field order. For instance, if only rv_light_toolmodelstyles is absent,
    // the first six succeed and the exception names that seventh id.
    missingId: {
      id = R.id.cp_dark_toolmodelstyles;
      Chip cpDarkToolmodelstyles = ViewBindings.findChildViewById(rootView, id);
      if (cpDarkToolmodelstyles == null) {
        break missingId;
      }

      id = R.id.cp_light_toolmodelstyles;
      Chip cpLightToolmodelstyles = ViewBindings.findChildViewById(rootView, id);
      if (cpLightToolmodelstyles == null) {
        break missingId;
      }

      id = R.id.group_theme_toolmodelstyles;
      ChipGroup groupThemeToolmodelstyles = ViewBindings.findChildViewById(rootView, id);
      if (groupThemeToolmodelstyles == null) {
        break missingId;
      }

      id = R.id.layout_dark_toolmodelstyles;
      LinearLayout layoutDarkToolmodelstyles = ViewBindings.findChildViewById(rootView, id);
      if (layoutDarkToolmodelstyles == null) {
        break missingId;
      }

      id = R.id.layout_light_toolmodelstyles;
      LinearLayout layoutLightToolmodelstyles = ViewBindings.findChildViewById(rootView, id);
      if (layoutLightToolmodelstyles == null) {
        break missingId;
      }

      id = R.id.rv_dark_toolmodelstyles;
      RecyclerView rvDarkToolmodelstyles = ViewBindings.findChildViewById(rootView, id);
      if (rvDarkToolmodelstyles == null) {
        break missingId;
      }

      id = R.id.rv_light_toolmodelstyles;
      RecyclerView rvLightToolmodelstyles = ViewBindings.findChildViewById(rootView, id);
      if (rvLightToolmodelstyles == null) {
        break missingId;
      }

      // The constructor receives the views in the same order as the lookups, so adding a field
      // means adding its lookup inside this block and its parameter in the matching position.
      return new ToolModelStylesBinding((LinearLayout) rootView, cpDarkToolmodelstyles,
          cpLightToolmodelstyles, groupThemeToolmodelstyles, layoutDarkToolmodelstyles,
          layoutLightToolmodelstyles, rvDarkToolmodelstyles, rvLightToolmodelstyles);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
