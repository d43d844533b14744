/*
 * Holds typed references to the chips, chip group, text input, RecyclerView and slider of the
 * tool_transparency layout. inflate builds the tree and hands its root to bind, which looks up
 * seven ids in sequence. bind constructs the binding only after all are found; otherwise it throws
 * a NullPointerException with the name of the first missing one. No state exists beyond the final
 * view fields and the root that getRoot returns.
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
import com.google.android.material.slider.Slider;
import com.google.android.material.textfield.TextInputEditText;

public final class ToolTransparencyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Chip cpAllTooltransparency;

  @NonNull
  public final Chip cpFillTooltransparency;

  @NonNull
  public final Chip cpStrokeTooltransparency;

  @NonNull
  public final ChipGroup groupFillTooltransparency;

  /**
   * inputAlfaTooltransparency and sliderAlfaTooltransparenty are bound as separate views; nothing
   * here keeps their values in step.
   */
  @NonNull
  public final TextInputEditText inputAlfaTooltransparency;

  @NonNull
  public final RecyclerView rvMergeTooltransparency;

  /**
   * R.id.slider_alfa_tooltransparenty must match the layout's id exactly as written, or bind
   * throws for it.
   */
  @NonNull
  public final Slider sliderAlfaTooltransparenty;

  private ToolTransparencyBinding(@NonNull LinearLayout rootView,
      @NonNull Chip cpAllTooltransparency, @NonNull Chip cpFillTooltransparency,
      @NonNull Chip cpStrokeTooltransparency, @NonNull ChipGroup groupFillTooltransparency,
      @NonNull TextInputEditText inputAlfaTooltransparency,
      @NonNull RecyclerView rvMergeTooltransparency,
      @NonNull Slider sliderAlfaTooltransparenty) {
    this.rootView = rootView;
    this.cpAllTooltransparency = cpAllTooltransparency;
    this.cpFillTooltransparency = cpFillTooltransparency;
    this.cpStrokeTooltransparency = cpStrokeTooltransparency;
    this.groupFillTooltransparency = groupFillTooltransparency;
    this.inputAlfaTooltransparency = inputAlfaTooltransparency;
    this.rvMergeTooltransparency = rvMergeTooltransparency;
    this.sliderAlfaTooltransparenty = sliderAlfaTooltransparenty;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with a null parent and no attaching, leaving the caller to add the returned root to
   * a container.
   */
  @NonNull
  public static ToolTransparencyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolTransparencyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is always false here, so the call returns the new root. When attachToParent is true
    // the root is added next, which requires a non-null parent.
    View root = inflater.inflate(R.layout.tool_transparency, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolTransparencyBinding bind(@NonNull View rootView) {
    int id;
    // A break from this labeled block skips the return and reaches the error path with id still
    // holding the lookup that failed.
    missingId: {
      id = R.id.cp_all_tooltransparency;
      Chip cpAllTooltransparency = ViewBindings.findChildViewById(rootView, id);
      if (cpAllTooltransparency == null) {
        break missingId;
      }

      id = R.id.cp_fill_tooltransparency;
      Chip cpFillTooltransparency = ViewBindings.findChildViewById(rootView, id);
      if (cpFillTooltransparency == null) {
        break missingId;
      }

      id = R.id.cp_stroke_tooltransparency;
      Chip cpStrokeTooltransparency = ViewBindings.findChildViewById(rootView, id);
      if (cpStrokeTooltransparency == null) {
        break missingId;
      }

      id = R.id.group_fill_tooltransparency;
      ChipGroup groupFillTooltransparency = ViewBindings.findChildViewById(rootView, id);
      if (groupFillTooltransparency == null) {
        break missingId;
      }

      // Example: if the first four lookups succeed and input_alfa_tooltransparency is absent, the
      // break leaves id equal to R.id.input_alfa_tooltransparency, and the later ids are never
      // checked.
      id = R.id.input_alfa_tooltransparency;
      TextInputEditText inputAlfaTooltransparency = ViewBindings.findChildViewById(rootView, id);
      if (inputAlfaTooltransparency == null) {
        break missingId;
      }

      id = R.id.rv_merge_tooltransparency;
      RecyclerView rvMergeTooltransparency = ViewBindings.findChildViewById(rootView, id);
      if (rvMergeTooltransparency == null) {
        break missingId;
      }

      id = R.id.slider_alfa_tooltransparenty;
      Slider sliderAlfaTooltransparenty = ViewBindings.findChildViewById(rootView, id);
      if (sliderAlfaTooltransparenty == null) {
        break missingId;
      }

      // The cast assumes the root is a LinearLayout; this line is reached only after all seven
      // views were found.
      return new ToolTransparencyBinding((LinearLayout) rootView, cpAllTooltransparency,
          cpFillTooltransparency, cpStrokeTooltransparency, groupFillTooltransparency,
          inputAlfaTooltransparency, rvMergeTooltransparency, sliderAlfaTooltransparenty);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
