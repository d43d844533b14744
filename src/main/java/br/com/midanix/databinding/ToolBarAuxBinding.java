/*
 * Wraps the tool_bar_aux layout: it inflates the layout or takes a root that was already inflated,
 * finds eight Buttons and four LinearLayouts below that root by id, and exposes them as final
 * fields. Both inflate methods end in bind, and bind is the only caller of the private
 * constructor. An instance is therefore created only after all twelve lookups have succeeded.
 * Otherwise binding stops with a NullPointerException naming the first missing id.
 */
package br.com.midanix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.midanix.R;

/**
 * Implementing ViewBinding lets callers reach the layout root through getRoot. Every field is
 * assigned once in the constructor and never changes.
 */
public final class ToolBarAuxBinding implements ViewBinding {
  /**
   * Kept private and reachable only through getRoot, which declares its return type as
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnEditMask;

  @NonNull
  public final Button btnExtractMask;

  @NonNull
  public final Button btnToolAlign;

  @NonNull
  public final Button btnToolCombineForms;

  @NonNull
  public final Button btnToolEditGroup;

  @NonNull
  public final Button btnToolGroupFormas;

  @NonNull
  public final Button btnToolMatch;

  @NonNull
  public final Button btnToolUngroupFormas;

  @NonNull
  public final LinearLayout layoutOptionsGroup;

  @NonNull
  public final LinearLayout layoutOptionsMask;

  @NonNull
  public final LinearLayout layoutOptionsMultiselect;

  @NonNull
  public final LinearLayout optionsToolBarAux;

  /**
   * Private, so the only way to get an instance is bind, which has already checked each argument
   * for null.
   */
  private ToolBarAuxBinding(@NonNull LinearLayout rootView, @NonNull Button btnEditMask,
      @NonNull Button btnExtractMask, @NonNull Button btnToolAlign,
      @NonNull Button btnToolCombineForms, @NonNull Button btnToolEditGroup,
      @NonNull Button btnToolGroupFormas, @NonNull Button btnToolMatch,
      @NonNull Button btnToolUngroupFormas, @NonNull LinearLayout layoutOptionsGroup,
      @NonNull LinearLayout layoutOptionsMask, @NonNull LinearLayout layoutOptionsMultiselect,
      @NonNull LinearLayout optionsToolBarAux) {
    this.rootView = rootView;
    this.btnEditMask = btnEditMask;
    this.btnExtractMask = btnExtractMask;
    this.btnToolAlign = btnToolAlign;
    this.btnToolCombineForms = btnToolCombineForms;
    this.btnToolEditGroup = btnToolEditGroup;
    this.btnToolGroupFormas = btnToolGroupFormas;
    this.btnToolMatch = btnToolMatch;
    this.btnToolUngroupFormas = btnToolUngroupFormas;
    this.layoutOptionsGroup = layoutOptionsGroup;
    this.layoutOptionsMask = layoutOptionsMask;
    this.layoutOptionsMultiselect = layoutOptionsMultiselect;
    this.optionsToolBarAux = optionsToolBarAux;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolBarAuxBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the inflater has no container from which to build layout params for
    // the root element.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolBarAuxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is always passed to the inflater, which then returns the layout root itself rather
    // than the parent. The parent only supplies layout params here, and attaching is done
    // separately below.
    View root = inflater.inflate(R.layout.tool_bar_aux, parent, false);
    if (attachToParent) {
      // Runs only when attachToParent is true, and the caller must then pass a non-null parent.
      parent.addView(root);
    }
    // Binding runs after attaching, so a layout that lacks a required view throws only after root
    // has already been added to parent.
    return bind(root);
  }

  /**
   * Also works on a root inflated elsewhere. Views are searched among the root's descendants, not
   * the root itself, in this fixed order. When several ids are missing, only the first is
   * reported: if btn_tool_match and layout_options_mask are both absent, the message names
   * btn_tool_match.
   */
  @NonNull
  public static ToolBarAuxBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so a missing view can be reported by resource name.
    int id;
    // Every break leaves this block and skips the return, falling through to the error path with
    // id still holding the lookup that failed.
    missingId: {
      id = R.id.btn_edit_mask;
      Button btnEditMask = ViewBindings.findChildViewById(rootView, id);
      if (btnEditMask == null) {
        break missingId;
      }

      id = R.id.btn_extract_mask;
      Button btnExtractMask = ViewBindings.findChildViewById(rootView, id);
      if (btnExtractMask == null) {
        break missingId;
      }

      id = R.id.btn_tool_align;
      Button btnToolAlign = ViewBindings.findChildViewById(rootView, id);
      if (btnToolAlign == null) {
        break missingId;
      }

      id = R.id.btn_tool_combine_forms;
      Button btnToolCombineForms = ViewBindings.findChildViewById(rootView, id);
      if (btnToolCombineForms == null) {
        break missingId;
      }

      id = R.id.btn_tool_edit_group;
      Button btnToolEditGroup = ViewBindings.findChildViewById(rootView, id);
      if (btnToolEditGroup == null) {
        break missingId;
      }

      id = R.id.btn_tool_group_formas;
      Button btnToolGroupFormas = ViewBindings.findChildViewById(rootView, id);
      if (btnToolGroupFormas == null) {
        break missingId;
      }

      id = R.id.btn_tool_match;
      Button btnToolMatch = ViewBindings.findChildViewById(rootView, id);
      if (btnToolMatch == null) {
        break missingId;
      }

      id = R.id.btn_tool_ungroup_formas;
      Button btnToolUngroupFormas = ViewBindings.findChildViewById(rootView, id);
      if (btnToolUngroupFormas == null) {
        break missingId;
      }

      id = R.id.layout_options_group;
      LinearLayout layoutOptionsGroup = ViewBindings.findChildViewById(rootView, id);
      if (layoutOptionsGroup == null) {
        break missingId;
      }

      id = R.id.layout_options_mask;
      LinearLayout layoutOptionsMask = ViewBindings.findChildViewById(rootView, id);
      if (layoutOptionsMask == null) {
        break missingId;
      }

      id = R.id.layout_options_multiselect;
      LinearLayout layoutOptionsMultiselect = ViewBindings.findChildViewById(rootView, id);
      if (layoutOptionsMultiselect == null) {
        break missingId;
      }

      // A view with this id must exist below the root; a root LinearLayout that carries the id
      // itself does not satisfy the lookup.
      id = R.id.options_tool_bar_aux;
      LinearLayout optionsToolBarAux = ViewBindings.findChildViewById(rootView, id);
      if (optionsToolBarAux == null) {
        break missingId;
      }

      // The cast expects the root to be a LinearLayout; any other root type fails here with a
      // ClassCastException after all lookups have passed.
      return new ToolBarAuxBinding((LinearLayout) rootView, btnEditMask, btnExtractMask,
          btnToolAlign, btnToolCombineForms, btnToolEditGroup, btnToolGroupFormas, btnToolMatch,
          btnToolUngroupFormas, layoutOptionsGroup, layoutOptionsMask, layoutOptionsMultiselect,
          optionsToolBarAux);
    }
    // Reached only through a break. Because id is set before every lookup, it names the view that
    // was missing, turned into its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing here with a message means a layout that lacks one of these ids is caught at bind
    // time, instead of surfacing later as a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
