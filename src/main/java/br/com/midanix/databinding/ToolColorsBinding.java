/*
 * Keeps typed references to six required views of the tool_colors layout: an image button, three
 * chips, their ChipGroup and a FrameLayout. inflate creates the view tree, optionally attaches it
 * and then delegates to bind. bind looks up each id in a fixed order and builds the binding only
 * when all six are present, so a returned instance has no null fields. It never changes
 * afterwards.
 */
package br.com.midanix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.midanix.R;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

public final class ToolColorsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnBackToolcolors;

  @NonNull
  public final Chip cpAllToolcolors;

  @NonNull
  public final Chip cpFillToolcolors;

  @NonNull
  public final Chip cpStrokeToolcolors;

  @NonNull
  public final ChipGroup groupFillToolcolors;

  /**
   * Typed as FrameLayout, so the view under this id must be one or bind fails with a
   * ClassCastException.
   */
  @NonNull
  public final FrameLayout toolFillPage;

  private ToolColorsBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton btnBackToolcolors, @NonNull Chip cpAllToolcolors,
      @NonNull Chip cpFillToolcolors, @NonNull Chip cpStrokeToolcolors,
      @NonNull ChipGroup groupFillToolcolors, @NonNull FrameLayout toolFillPage) {
    this.rootView = rootView;
    this.btnBackToolcolors = btnBackToolcolors;
    this.cpAllToolcolors = cpAllToolcolors;
    this.cpFillToolcolors = cpFillToolcolors;
    this.cpStrokeToolcolors = cpStrokeToolcolors;
    this.groupFillToolcolors = groupFillToolcolors;
    this.toolFillPage = toolFillPage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolColorsBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root is not attached and receives no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolColorsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only for layout params; attaching happens through addView below, which
    // needs parent to be non-null.
    View root = inflater.inflate(R.layout.tool_colors, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolColorsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.btn_back_toolcolors;
      ImageButton btnBackToolcolors = ViewBindings.findChildViewById(rootView, id);
      if (btnBackToolcolors == null) {
        break missingId;
      }

      // The chips are fetched one by one, each by its own id. The ChipGroup lookup later is
      // separate, so bind does not check which chips sit inside the group.
      id = R.id.cp_all_toolcolors;
      Chip cpAllToolcolors = ViewBindings.findChildViewById(rootView, id);
      if (cpAllToolcolors == null) {
        break missingId;
      }

      id = R.id.cp_fill_toolcolors;
      Chip cpFillToolcolors = ViewBindings.findChildViewById(rootView, id);
      if (cpFillToolcolors == null) {
        break missingId;
      }

      id = R.id.cp_stroke_toolcolors;
      Chip cpStrokeToolcolors = ViewBindings.findChildViewById(rootView, id);
      if (cpStrokeToolcolors == null) {
        break missingId;
      }

      id = R.id.group_fill_toolcolors;
      ChipGroup groupFillToolcolors = ViewBindings.findChildViewById(rootView, id);
      if (groupFillToolcolors == null) {
        break missingId;
      }

      id = R.id.tool_fill_page;
      FrameLayout toolFillPage = ViewBindings.findChildViewById(rootView, id);
      if (toolFillPage == null) {
        break missingId;
      }

      // All six lookups succeeded by this point; the root must be a LinearLayout for the cast.
      return new ToolColorsBinding((LinearLayout) rootView, btnBackToolcolors, cpAllToolcolors,
          cpFillToolcolors, cpStrokeToolcolors, groupFillToolcolors, toolFillPage);
    }
    // Names the first id that failed in lookup order. If both the back button and a chip are
    // missing, only btn_back_toolcolors appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
