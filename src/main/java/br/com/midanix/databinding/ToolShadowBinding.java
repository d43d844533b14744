/*
 * Gives typed, non-null access to the views of the tool_shadow layout. The inflate methods create
 * that layout and pass its root to bind, which looks up sixteen child views by id in a fixed
 * order. It either builds an instance through the private constructor or throws for the first id
 * it cannot find. Every field is final and set once, and getRoot returns the bound LinearLayout
 * for placing in a screen.
 */
package br.com.midanix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.midanix.R;

import com.google.android.material.textfield.TextInputEditText;

public final class ToolShadowBinding implements ViewBinding {
  /**
   * Top view of the layout, exposed through getRoot; bind casts whatever view it receives to this
   * type, so a root of another class fails there with a ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public view field is filled only by the constructor, with a view that bind has already
   * checked against null, so none is ever null on a built instance.
   */
  @NonNull
  public final AutoCompleteTextView acBlurModeToolshadow;

  @NonNull
  public final AutoCompleteTextView acMergeModeToolshadow;

  @NonNull
  public final TextInputEditText inputAlfaToolshadow;

  @NonNull
  public final TextInputEditText inputPosXToolshadow;

  @NonNull
  public final TextInputEditText inputPosYToolshadow;

  @NonNull
  public final TextInputEditText inputRadiusToolshadow;

  @NonNull
  public final TextInputEditText inputStrokeToolshadow;

  @NonNull
  public final ImageView ivAdjustToolshadow;

  @NonNull
  public final ImageView ivColorToolshadow;

  @NonNull
  public final ImageView ivRemoveToolshadow;

  @NonNull
  public final LinearLayout layoutAdjustToolshadow;

  @NonNull
  public final FrameLayout layoutColorPickerToolshadow;

  @NonNull
  public final LinearLayout layoutStylesToolshadow;

  @NonNull
  public final CardView previewAdjustToolgradient;

  @NonNull
  public final CardView previewAdjustToolshadow;

  @NonNull
  public final RecyclerView rvStylesToolshadow;

  /**
   * Private, so bind is the only way to create an instance; it copies each argument into its field
   * and does no checks of its own.
   */
  private ToolShadowBinding(@NonNull LinearLayout rootView,
      @NonNull AutoCompleteTextView acBlurModeToolshadow,
      @NonNull AutoCompleteTextView acMergeModeToolshadow,
      @NonNull TextInputEditText inputAlfaToolshadow,
      @NonNull TextInputEditText inputPosXToolshadow, @NonNull TextInputEditText inputPosYToolshadow,
      @NonNull TextInputEditText inputRadiusToolshadow,
      @NonNull TextInputEditText inputStrokeToolshadow, @NonNull ImageView ivAdjustToolshadow,
      @NonNull ImageView ivColorToolshadow, @NonNull ImageView ivRemoveToolshadow,
      @NonNull LinearLayout layoutAdjustToolshadow,
      @NonNull FrameLayout layoutColorPickerToolshadow,
      @NonNull LinearLayout layoutStylesToolshadow, @NonNull CardView previewAdjustToolgradient,
      @NonNull CardView previewAdjustToolshadow, @NonNull RecyclerView rvStylesToolshadow) {
    this.rootView = rootView;
    this.acBlurModeToolshadow = acBlurModeToolshadow;
    this.acMergeModeToolshadow = acMergeModeToolshadow;
    this.inputAlfaToolshadow = inputAlfaToolshadow;
    this.inputPosXToolshadow = inputPosXToolshadow;
    this.inputPosYToolshadow = inputPosYToolshadow;
    this.inputRadiusToolshadow = inputRadiusToolshadow;
    this.inputStrokeToolshadow = inputStrokeToolshadow;
    this.ivAdjustToolshadow = ivAdjustToolshadow;
    this.ivColorToolshadow = ivColorToolshadow;
    this.ivRemoveToolshadow = ivRemoveToolshadow;
    this.layoutAdjustToolshadow = layoutAdjustToolshadow;
    this.layoutColorPickerToolshadow = layoutColorPickerToolshadow;
    this.layoutStylesToolshadow = layoutStylesToolshadow;
    this.previewAdjustToolgradient = previewAdjustToolgradient;
    this.previewAdjustToolshadow = previewAdjustToolshadow;
    this.rvStylesToolshadow = rvStylesToolshadow;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolShadowBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root gets no layout parameters from a container and is attached
    // nowhere, so the caller must add getRoot to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolShadowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given with attach set to false, so the inflater can derive layout parameters
    // for the root from it while the adding is left to the next step.
    View root = inflater.inflate(R.layout.tool_shadow, parent, false);
    // With attachToParent true the parent must be non-null, because addView is called on it
    // directly; with false the parent only shapes the layout parameters.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolShadowBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Every lookup sits inside this labeled block: the first null result breaks out to the throw
    // below with id still holding the failed id, and only a run where all sixteen lookups succeed
    // reaches the return.
    missingId: {
      // id is assigned before each lookup instead of passing the constant inline, because the code
      // after the block reads it to name the missing view.
      id = R.id.ac_blur_mode_toolshadow;
      // The result is typed by this assignment, so a view of another class under this id fails
      // with a ClassCastException rather than being reported as missing.
      AutoCompleteTextView acBlurModeToolshadow = ViewBindings.findChildViewById(rootView, id);
      // Only the first missing view is reported: if both this id and rv_styles_toolshadow are
      // absent, the message names ac_blur_mode_toolshadow.
      if (acBlurModeToolshadow == null) {
        break missingId;
      }

      id = R.id.ac_merge_mode_toolshadow;
      AutoCompleteTextView acMergeModeToolshadow = ViewBindings.findChildViewById(rootView, id);
      if (acMergeModeToolshadow == null) {
        break missingId;
      }

      id = R.id.input_alfa_toolshadow;
      TextInputEditText inputAlfaToolshadow = ViewBindings.findChildViewById(rootView, id);
      if (inputAlfaToolshadow == null) {
        break missingId;
      }

      id = R.id.input_pos_x_toolshadow;
      TextInputEditText inputPosXToolshadow = ViewBindings.findChildViewById(rootView, id);
      if (inputPosXToolshadow == null) {
        break missingId;
      }

      id = R.id.input_pos_y_toolshadow;
      TextInputEditText inputPosYToolshadow = ViewBindings.findChildViewById(rootView, id);
      if (inputPosYToolshadow == null) {
        break missingId;
      }

      id = R.id.input_radius_toolshadow;
      TextInputEditText inputRadiusToolshadow = ViewBindings.findChildViewById(rootView, id);
      if (inputRadiusToolshadow == null) {
        break missingId;
      }

      id = R.id.input_stroke_toolshadow;
      TextInputEditText inputStrokeToolshadow = ViewBindings.findChildViewById(rootView, id);
      if (inputStrokeToolshadow == null) {
        break missingId;
      }

      // For example, if iv_adjust_toolshadow is absent, the seven lookups above pass, id holds
      // R.id.iv_adjust_toolshadow, and the exception names that id.
      id = R.id.iv_adjust_toolshadow;
      ImageView ivAdjustToolshadow = ViewBindings.findChildViewById(rootView, id);
      if (ivAdjustToolshadow == null) {
        break missingId;
      }

      id = R.id.iv_color_toolshadow;
      ImageView ivColorToolshadow = ViewBindings.findChildViewById(rootView, id);
      if (ivColorToolshadow == null) {
        break missingId;
      }

      id = R.id.iv_remove_toolshadow;
      ImageView ivRemoveToolshadow = ViewBindings.findChildViewById(rootView, id);
      if (ivRemoveToolshadow == null) {
        break missingId;
      }

      id = R.id.layout_adjust_toolshadow;
      LinearLayout layoutAdjustToolshadow = ViewBindings.findChildViewById(rootView, id);
      if (layoutAdjustToolshadow == null) {
        break missingId;
      }

      id = R.id.layout_color_picker_toolshadow;
      FrameLayout layoutColorPickerToolshadow = ViewBindings.findChildViewById(rootView, id);
      if (layoutColorPickerToolshadow == null) {
        break missingId;
      }

      id = R.id.layout_styles_toolshadow;
      LinearLayout layoutStylesToolshadow = ViewBindings.findChildViewById(rootView, id);
      if (layoutStylesToolshadow == null) {
        break missingId;
      }

      id = R.id.preview_adjust_toolgradient;
      CardView previewAdjustToolgradient = ViewBindings.findChildViewById(rootView, id);
      if (previewAdjustToolgradient == null) {
        break missingId;
      }

      id = R.id.preview_adjust_toolshadow;
      CardView previewAdjustToolshadow = ViewBindings.findChildViewById(rootView, id);
      if (previewAdjustToolshadow == null) {
        break missingId;
      }

      // Last required lookup; passing it means all sixteen children exist with the expected types.
      id = R.id.rv_styles_toolshadow;
      RecyclerView rvStylesToolshadow = ViewBindings.findChildViewById(rootView, id);
      if (rvStylesToolshadow == null) {
        break missingId;
      }

      // The root itself is cast, not looked up, so the bound view must be a LinearLayout even when
      // every child is present.
      return new ToolShadowBinding((LinearLayout) rootView, acBlurModeToolshadow,
          acMergeModeToolshadow, inputAlfaToolshadow, inputPosXToolshadow, inputPosYToolshadow,
          inputRadiusToolshadow, inputStrokeToolshadow, ivAdjustToolshadow, ivColorToolshadow,
          ivRemoveToolshadow, layoutAdjustToolshadow, layoutColorPickerToolshadow,
          layoutStylesToolshadow, previewAdjustToolgradient, previewAdjustToolshadow,
          rvStylesToolshadow);
    }
    // Turns the numeric id into a readable resource name of the form package:type/entry, e.g.
    // br.com.midanix:id/rv_styles_toolshadow.
    String missingId = rootView.getResources().getResourceName(id);
    // Every missing view ends here; no partial binding is ever returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
