/*
 * Exposes the 27 child views of the tool_gradient layout as typed final fields below a
 * LinearLayout root. The views include gradient-type buttons and their toggle group, fill and
 * stroke chips, angle and radius text inputs with their TextInputLayout wrappers, a GradientView,
 * two RecyclerViews and a preview card. An inflate overload inflates R.layout.tool_gradient and
 * passes the root to bind, which can also be called on its own. bind resolves every child by id in
 * one fixed order and constructs the binding only if all are present. Otherwise it throws a
 * NullPointerException carrying the resource name of the first absent view.
 */
package br.com.midanix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.midanix.R;
import br.com.midanix.views.GradientView;

import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * All references are final and come from the private constructor, so a binding is fixed to one
 * view tree once bind returns.
 */
public final class ToolGradientBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each field is bound to the view whose id is its name in snake case, for example
   * btnAddNewColorToolgradient to R.id.btn_add_new_color_toolgradient; renaming an id in the
   * layout changes which field it fills.
   */
  @NonNull
  public final ImageButton btnAddNewColorToolgradient;

  @NonNull
  public final ImageButton btnApplyGradientToolgradient;

  /**
   * The three gradient-type buttons are held as plain Button, while the add, apply and refresh
   * controls are ImageButton. A view whose class differs from its field fails with
   * ClassCastException during the lookup.
   */
  @NonNull
  public final Button btnGradientLinearToolgradient;

  @NonNull
  public final Button btnGradientRadialToolgradient;

  @NonNull
  public final Button btnGradientSweepToolgradient;

  @NonNull
  public final ImageButton btnRefreshGradientToolgradient;

  /**
   * The three chips and groupFillToolgradient are each looked up independently by id, so the
   * binding holds no record of which chip belongs to which group.
   */
  @NonNull
  public final Chip cpAllToolgradient;

  @NonNull
  public final Chip cpFillToolgradient;

  @NonNull
  public final Chip cpStrokeToolgradient;

  /**
   * This is the app's own br.com.midanix.views.GradientView; bind requires it to be present under
   * the root like every other field.
   */
  @NonNull
  public final GradientView gradientViewToolgradient;

  @NonNull
  public final ChipGroup groupFillToolgradient;

  /**
   * The four edit fields are matched to the four TextInputLayout fields below only by their names,
   * since bind looks each one up separately.
   */
  @NonNull
  public final TextInputEditText inputAngleToolgradient;

  @NonNull
  public final TextInputEditText inputRadXToolgradient;

  @NonNull
  public final TextInputEditText inputRadYToolgradient;

  @NonNull
  public final TextInputEditText inputRadiusToolgradient;

  @NonNull
  public final ImageView ivAdjustToolgradient;

  @NonNull
  public final LinearLayout layoutAdjustToolgradient;

  @NonNull
  public final TextInputLayout layoutAngleToolgradient;

  @NonNull
  public final LinearLayout layoutDashOutline;

  @NonNull
  public final TextInputLayout layoutRadXToolgradient;

  @NonNull
  public final TextInputLayout layoutRadYToolgradient;

  @NonNull
  public final TextInputLayout layoutRadiusToolgradient;

  @NonNull
  public final LinearLayout layoutStylesToolgradient;

  @NonNull
  public final CardView previewAdjustToolgradient;

  /**
   * Only the RecyclerView references are stored; nothing in this class sets their adapters or
   * layout managers.
   */
  @NonNull
  public final RecyclerView rvColorsBarToolgradient;

  @NonNull
  public final RecyclerView rvStylesToolgradient;

  /**
   * This toggle group is bound as its own field, apart from the three gradient-type Button fields.
   */
  @NonNull
  public final MaterialButtonToggleGroup toggleGroupGradientType;

  /**
   * Takes the root plus 27 views in the order bind finds them. Arguments of the same type, such as
   * the four TextInputEditText or four TextInputLayout, are matched by position alone, so any
   * reordering must change bind and the constructor together.
   */
  private ToolGradientBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton btnAddNewColorToolgradient,
      @NonNull ImageButton btnApplyGradientToolgradient,
      @NonNull Button btnGradientLinearToolgradient, @NonNull Button btnGradientRadialToolgradient,
      @NonNull Button btnGradientSweepToolgradient,
      @NonNull ImageButton btnRefreshGradientToolgradient, @NonNull Chip cpAllToolgradient,
      @NonNull Chip cpFillToolgradient, @NonNull Chip cpStrokeToolgradient,
      @NonNull GradientView gradientViewToolgradient, @NonNull ChipGroup groupFillToolgradient,
      @NonNull TextInputEditText inputAngleToolgradient,
      @NonNull TextInputEditText inputRadXToolgradient,
      @NonNull TextInputEditText inputRadYToolgradient,
      @NonNull TextInputEditText inputRadiusToolgradient, @NonNull ImageView ivAdjustToolgradient,
      @NonNull LinearLayout layoutAdjustToolgradient,
      @NonNull TextInputLayout layoutAngleToolgradient, @NonNull LinearLayout layoutDashOutline,
      @NonNull TextInputLayout layoutRadXToolgradient,
      @NonNull TextInputLayout layoutRadYToolgradient,
      @NonNull TextInputLayout layoutRadiusToolgradient,
      @NonNull LinearLayout layoutStylesToolgradient, @NonNull CardView previewAdjustToolgradient,
      @NonNull RecyclerView rvColorsBarToolgradient, @NonNull RecyclerView rvStylesToolgradient,
      @NonNull MaterialButtonToggleGroup toggleGroupGradientType) {
    this.rootView = rootView;
    this.btnAddNewColorToolgradient = btnAddNewColorToolgradient;
    this.btnApplyGradientToolgradient = btnApplyGradientToolgradient;
    this.btnGradientLinearToolgradient = btnGradientLinearToolgradient;
    this.btnGradientRadialToolgradient = btnGradientRadialToolgradient;
    this.btnGradientSweepToolgradient = btnGradientSweepToolgradient;
    this.btnRefreshGradientToolgradient = btnRefreshGradientToolgradient;
    this.cpAllToolgradient = cpAllToolgradient;
    this.cpFillToolgradient = cpFillToolgradient;
    this.cpStrokeToolgradient = cpStrokeToolgradient;
    this.gradientViewToolgradient = gradientViewToolgradient;
    this.groupFillToolgradient = groupFillToolgradient;
    this.inputAngleToolgradient = inputAngleToolgradient;
    this.inputRadXToolgradient = inputRadXToolgradient;
    this.inputRadYToolgradient = inputRadYToolgradient;
    this.inputRadiusToolgradient = inputRadiusToolgradient;
    this.ivAdjustToolgradient = ivAdjustToolgradient;
    this.layoutAdjustToolgradient = layoutAdjustToolgradient;
    this.layoutAngleToolgradient = layoutAngleToolgradient;
    this.layoutDashOutline = layoutDashOutline;
    this.layoutRadXToolgradient = layoutRadXToolgradient;
    this.layoutRadYToolgradient = layoutRadYToolgradient;
    this.layoutRadiusToolgradient = layoutRadiusToolgradient;
    this.layoutStylesToolgradient = layoutStylesToolgradient;
    this.previewAdjustToolgradient = previewAdjustToolgradient;
    this.rvColorsBarToolgradient = rvColorsBarToolgradient;
    this.rvStylesToolgradient = rvStylesToolgradient;
    this.toggleGroupGradientType = toggleGroupGradientType;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // The root is returned with its LinearLayout type, so callers need no cast to use LinearLayout
    // methods.
    return rootView;
  }

  @NonNull
  public static ToolGradientBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root's layout_ attributes are not resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolGradientBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here: a given parent still supplies layout params, and a true value
    // would make inflate return the parent rather than the layout root that bind needs.
    View root = inflater.inflate(R.layout.tool_gradient, parent, false);
    // A true attachToParent needs a non-null parent, as addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolGradientBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Before each lookup, id is set to the view's resource id, so a break leaves it naming the
    // view that was not found; the throw after the block relies on this.
    missingId: {
      id = R.id.btn_add_new_color_toolgradient;
      // findChildViewById returns null when no view under rootView has this id, and the generic
      // return is cast to the declared type at this assignment.
      ImageButton btnAddNewColorToolgradient = ViewBindings.findChildViewById(rootView, id);
      if (btnAddNewColorToolgradient == null) {
        break missingId;
      }

      id = R.id.btn_apply_gradient_toolgradient;
      ImageButton btnApplyGradientToolgradient = ViewBindings.findChildViewById(rootView, id);
      if (btnApplyGradientToolgradient == null) {
        break missingId;
      }

      id = R.id.btn_gradient_linear_toolgradient;
      Button btnGradientLinearToolgradient = ViewBindings.findChildViewById(rootView, id);
      if (btnGradientLinearToolgradient == null) {
        break missingId;
      }

      id = R.id.btn_gradient_radial_toolgradient;
      Button btnGradientRadialToolgradient = ViewBindings.findChildViewById(rootView, id);
      if (btnGradientRadialToolgradient == null) {
        break missingId;
      }

      id = R.id.btn_gradient_sweep_toolgradient;
      Button btnGradientSweepToolgradient = ViewBindings.findChildViewById(rootView, id);
      if (btnGradientSweepToolgradient == null) {
        break missingId;
      }

      id = R.id.btn_refresh_gradient_toolgradient;
      ImageButton btnRefreshGradientToolgradient = ViewBindings.findChildViewById(rootView, id);
      if (btnRefreshGradientToolgradient == null) {
        break missingId;
      }

      id = R.id.cp_all_toolgradient;
      Chip cpAllToolgradient = ViewBindings.findChildViewById(rootView, id);
      if (cpAllToolgradient == null) {
        break missingId;
      }

      id = R.id.cp_fill_toolgradient;
      Chip cpFillToolgradient = ViewBindings.findChildViewById(rootView, id);
      if (cpFillToolgradient == null) {
        break missingId;
      }

      id = R.id.cp_stroke_toolgradient;
      Chip cpStrokeToolgradient = ViewBindings.findChildViewById(rootView, id);
      if (cpStrokeToolgradient == null) {
        break missingId;
      }

      id = R.id.gradient_view_toolgradient;
      // The lookup casts to GradientView, so a different class under this id in the layout fails
      // here instead of at first use.
      GradientView gradientViewToolgradient = ViewBindings.findChildViewById(rootView, id);
      if (gradientViewToolgradient == null) {
        break missingId;
      }

      id = R.id.group_fill_toolgradient;
      ChipGroup groupFillToolgradient = ViewBindings.findChildViewById(rootView, id);
      if (groupFillToolgradient == null) {
        break missingId;
      }

      id = R.id.input_angle_toolgradient;
      TextInputEditText inputAngleToolgradient = ViewBindings.findChildViewById(rootView, id);
      if (inputAngleToolgradient == null) {
        break missingId;
      }

      id = R.id.input_rad_x_toolgradient;
      TextInputEditText inputRadXToolgradient = ViewBindings.findChildViewById(rootView, id);
      if (inputRadXToolgradient == null) {
        break missingId;
      }

      id = R.id.input_rad_y_toolgradient;
      TextInputEditText inputRadYToolgradient = ViewBindings.findChildViewById(rootView, id);
      if (inputRadYToolgradient == null) {
        break missingId;
      }

      id = R.id.input_radius_toolgradient;
      TextInputEditText inputRadiusToolgradient = ViewBindings.findChildViewById(rootView, id);
      if (inputRadiusToolgradient == null) {
        break missingId;
      }

      id = R.id.iv_adjust_toolgradient;
      ImageView ivAdjustToolgradient = ViewBindings.findChildViewById(rootView, id);
      if (ivAdjustToolgradient == null) {
        break missingId;
      }

      id = R.id.layout_adjust_toolgradient;
      LinearLayout layoutAdjustToolgradient = ViewBindings.findChildViewById(rootView, id);
      if (layoutAdjustToolgradient == null) {
        break missingId;
      }

      id = R.id.layout_angle_toolgradient;
      TextInputLayout layoutAngleToolgradient = ViewBindings.findChildViewById(rootView, id);
      if (layoutAngleToolgradient == null) {
        break missingId;
      }

      id = R.id.layout_dash_outline;
      LinearLayout layoutDashOutline = ViewBindings.findChildViewById(rootView, id);
      if (layoutDashOutline == null) {
        break missingId;
      }

      id = R.id.layout_rad_x_toolgradient;
      TextInputLayout layoutRadXToolgradient = ViewBindings.findChildViewById(rootView, id);
      if (layoutRadXToolgradient == null) {
        break missingId;
      }

      id = R.id.layout_rad_y_toolgradient;
      TextInputLayout layoutRadYToolgradient = ViewBindings.findChildViewById(rootView, id);
      if (layoutRadYToolgradient == null) {
        break missingId;
      }

      id = R.id.layout_radius_toolgradient;
      TextInputLayout layoutRadiusToolgradient = ViewBindings.findChildViewById(rootView, id);
      if (layoutRadiusToolgradient == null) {
        break missingId;
      }

      id = R.id.layout_styles_toolgradient;
      LinearLayout layoutStylesToolgradient = ViewBindings.findChildViewById(rootView, id);
      if (layoutStylesToolgradient == null) {
        break missingId;
      }

      id = R.id.preview_adjust_toolgradient;
      CardView previewAdjustToolgradient = ViewBindings.findChildViewById(rootView, id);
      if (previewAdjustToolgradient == null) {
        break missingId;
      }

      id = R.id.rv_colors_bar_toolgradient;
      RecyclerView rvColorsBarToolgradient = ViewBindings.findChildViewById(rootView, id);
      if (rvColorsBarToolgradient == null) {
        break missingId;
      }

      id = R.id.rv_styles_toolgradient;
      RecyclerView rvStylesToolgradient = ViewBindings.findChildViewById(rootView, id);
      if (rvStylesToolgradient == null) {
        break missingId;
      }

      id = R.id.toggle_group_gradient_type;
      // This is the last of the 27 checks; reaching the return below means none came back null.
      MaterialButtonToggleGroup toggleGroupGradientType = ViewBindings.findChildViewById(rootView, id);
      if (toggleGroupGradientType == null) {
        break missingId;
      }

      // The arguments follow the constructor's parameter order exactly; the cast of rootView
      // assumes the layout's root element is a LinearLayout.
      return new ToolGradientBinding((LinearLayout) rootView, btnAddNewColorToolgradient,
          btnApplyGradientToolgradient, btnGradientLinearToolgradient,
          btnGradientRadialToolgradient, btnGradientSweepToolgradient,
          btnRefreshGradientToolgradient, cpAllToolgradient, cpFillToolgradient,
          cpStrokeToolgradient, gradientViewToolgradient, groupFillToolgradient,
          inputAngleToolgradient, inputRadXToolgradient, inputRadYToolgradient,
          inputRadiusToolgradient, ivAdjustToolgradient, layoutAdjustToolgradient,
          layoutAngleToolgradient, layoutDashOutline, layoutRadXToolgradient,
          layoutRadYToolgradient, layoutRadiusToolgradient, layoutStylesToolgradient,
          previewAdjustToolgradient, rvColorsBarToolgradient, rvStylesToolgradient,
          toggleGroupGradientType);
    }
    // For example, if input_rad_y_toolgradient were missing, the earlier fourteen lookups pass, id
    // holds its value, and the message ends with br.com.midanix:id/input_rad_y_toolgradient. Any
    // views missing after it go unreported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
