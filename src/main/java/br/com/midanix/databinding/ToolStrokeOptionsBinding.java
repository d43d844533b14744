/*
 * Binds the views of the tool_stroke_options layout to typed fields, so callers can reach them
 * without their own findViewById calls. Either inflate method builds the view tree and hands its
 * root to bind. bind looks up each of 25 ids in turn and constructs the object only once all are
 * found. The first missing id aborts with a NullPointerException that names it. An instance holds
 * nothing but these final references, and getRoot returns the LinearLayout that every child was
 * found under.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.midanix.R;

import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.slider.Slider;
import com.google.android.material.textfield.TextInputEditText;

/**
 * Instances exist only through bind, so holding one means every field below refers to a found
 * view; the fields are final and never change after construction.
 */
public final class ToolStrokeOptionsBinding implements ViewBinding {
  /**
   * The root LinearLayout that bind received and that every lookup searched under; it is private
   * and reachable only through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout adjustToolstrokeoptions;

  @NonNull
  public final Button btnAddNewDash;

  @NonNull
  public final Button btnStrokeBack;

  /**
   * The three cap buttons and toggleGroupStrokeCap further down are separate fields, and this
   * class makes no link between them; any grouping comes from the layout, not from code here.
   */
  @NonNull
  public final Button btnStrokeCapButt;

  @NonNull
  public final Button btnStrokeCapRound;

  @NonNull
  public final Button btnStrokeCapSquare;

  @NonNull
  public final Button btnStrokeFront;

  @NonNull
  public final Button btnStrokeJoinBevel;

  @NonNull
  public final Button btnStrokeJoinMiter;

  @NonNull
  public final Button btnStrokeJoinRound;

  @NonNull
  public final MaterialCheckBox cbDashOutline;

  @NonNull
  public final ImageButton closeToolstrokeoptions;

  @NonNull
  public final Chip cpAdjustToolstrokeoptions;

  @NonNull
  public final Chip cpStylesToolstrokeoptions;

  @NonNull
  public final ChipGroup groupStrokeToolstrokeoptions;

  /**
   * inputStrokeWidthToolstrokeoptions and sliderStrokeWidthToolstrokeoptions are bound
   * independently; this class installs no listener between them, so keeping them in step is the
   * caller's job.
   */
  @NonNull
  public final TextInputEditText inputStrokeWidthToolstrokeoptions;

  @NonNull
  public final ImageView ivRemoveToolstrokeoptions;

  @NonNull
  public final LinearLayout layoutDashOutline;

  @NonNull
  public final LinearLayout layoutStylesToolstrokeoptions;

  @NonNull
  public final RecyclerView rvStrokeDash;

  @NonNull
  public final RecyclerView rvStrokeStyles;

  @NonNull
  public final Slider sliderStrokeWidthToolstrokeoptions;

  @NonNull
  public final MaterialButtonToggleGroup toggleGroupStrokeCap;

  @NonNull
  public final MaterialButtonToggleGroup toggleGroupStrokeJoin;

  @NonNull
  public final MaterialButtonToggleGroup toggleGroupStrokePosition;

  /**
   * Private and called only from bind, with arguments in the same order as the fields. Many
   * parameters share the type Button, so swapping two of them in either place still compiles yet
   * binds the wrong views.
   */
  private ToolStrokeOptionsBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout adjustToolstrokeoptions, @NonNull Button btnAddNewDash,
      @NonNull Button btnStrokeBack, @NonNull Button btnStrokeCapButt,
      @NonNull Button btnStrokeCapRound, @NonNull Button btnStrokeCapSquare,
      @NonNull Button btnStrokeFront, @NonNull Button btnStrokeJoinBevel,
      @NonNull Button btnStrokeJoinMiter, @NonNull Button btnStrokeJoinRound,
      @NonNull MaterialCheckBox cbDashOutline, @NonNull ImageButton closeToolstrokeoptions,
      @NonNull Chip cpAdjustToolstrokeoptions, @NonNull Chip cpStylesToolstrokeoptions,
      @NonNull ChipGroup groupStrokeToolstrokeoptions,
      @NonNull TextInputEditText inputStrokeWidthToolstrokeoptions,
      @NonNull ImageView ivRemoveToolstrokeoptions, @NonNull LinearLayout layoutDashOutline,
      @NonNull LinearLayout layoutStylesToolstrokeoptions, @NonNull RecyclerView rvStrokeDash,
      @NonNull RecyclerView rvStrokeStyles, @NonNull Slider sliderStrokeWidthToolstrokeoptions,
      @NonNull MaterialButtonToggleGroup toggleGroupStrokeCap,
      @NonNull MaterialButtonToggleGroup toggleGroupStrokeJoin,
      @NonNull MaterialButtonToggleGroup toggleGroupStrokePosition) {
    this.rootView = rootView;
    this.adjustToolstrokeoptions = adjustToolstrokeoptions;
    this.btnAddNewDash = btnAddNewDash;
    this.btnStrokeBack = btnStrokeBack;
    this.btnStrokeCapButt = btnStrokeCapButt;
    this.btnStrokeCapRound = btnStrokeCapRound;
    this.btnStrokeCapSquare = btnStrokeCapSquare;
    this.btnStrokeFront = btnStrokeFront;
    this.btnStrokeJoinBevel = btnStrokeJoinBevel;
    this.btnStrokeJoinMiter = btnStrokeJoinMiter;
    this.btnStrokeJoinRound = btnStrokeJoinRound;
    this.cbDashOutline = cbDashOutline;
    this.closeToolstrokeoptions = closeToolstrokeoptions;
    this.cpAdjustToolstrokeoptions = cpAdjustToolstrokeoptions;
    this.cpStylesToolstrokeoptions = cpStylesToolstrokeoptions;
    this.groupStrokeToolstrokeoptions = groupStrokeToolstrokeoptions;
    this.inputStrokeWidthToolstrokeoptions = inputStrokeWidthToolstrokeoptions;
    this.ivRemoveToolstrokeoptions = ivRemoveToolstrokeoptions;
    this.layoutDashOutline = layoutDashOutline;
    this.layoutStylesToolstrokeoptions = layoutStylesToolstrokeoptions;
    this.rvStrokeDash = rvStrokeDash;
    this.rvStrokeStyles = rvStrokeStyles;
    this.sliderStrokeWidthToolstrokeoptions = sliderStrokeWidthToolstrokeoptions;
    this.toggleGroupStrokeCap = toggleGroupStrokeCap;
    this.toggleGroupStrokeJoin = toggleGroupStrokeJoin;
    this.toggleGroupStrokePosition = toggleGroupStrokePosition;
  }

  /**
   * Returns the same object bind was given, narrowed from View to LinearLayout by a covariant
   * override of the ViewBinding method.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut for the three-argument form with no parent and no attaching. The inflater then has no
   * parent to build layout params for the root, and the caller must place the view itself.
   */
  @NonNull
  public static ToolStrokeOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false, because attaching calls addView on it.
   */
  @NonNull
  public static ToolStrokeOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps inflate returning the new root rather than the parent, which is what
    // bind needs; parent, when given, still supplies the layout params. Attaching then happens in
    // the next step.
    View root = inflater.inflate(R.layout.tool_stroke_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Runs after any attaching, so a missing id throws from bind even though the root already sits
    // in parent.
    return bind(root);
  }

  /**
   * Takes the root of an already inflated tool_stroke_options tree and looks up each required
   * child in a fixed order. It returns a binding, or throws on the first id it cannot find.
   */
  @NonNull
  public static ToolStrokeOptionsBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that, after a break, it still holds the id whose
    // lookup failed.
    int id;
    // Every null check breaks out of this block, skipping the return and falling through to the
    // error lines after it.
    missingId: {
      // id is set before each lookup. If adjust_toolstrokeoptions is found but btn_add_new_dash is
      // not, the break happens with id equal to R.id.btn_add_new_dash, and only that first missing
      // id is reported.
      id = R.id.adjust_toolstrokeoptions;
      // The generic result takes its type from this assignment. A view found under this id but of
      // another class therefore fails here with ClassCastException, not with the missing-view
      // exception.
      LinearLayout adjustToolstrokeoptions = ViewBindings.findChildViewById(rootView, id);
      if (adjustToolstrokeoptions == null) {
        break missingId;
      }

      id = R.id.btn_add_new_dash;
      Button btnAddNewDash = ViewBindings.findChildViewById(rootView, id);
      if (btnAddNewDash == null) {
        break missingId;
      }

      id = R.id.btn_stroke_back;
      Button btnStrokeBack = ViewBindings.findChildViewById(rootView, id);
      if (btnStrokeBack == null) {
        break missingId;
      }

      id = R.id.btn_stroke_cap_butt;
      Button btnStrokeCapButt = ViewBindings.findChildViewById(rootView, id);
      if (btnStrokeCapButt == null) {
        break missingId;
      }

      id = R.id.btn_stroke_cap_round;
      Button btnStrokeCapRound = ViewBindings.findChildViewById(rootView, id);
      if (btnStrokeCapRound == null) {
        break missingId;
      }

      id = R.id.btn_stroke_cap_square;
      Button btnStrokeCapSquare = ViewBindings.findChildViewById(rootView, id);
      if (btnStrokeCapSquare == null) {
        break missingId;
      }

      id = R.id.btn_stroke_front;
      Button btnStrokeFront = ViewBindings.findChildViewById(rootView, id);
      if (btnStrokeFront == null) {
        break missingId;
      }

      id = R.id.btn_stroke_join_bevel;
      Button btnStrokeJoinBevel = ViewBindings.findChildViewById(rootView, id);
      if (btnStrokeJoinBevel == null) {
        break missingId;
      }

      id = R.id.btn_stroke_join_miter;
      Button btnStrokeJoinMiter = ViewBindings.findChildViewById(rootView, id);
      if (btnStrokeJoinMiter == null) {
        break missingId;
      }

      id = R.id.btn_stroke_join_round;
      Button btnStrokeJoinRound = ViewBindings.findChildViewById(rootView, id);
      if (btnStrokeJoinRound == null) {
        break missingId;
      }

      id = R.id.cb_dash_outline;
      MaterialCheckBox cbDashOutline = ViewBindings.findChildViewById(rootView, id);
      if (cbDashOutline == null) {
        break missingId;
      }

      id = R.id.close_toolstrokeoptions;
      ImageButton closeToolstrokeoptions = ViewBindings.findChildViewById(rootView, id);
      if (closeToolstrokeoptions == null) {
        break missingId;
      }

      id = R.id.cp_adjust_toolstrokeoptions;
      Chip cpAdjustToolstrokeoptions = ViewBindings.findChildViewById(rootView, id);
      if (cpAdjustToolstrokeoptions == null) {
        break missingId;
      }

      id = R.id.cp_styles_toolstrokeoptions;
      Chip cpStylesToolstrokeoptions = ViewBindings.findChildViewById(rootView, id);
      if (cpStylesToolstrokeoptions == null) {
        break missingId;
      }

      id = R.id.group_stroke_toolstrokeoptions;
      ChipGroup groupStrokeToolstrokeoptions = ViewBindings.findChildViewById(rootView, id);
      if (groupStrokeToolstrokeoptions == null) {
        break missingId;
      }

      id = R.id.input_stroke_width_toolstrokeoptions;
      TextInputEditText inputStrokeWidthToolstrokeoptions = ViewBindings.findChildViewById(rootView, id);
      if (inputStrokeWidthToolstrokeoptions == null) {
        break missingId;
      }

      id = R.id.iv_remove_toolstrokeoptions;
      ImageView ivRemoveToolstrokeoptions = ViewBindings.findChildViewById(rootView, id);
      if (ivRemoveToolstrokeoptions == null) {
        break missingId;
      }

      id = R.id.layout_dash_outline;
      LinearLayout layoutDashOutline = ViewBindings.findChildViewById(rootView, id);
      if (layoutDashOutline == null) {
        break missingId;
      }

      id = R.id.layout_styles_toolstrokeoptions;
      LinearLayout layoutStylesToolstrokeoptions = ViewBindings.findChildViewById(rootView, id);
      if (layoutStylesToolstrokeoptions == null) {
        break missingId;
      }

      id = R.id.rv_stroke_dash;
      RecyclerView rvStrokeDash = ViewBindings.findChildViewById(rootView, id);
      if (rvStrokeDash == null) {
        break missingId;
      }

      id = R.id.rv_stroke_styles;
      RecyclerView rvStrokeStyles = ViewBindings.findChildViewById(rootView, id);
      if (rvStrokeStyles == null) {
        break missingId;
      }

      id = R.id.slider_stroke_width_toolstrokeoptions;
      Slider sliderStrokeWidthToolstrokeoptions = ViewBindings.findChildViewById(rootView, id);
      if (sliderStrokeWidthToolstrokeoptions == null) {
        break missingId;
      }

      id = R.id.toggle_group_stroke_cap;
      MaterialButtonToggleGroup toggleGroupStrokeCap = ViewBindings.findChildViewById(rootView, id);
      if (toggleGroupStrokeCap == null) {
        break missingId;
      }

      id = R.id.toggle_group_stroke_join;
      MaterialButtonToggleGroup toggleGroupStrokeJoin = ViewBindings.findChildViewById(rootView, id);
      if (toggleGroupStrokeJoin == null) {
        break missingId;
      }

      id = R.id.toggle_group_stroke_position;
      MaterialButtonToggleGroup toggleGroupStrokePosition = ViewBindings.findChildViewById(rootView, id);
      if (toggleGroupStrokePosition == null) {
        break missingId;
      }

      // Reached only when all 25 lookups returned non-null. The cast needs the root itself to be a
      // LinearLayout; any other root type throws ClassCastException.
      return new ToolStrokeOptionsBinding((LinearLayout) rootView, adjustToolstrokeoptions,
          btnAddNewDash, btnStrokeBack, btnStrokeCapButt, btnStrokeCapRound, btnStrokeCapSquare,
          btnStrokeFront, btnStrokeJoinBevel, btnStrokeJoinMiter, btnStrokeJoinRound, cbDashOutline,
          closeToolstrokeoptions, cpAdjustToolstrokeoptions, cpStylesToolstrokeoptions,
          groupStrokeToolstrokeoptions, inputStrokeWidthToolstrokeoptions,
          ivRemoveToolstrokeoptions, layoutDashOutline, layoutStylesToolstrokeoptions, rvStrokeDash,
          rvStrokeStyles, sliderStrokeWidthToolstrokeoptions, toggleGroupStrokeCap,
          toggleGroupStrokeJoin, toggleGroupStrokePosition);
    }
    // Turns the numeric id into its full resource name in package:id/entry form, so the message
    // shows an entry such as btn_add_new_dash instead of a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is thrown even though nothing was dereferenced, so callers that guard
    // against a missing layout view must catch this type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
