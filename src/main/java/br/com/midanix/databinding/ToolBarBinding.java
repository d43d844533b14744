/*
 * Binds the tool_bar layout: it inflates or accepts a root, looks up ten Buttons, one FrameLayout
 * and one LinearLayout among that root's descendants, and keeps them in final fields. The
 * three-argument inflate does the inflating and optional attaching, then hands the root to bind,
 * which runs the lookups in a fixed order. The private constructor is called only when every
 * lookup has returned a view. The first id found missing aborts binding with a
 * NullPointerException carrying that id's resource name.
 */
package br.com.midanix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.midanix.R;

/**
 * Holds views only; it adds no listeners and keeps no state beyond the references set in the
 * constructor.
 */
public final class ToolBarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnAdjustsToolbar;

  @NonNull
  public final Button btnInsertMask;

  @NonNull
  public final Button btnStrokeOptionsToolbar;

  /**
   * Typed as a FrameLayout. If the layout declares some other view class under this id, the
   * assignment in bind fails with a ClassCastException rather than returning null.
   */
  @NonNull
  public final FrameLayout contentToolBarAux;

  @NonNull
  public final Button ibCopyToolbar;

  @NonNull
  public final Button ibDelete;

  @NonNull
  public final Button ibDuplicate;

  @NonNull
  public final Button ibEffectsToolbar;

  @NonNull
  public final Button ibFillColor;

  @NonNull
  public final Button ibOrder;

  @NonNull
  public final Button ibPastToolbar;

  @NonNull
  public final LinearLayout toolBar;

  /**
   * Reachable only from bind, which passes the root cast to LinearLayout along with twelve
   * non-null views.
   */
  private ToolBarBinding(@NonNull LinearLayout rootView, @NonNull Button btnAdjustsToolbar,
      @NonNull Button btnInsertMask, @NonNull Button btnStrokeOptionsToolbar,
      @NonNull FrameLayout contentToolBarAux, @NonNull Button ibCopyToolbar,
      @NonNull Button ibDelete, @NonNull Button ibDuplicate, @NonNull Button ibEffectsToolbar,
      @NonNull Button ibFillColor, @NonNull Button ibOrder, @NonNull Button ibPastToolbar,
      @NonNull LinearLayout toolBar) {
    this.rootView = rootView;
    this.btnAdjustsToolbar = btnAdjustsToolbar;
    this.btnInsertMask = btnInsertMask;
    this.btnStrokeOptionsToolbar = btnStrokeOptionsToolbar;
    this.contentToolBarAux = contentToolBarAux;
    this.ibCopyToolbar = ibCopyToolbar;
    this.ibDelete = ibDelete;
    this.ibDuplicate = ibDuplicate;
    this.ibEffectsToolbar = ibEffectsToolbar;
    this.ibFillColor = ibFillColor;
    this.ibOrder = ibOrder;
    this.ibPastToolbar = ibPastToolbar;
    this.toolBar = toolBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolBarBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for the three-argument form with no parent and no attaching; the caller must add
    // getRoot to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater returns the new layout root and not parent, which is
    // the view bind expects.
    View root = inflater.inflate(R.layout.tool_bar, parent, false);
    if (attachToParent) {
      // Attaching happens only when asked; parent must then be non-null.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The lookups search the descendants of rootView, never rootView itself. Their order decides
   * which id gets named when more than one is missing.
   */
  @NonNull
  public static ToolBarBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so a missing view can be reported by resource name.
    int id;
    // Breaking out of this block is the only way to reach the error path; a full run returns from
    // inside it.
    missingId: {
      id = R.id.btn_adjusts_toolbar;
      Button btnAdjustsToolbar = ViewBindings.findChildViewById(rootView, id);
      if (btnAdjustsToolbar == null) {
        break missingId;
      }

      id = R.id.btn_insert_mask;
      Button btnInsertMask = ViewBindings.findChildViewById(rootView, id);
      if (btnInsertMask == null) {
        break missingId;
      }

      id = R.id.btn_stroke_options_toolbar;
      Button btnStrokeOptionsToolbar = ViewBindings.findChildViewById(rootView, id);
      if (btnStrokeOptionsToolbar == null) {
        break missingId;
      }

      id = R.id.content_tool_bar_aux;
      FrameLayout contentToolBarAux = ViewBindings.findChildViewById(rootView, id);
      if (contentToolBarAux == null) {
        break missingId;
      }

      id = R.id.ib_copy_toolbar;
      Button ibCopyToolbar = ViewBindings.findChildViewById(rootView, id);
      if (ibCopyToolbar == null) {
        break missingId;
      }

      id = R.id.ib_delete;
      Button ibDelete = ViewBindings.findChildViewById(rootView, id);
      if (ibDelete == null) {
        break missingId;
      }

      id = R.id.ib_duplicate;
      Button ibDuplicate = ViewBindings.findChildViewById(rootView, id);
      if (ibDuplicate == null) {
        break missingId;
      }

      id = R.id.ib_effects_toolbar;
      Button ibEffectsToolbar = ViewBindings.findChildViewById(rootView, id);
      if (ibEffectsToolbar == null) {
        break missingId;
      }

      id = R.id.ib_fill_color;
      Button ibFillColor = ViewBindings.findChildViewById(rootView, id);
      if (ibFillColor == null) {
        break missingId;
      }

      id = R.id.ib_order;
      Button ibOrder = ViewBindings.findChildViewById(rootView, id);
      if (ibOrder == null) {
        break missingId;
      }

      id = R.id.ib_past_toolbar;
      Button ibPastToolbar = ViewBindings.findChildViewById(rootView, id);
      if (ibPastToolbar == null) {
        break missingId;
      }

      // tool_bar is required as a descendant, so a root that carries this id alone would count as
      // missing.
      id = R.id.tool_bar;
      LinearLayout toolBar = ViewBindings.findChildViewById(rootView, id);
      if (toolBar == null) {
        break missingId;
      }

      // Throws a ClassCastException if the layout's root element is not a LinearLayout.
      return new ToolBarBinding((LinearLayout) rootView, btnAdjustsToolbar, btnInsertMask,
          btnStrokeOptionsToolbar, contentToolBarAux, ibCopyToolbar, ibDelete, ibDuplicate,
          ibEffectsToolbar, ibFillColor, ibOrder, ibPastToolbar, toolBar);
    }
    // id still holds the failed lookup, because each lookup assigns id before its null check.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
