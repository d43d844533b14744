/*
 * Gives typed access to the eight MaterialButton views of the tool_text layout under a
 * LinearLayout root. Both inflate methods create the tree and pass its root to bind. bind finds
 * each button by id in order and builds the object only when none is missing; otherwise it throws
 * a NullPointerException naming the first absent id. Instances hold only these final references.
 */
package br.com.midanix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.midanix.R;

import com.google.android.material.button.MaterialButton;

/**
 * Only bind constructs instances, so every public field is non-null.
 */
public final class ToolTextBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton addNewTextTooledittext;

  @NonNull
  public final MaterialButton btnArcTextTooledittext;

  @NonNull
  public final MaterialButton btnFontFormatTooledittext;

  @NonNull
  public final MaterialButton btnFontSizeTooledittext;

  @NonNull
  public final MaterialButton btnFontTypeTooledittext;

  @NonNull
  public final MaterialButton btnSeparateTooledittext;

  @NonNull
  public final MaterialButton btnSpacingTooledittext;

  /**
   * Typed as MaterialButton like the rest, so the view under edit_text_tooledittext must be a
   * MaterialButton or a subclass for bind to succeed.
   */
  @NonNull
  public final MaterialButton editTextTooledittext;

  /**
   * All eight parameters share one type, so the argument order in bind must match the assignments
   * here; the compiler cannot catch a swap.
   */
  private ToolTextBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton addNewTextTooledittext,
      @NonNull MaterialButton btnArcTextTooledittext,
      @NonNull MaterialButton btnFontFormatTooledittext,
      @NonNull MaterialButton btnFontSizeTooledittext,
      @NonNull MaterialButton btnFontTypeTooledittext,
      @NonNull MaterialButton btnSeparateTooledittext,
      @NonNull MaterialButton btnSpacingTooledittext,
      @NonNull MaterialButton editTextTooledittext) {
    this.rootView = rootView;
    this.addNewTextTooledittext = addNewTextTooledittext;
    this.btnArcTextTooledittext = btnArcTextTooledittext;
    this.btnFontFormatTooledittext = btnFontFormatTooledittext;
    this.btnFontSizeTooledittext = btnFontSizeTooledittext;
    this.btnFontTypeTooledittext = btnFontTypeTooledittext;
    this.btnSeparateTooledittext = btnSeparateTooledittext;
    this.btnSpacingTooledittext = btnSpacingTooledittext;
    this.editTextTooledittext = editTextTooledittext;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must not be null, since addView is called on it.
   */
  @NonNull
  public static ToolTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false returns the layout root itself, which bind requires; the parent, if
    // any, only shapes the layout params until the explicit addView below.
    View root = inflater.inflate(R.layout.tool_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolTextBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is updated before every lookup so that, after a break, the error path can name the
      // button that was not found. For example, a missing btn_font_size_tooledittext stops the
      // search after three successes.
      id = R.id.add_new_text_tooledittext;
      MaterialButton addNewTextTooledittext = ViewBindings.findChildViewById(rootView, id);
      if (addNewTextTooledittext == null) {
        break missingId;
      }

      id = R.id.btn_arc_text_tooledittext;
      MaterialButton btnArcTextTooledittext = ViewBindings.findChildViewById(rootView, id);
      if (btnArcTextTooledittext == null) {
        break missingId;
      }

      id = R.id.btn_font_format_tooledittext;
      MaterialButton btnFontFormatTooledittext = ViewBindings.findChildViewById(rootView, id);
      if (btnFontFormatTooledittext == null) {
        break missingId;
      }

      id = R.id.btn_font_size_tooledittext;
      MaterialButton btnFontSizeTooledittext = ViewBindings.findChildViewById(rootView, id);
      if (btnFontSizeTooledittext == null) {
        break missingId;
      }

      id = R.id.btn_font_type_tooledittext;
      MaterialButton btnFontTypeTooledittext = ViewBindings.findChildViewById(rootView, id);
      if (btnFontTypeTooledittext == null) {
        break missingId;
      }

      id = R.id.btn_separate_tooledittext;
      MaterialButton btnSeparateTooledittext = ViewBindings.findChildViewById(rootView, id);
      if (btnSeparateTooledittext == null) {
        break missingId;
      }

      id = R.id.btn_spacing_tooledittext;
      MaterialButton btnSpacingTooledittext = ViewBindings.findChildViewById(rootView, id);
      if (btnSpacingTooledittext == null) {
        break missingId;
      }

      id = R.id.edit_text_tooledittext;
      MaterialButton editTextTooledittext = ViewBindings.findChildViewById(rootView, id);
      if (editTextTooledittext == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeeded; a root that is not a LinearLayout fails
      // this cast with ClassCastException.
      return new ToolTextBinding((LinearLayout) rootView, addNewTextTooledittext,
          btnArcTextTooledittext, btnFontFormatTooledittext, btnFontSizeTooledittext,
          btnFontTypeTooledittext, btnSeparateTooledittext, btnSpacingTooledittext,
          editTextTooledittext);
    }
    // Converts the failing id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
