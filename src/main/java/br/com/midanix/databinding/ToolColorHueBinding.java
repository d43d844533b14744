/*
 * Keeps typed references to the eleven required views of the tool_color_hue layout, two of which
 * are the app's own ColorHueBar and ColorHueView. Both inflate overloads inflate the layout,
 * optionally attach it to a parent and then call bind. bind walks the ids in a fixed order and
 * either returns a fully populated instance or throws, naming the first id it could not find. A
 * returned binding therefore never holds a null view, and its fields never change after
 * construction.
 */
package br.com.midanix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.midanix.R;
import br.com.midanix.views.ColorHueBar;
import br.com.midanix.views.ColorHueView;

import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.slider.Slider;
import com.google.android.material.textfield.TextInputEditText;

public final class ToolColorHueBinding implements ViewBinding {
  /**
   * The root must be a FrameLayout, because bind casts the passed view to that type.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialCheckBox checkHexalfaToolcolorhue;

  @NonNull
  public final ColorHueBar colorHueBar;

  @NonNull
  public final ColorHueView colorHueView;

  /**
   * Typed as a plain CheckBox, so the lookup accepts any CheckBox subclass placed under this id.
   */
  @NonNull
  public final CheckBox ibDropperColor;

  @NonNull
  public final TextInputEditText inputAltaToolcolorhue;

  @NonNull
  public final TextInputEditText inputBlueToolcolorhue;

  @NonNull
  public final TextInputEditText inputGreenToolcolorhue;

  @NonNull
  public final TextInputEditText inputHexaToolcolorhue;

  @NonNull
  public final TextInputEditText inputRedToolcolorhue;

  @NonNull
  public final Slider sliderAlfaToolcolorhue;

  /**
   * Typed only as View, so any view type under this id satisfies the lookup; callers cannot rely
   * on a more specific class without casting.
   */
  @NonNull
  public final View viewColorToolcolorhue;

  /**
   * Only bind calls this constructor, and only after all eleven lookups returned non-null views.
   */
  private ToolColorHueBinding(@NonNull FrameLayout rootView,
      @NonNull MaterialCheckBox checkHexalfaToolcolorhue, @NonNull ColorHueBar colorHueBar,
      @NonNull ColorHueView colorHueView, @NonNull CheckBox ibDropperColor,
      @NonNull TextInputEditText inputAltaToolcolorhue,
      @NonNull TextInputEditText inputBlueToolcolorhue,
      @NonNull TextInputEditText inputGreenToolcolorhue,
      @NonNull TextInputEditText inputHexaToolcolorhue,
      @NonNull TextInputEditText inputRedToolcolorhue, @NonNull Slider sliderAlfaToolcolorhue,
      @NonNull View viewColorToolcolorhue) {
    this.rootView = rootView;
    this.checkHexalfaToolcolorhue = checkHexalfaToolcolorhue;
    this.colorHueBar = colorHueBar;
    this.colorHueView = colorHueView;
    this.ibDropperColor = ibDropperColor;
    this.inputAltaToolcolorhue = inputAltaToolcolorhue;
    this.inputBlueToolcolorhue = inputBlueToolcolorhue;
    this.inputGreenToolcolorhue = inputGreenToolcolorhue;
    this.inputHexaToolcolorhue = inputHexaToolcolorhue;
    this.inputRedToolcolorhue = inputRedToolcolorhue;
    this.sliderAlfaToolcolorhue = sliderAlfaToolcolorhue;
    this.viewColorToolcolorhue = viewColorToolcolorhue;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolColorHueBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attaching, the root is returned detached and without container
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolColorHueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so addView below is the only attach step; when
    // attachToParent is true, parent must not be null.
    View root = inflater.inflate(R.layout.tool_color_hue, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolColorHueBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Every failed lookup breaks out to the shared throw below. The return at the end of the block
    // means success never reaches that code.
    missingId: {
      id = R.id.check_hexalfa_toolcolorhue;
      MaterialCheckBox checkHexalfaToolcolorhue = ViewBindings.findChildViewById(rootView, id);
      if (checkHexalfaToolcolorhue == null) {
        break missingId;
      }

      // The type of the view under each id must match its declared variable type, otherwise the
      // assignment fails with a ClassCastException rather than the missing-view error.
      id = R.id.color_hue_bar;
      ColorHueBar colorHueBar = ViewBindings.findChildViewById(rootView, id);
      if (colorHueBar == null) {
        break missingId;
      }

      id = R.id.color_hue_view;
      ColorHueView colorHueView = ViewBindings.findChildViewById(rootView, id);
      if (colorHueView == null) {
        break missingId;
      }

      id = R.id.ib_dropper_color;
      CheckBox ibDropperColor = ViewBindings.findChildViewById(rootView, id);
      if (ibDropperColor == null) {
        break missingId;
      }

      id = R.id.input_alta_toolcolorhue;
      TextInputEditText inputAltaToolcolorhue = ViewBindings.findChildViewById(rootView, id);
      if (inputAltaToolcolorhue == null) {
        break missingId;
      }

      id = R.id.input_blue_toolcolorhue;
      TextInputEditText inputBlueToolcolorhue = ViewBindings.findChildViewById(rootView, id);
      if (inputBlueToolcolorhue == null) {
        break missingId;
      }

      id = R.id.input_green_toolcolorhue;
      TextInputEditText inputGreenToolcolorhue = ViewBindings.findChildViewById(rootView, id);
      if (inputGreenToolcolorhue == null) {
        break missingId;
      }

      id = R.id.input_hexa_toolcolorhue;
      TextInputEditText inputHexaToolcolorhue = ViewBindings.findChildViewById(rootView, id);
      if (inputHexaToolcolorhue == null) {
        break missingId;
      }

      id = R.id.input_red_toolcolorhue;
      TextInputEditText inputRedToolcolorhue = ViewBindings.findChildViewById(rootView, id);
      if (inputRedToolcolorhue == null) {
        break missingId;
      }

      id = R.id.slider_alfa_toolcolorhue;
      Slider sliderAlfaToolcolorhue = ViewBindings.findChildViewById(rootView, id);
      if (sliderAlfaToolcolorhue == null) {
        break missingId;
      }

      // This is the last lookup, so a layout lacking only this view still runs all ten earlier
      // lookups before failing.
      id = R.id.view_color_toolcolorhue;
      View viewColorToolcolorhue = ViewBindings.findChildViewById(rootView, id);
      if (viewColorToolcolorhue == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; the root is cast to FrameLayout here.
      return new ToolColorHueBinding((FrameLayout) rootView, checkHexalfaToolcolorhue, colorHueBar,
          colorHueView, ibDropperColor, inputAltaToolcolorhue, inputBlueToolcolorhue,
          inputGreenToolcolorhue, inputHexaToolcolorhue, inputRedToolcolorhue,
          sliderAlfaToolcolorhue, viewColorToolcolorhue);
    }
    // The message uses the full resource name. A layout missing the hue bar, for example, yields
    // "Missing required view with ID: br.com.midanix:id/color_hue_bar".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
