/*
 * Holds typed references to the views of the tool_filters layout: the root LinearLayout, an adjust
 * button and panel, three radio buttons, a styles list, a styles panel and four sliders. Callers
 * either use an inflate overload, which inflates R.layout.tool_filters and passes the root to
 * bind, or call bind on a view inflated elsewhere. bind looks up each of the eleven child views by
 * id in a fixed order. It builds the binding only when every lookup succeeds, and otherwise
 * throws, so a returned instance never holds a null field.
 */
package br.com.midanix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.midanix.R;

import com.google.android.material.slider.Slider;

/**
 * Every reference is final and is set once by the private constructor, so a binding always points
 * at the same views for its whole life.
 */
public final class ToolFiltersBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnAdjustToolfilters;

  @NonNull
  public final LinearLayout layoutAdjustToolfilters;

  @NonNull
  public final RadioButton rbBrightness;

  @NonNull
  public final RadioButton rbContrast;

  @NonNull
  public final RadioButton rbSaturation;

  @NonNull
  public final RecyclerView rvStylesToolfilters;

  @NonNull
  public final Slider sliderBrightnessToolfilters;

  @NonNull
  public final Slider sliderContrastToolfilters;

  @NonNull
  public final Slider sliderSaturationToolfilters;

  @NonNull
  public final Slider sliderStyleToolfilters;

  @NonNull
  public final LinearLayout stylesToolfilters;

  /**
   * The constructor is private so that instances come only from bind, which has already rejected
   * every null argument.
   */
  private ToolFiltersBinding(@NonNull LinearLayout rootView, @NonNull ImageView btnAdjustToolfilters,
      @NonNull LinearLayout layoutAdjustToolfilters, @NonNull RadioButton rbBrightness,
      @NonNull RadioButton rbContrast, @NonNull RadioButton rbSaturation,
      @NonNull RecyclerView rvStylesToolfilters, @NonNull Slider sliderBrightnessToolfilters,
      @NonNull Slider sliderContrastToolfilters, @NonNull Slider sliderSaturationToolfilters,
      @NonNull Slider sliderStyleToolfilters, @NonNull LinearLayout stylesToolfilters) {
    this.rootView = rootView;
    this.btnAdjustToolfilters = btnAdjustToolfilters;
    this.layoutAdjustToolfilters = layoutAdjustToolfilters;
    this.rbBrightness = rbBrightness;
    this.rbContrast = rbContrast;
    this.rbSaturation = rbSaturation;
    this.rvStylesToolfilters = rvStylesToolfilters;
    this.sliderBrightnessToolfilters = sliderBrightnessToolfilters;
    this.sliderContrastToolfilters = sliderContrastToolfilters;
    this.sliderSaturationToolfilters = sliderSaturationToolfilters;
    this.sliderStyleToolfilters = sliderStyleToolfilters;
    this.stylesToolfilters = stylesToolfilters;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflater ignores the root's layout_ attributes; use the three-argument
   * overload when the container is known.
   */
  @NonNull
  public static ToolFiltersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolFiltersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach. Given a parent it still builds the root's layout
    // params from it, and skipping the attach keeps the return value the layout root that bind
    // expects rather than the parent.
    View root = inflater.inflate(R.layout.tool_filters, parent, false);
    // When attachToParent is true, parent must be non-null because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolFiltersBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step writes its id before the lookup, so a break leaves id naming the first view not
    // found; lookups after that one never run.
    missingId: {
      id = R.id.btn_adjust_toolfilters;
      // findChildViewById returns null when no view under rootView carries this id, and that null
      // ends the block early.
      ImageView btnAdjustToolfilters = ViewBindings.findChildViewById(rootView, id);
      if (btnAdjustToolfilters == null) {
        break missingId;
      }

      id = R.id.layout_adjust_toolfilters;
      LinearLayout layoutAdjustToolfilters = ViewBindings.findChildViewById(rootView, id);
      if (layoutAdjustToolfilters == null) {
        break missingId;
      }

      id = R.id.rb_brightness;
      RadioButton rbBrightness = ViewBindings.findChildViewById(rootView, id);
      if (rbBrightness == null) {
        break missingId;
      }

      id = R.id.rb_contrast;
      RadioButton rbContrast = ViewBindings.findChildViewById(rootView, id);
      if (rbContrast == null) {
        break missingId;
      }

      id = R.id.rb_saturation;
      RadioButton rbSaturation = ViewBindings.findChildViewById(rootView, id);
      if (rbSaturation == null) {
        break missingId;
      }

      id = R.id.rv_styles_toolfilters;
      RecyclerView rvStylesToolfilters = ViewBindings.findChildViewById(rootView, id);
      if (rvStylesToolfilters == null) {
        break missingId;
      }

      id = R.id.slider_brightness_toolfilters;
      Slider sliderBrightnessToolfilters = ViewBindings.findChildViewById(rootView, id);
      if (sliderBrightnessToolfilters == null) {
        break missingId;
      }

      id = R.id.slider_contrast_toolfilters;
      Slider sliderContrastToolfilters = ViewBindings.findChildViewById(rootView, id);
      if (sliderContrastToolfilters == null) {
        break missingId;
      }

      id = R.id.slider_saturation_toolfilters;
      Slider sliderSaturationToolfilters = ViewBindings.findChildViewById(rootView, id);
      if (sliderSaturationToolfilters == null) {
        break missingId;
      }

      id = R.id.slider_style_toolfilters;
      Slider sliderStyleToolfilters = ViewBindings.findChildViewById(rootView, id);
      if (sliderStyleToolfilters == null) {
        break missingId;
      }

      id = R.id.styles_toolfilters;
      LinearLayout stylesToolfilters = ViewBindings.findChildViewById(rootView, id);
      if (stylesToolfilters == null) {
        break missingId;
      }

      // This is reached only after all eleven lookups succeed; a root that is not a LinearLayout
      // fails here with ClassCastException.
      return new ToolFiltersBinding((LinearLayout) rootView, btnAdjustToolfilters,
          layoutAdjustToolfilters, rbBrightness, rbContrast, rbSaturation, rvStylesToolfilters,
          sliderBrightnessToolfilters, sliderContrastToolfilters, sliderSaturationToolfilters,
          sliderStyleToolfilters, stylesToolfilters);
    }
    // getResourceName turns the int id into its package:type/entry form, so a missing rb_contrast
    // is reported as br.com.midanix:id/rb_contrast rather than as a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
