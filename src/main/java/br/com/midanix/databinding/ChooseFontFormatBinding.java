/*
 * Wraps the choose_font_format layout in one holder with typed references to its nine child views:
 * six buttons, a drag handle and two toggle groups. Either inflate overload builds the view tree
 * and hands its root to bind. bind looks up each view in a fixed order and creates the holder only
 * when every lookup succeeds. Otherwise it throws naming the first view it could not find, so a
 * returned holder never has an empty field.
 */
package br.com.midanix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.midanix.R;

import com.google.android.material.bottomsheet.BottomSheetDragHandleView;
import com.google.android.material.button.MaterialButtonToggleGroup;

public final class ChooseFontFormatBinding implements ViewBinding {
  /**
   * Root of the tree, reachable only through getRoot; the nine public fields all refer to views
   * found beneath it.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final Button btnAlignCenterFontFormat;

  @NonNull
  public final Button btnAlignLeftFontFormat;

  @NonNull
  public final Button btnAlignRightFontFormat;

  @NonNull
  public final Button btnBoldFontFormat;

  @NonNull
  public final Button btnItalicFontFormat;

  @NonNull
  public final Button btnUnderlineFontFormat;

  @NonNull
  public final BottomSheetDragHandleView dragHandleMainMenu;

  @NonNull
  public final MaterialButtonToggleGroup tgAlignFontFormat;

  @NonNull
  public final MaterialButtonToggleGroup tgBoldFontFormat;

  /**
   * Private, so callers reach a holder only through inflate or bind, which pass in views that were
   * actually found.
   */
  private ChooseFontFormatBinding(@NonNull CoordinatorLayout rootView,
      @NonNull Button btnAlignCenterFontFormat, @NonNull Button btnAlignLeftFontFormat,
      @NonNull Button btnAlignRightFontFormat, @NonNull Button btnBoldFontFormat,
      @NonNull Button btnItalicFontFormat, @NonNull Button btnUnderlineFontFormat,
      @NonNull BottomSheetDragHandleView dragHandleMainMenu,
      @NonNull MaterialButtonToggleGroup tgAlignFontFormat,
      @NonNull MaterialButtonToggleGroup tgBoldFontFormat) {
    this.rootView = rootView;
    this.btnAlignCenterFontFormat = btnAlignCenterFontFormat;
    this.btnAlignLeftFontFormat = btnAlignLeftFontFormat;
    this.btnAlignRightFontFormat = btnAlignRightFontFormat;
    this.btnBoldFontFormat = btnBoldFontFormat;
    this.btnItalicFontFormat = btnItalicFontFormat;
    this.btnUnderlineFontFormat = btnUnderlineFontFormat;
    this.dragHandleMainMenu = dragHandleMainMenu;
    this.tgAlignFontFormat = tgAlignFontFormat;
    this.tgBoldFontFormat = tgBoldFontFormat;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChooseFontFormatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChooseFontFormatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false at inflation time; a non-null parent still shapes the root's layout
    // parameters, and attaching is left to the explicit addView below.
    View root = inflater.inflate(R.layout.choose_font_format, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChooseFontFormatBinding bind(@NonNull View rootView) {
    // id always holds the ID being looked up, so when a break leaves the block early, the error
    // below reports exactly the view that was missing.
    int id;
    missingId: {
      // Lookups follow field order. If both the bold button and a toggle group were absent, only
      // the bold button, checked earlier, would be reported.
      id = R.id.btn_align_center_font_format;
      Button btnAlignCenterFontFormat = ViewBindings.findChildViewById(rootView, id);
      if (btnAlignCenterFontFormat == null) {
        break missingId;
      }

      id = R.id.btn_align_left_font_format;
      Button btnAlignLeftFontFormat = ViewBindings.findChildViewById(rootView, id);
      if (btnAlignLeftFontFormat == null) {
        break missingId;
      }

      id = R.id.btn_align_right_font_format;
      Button btnAlignRightFontFormat = ViewBindings.findChildViewById(rootView, id);
      if (btnAlignRightFontFormat == null) {
        break missingId;
      }

      id = R.id.btn_bold_font_format;
      Button btnBoldFontFormat = ViewBindings.findChildViewById(rootView, id);
      if (btnBoldFontFormat == null) {
        break missingId;
      }

      id = R.id.btn_italic_font_format;
      Button btnItalicFontFormat = ViewBindings.findChildViewById(rootView, id);
      if (btnItalicFontFormat == null) {
        break missingId;
      }

      id = R.id.btn_underline_font_format;
      Button btnUnderlineFontFormat = ViewBindings.findChildViewById(rootView, id);
      if (btnUnderlineFontFormat == null) {
        break missingId;
      }

      // Looked up by its own ID under this root, so it is a separate view from any drag handle
      // with the same ID in another layout's holder.
      id = R.id.drag_handle_main_menu;
      BottomSheetDragHandleView dragHandleMainMenu = ViewBindings.findChildViewById(rootView, id);
      if (dragHandleMainMenu == null) {
        break missingId;
      }

      id = R.id.tg_align_font_format;
      MaterialButtonToggleGroup tgAlignFontFormat = ViewBindings.findChildViewById(rootView, id);
      if (tgAlignFontFormat == null) {
        break missingId;
      }

      id = R.id.tg_bold_font_format;
      MaterialButtonToggleGroup tgBoldFontFormat = ViewBindings.findChildViewById(rootView, id);
      if (tgBoldFontFormat == null) {
        break missingId;
      }

      // Reached only after all nine lookups succeed; the cast throws ClassCastException if the
      // root is not a CoordinatorLayout.
      return new ChooseFontFormatBinding((CoordinatorLayout) rootView, btnAlignCenterFontFormat,
          btnAlignLeftFontFormat, btnAlignRightFontFormat, btnBoldFontFormat, btnItalicFontFormat,
          btnUnderlineFontFormat, dragHandleMainMenu, tgAlignFontFormat, tgBoldFontFormat);
    }
    // getResourceName converts the numeric ID back into its package:id/name form for a readable
    // failure message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
