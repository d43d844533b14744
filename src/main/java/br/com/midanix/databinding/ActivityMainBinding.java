/*
 * Binds the activity_main layout to typed references so callers reach its views without repeated
 * lookups. Either inflate overload builds the tree and hands its root to bind. bind resolves each
 * required id in a fixed order and calls the private constructor only when all are found. Every
 * reference is final and set once, so the object reflects only the tree it was bound to. A missing
 * id makes bind throw rather than return a partly filled object.
 */
package br.com.midanix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.midanix.R;
import br.com.midanix.views.PageLayer;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CustomActionbarBinding actionbar;

  @NonNull
  public final FrameLayout contentBottomToolBox;

  @NonNull
  public final FrameLayout contentBottomTools;

  @NonNull
  public final FrameLayout contentTopTools;

  @NonNull
  public final CardView cvPreviewColorDrop;

  @NonNull
  public final FloatingActionButton fabPreviewColorDrop;

  @NonNull
  public final FrameLayout flProgressCircular;

  @NonNull
  public final FrameLayout frameMainDocumento;

  @NonNull
  public final FrameLayout frameMainLeft;

  @NonNull
  public final FrameLayout frameMainTopBar;

  @NonNull
  public final FrameLayout layoutDocument;

  /**
   * bind assigns the found view to PageLayer, so the element with this id must be a PageLayer or a
   * subclass.
   */
  @NonNull
  public final PageLayer layoutPage;

  /**
   * Private so instances only come from bind, after every argument has been checked for null.
   */
  private ActivityMainBinding(@NonNull FrameLayout rootView,
      @NonNull CustomActionbarBinding actionbar, @NonNull FrameLayout contentBottomToolBox,
      @NonNull FrameLayout contentBottomTools, @NonNull FrameLayout contentTopTools,
      @NonNull CardView cvPreviewColorDrop, @NonNull FloatingActionButton fabPreviewColorDrop,
      @NonNull FrameLayout flProgressCircular, @NonNull FrameLayout frameMainDocumento,
      @NonNull FrameLayout frameMainLeft, @NonNull FrameLayout frameMainTopBar,
      @NonNull FrameLayout layoutDocument, @NonNull PageLayer layoutPage) {
    this.rootView = rootView;
    this.actionbar = actionbar;
    this.contentBottomToolBox = contentBottomToolBox;
    this.contentBottomTools = contentBottomTools;
    this.contentTopTools = contentTopTools;
    this.cvPreviewColorDrop = cvPreviewColorDrop;
    this.fabPreviewColorDrop = fabPreviewColorDrop;
    this.flProgressCircular = flProgressCircular;
    this.frameMainDocumento = frameMainDocumento;
    this.frameMainLeft = frameMainLeft;
    this.frameMainTopBar = frameMainTopBar;
    this.layoutDocument = layoutDocument;
    this.layoutPage = layoutPage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns the layout's own root, which bind needs; parent
    // still supplies LayoutParams for that root.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    // parent must be non-null when attachToParent is true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing required view.
    int id;
    // id is assigned before each lookup, so after any break it still holds the id whose view was
    // absent.
    missingId: {
      id = R.id.actionbar;
      View actionbar = ViewBindings.findChildViewById(rootView, id);
      if (actionbar == null) {
        break missingId;
      }
      // Any exception from CustomActionbarBinding.bind propagates from here, before the remaining
      // ids are checked.
      CustomActionbarBinding binding_actionbar = CustomActionbarBinding.bind(actionbar);

      id = R.id.content_bottom_tool_box;
      FrameLayout contentBottomToolBox = ViewBindings.findChildViewById(rootView, id);
      if (contentBottomToolBox == null) {
        break missingId;
      }

      id = R.id.content_bottom_tools;
      FrameLayout contentBottomTools = ViewBindings.findChildViewById(rootView, id);
      if (contentBottomTools == null) {
        break missingId;
      }

      id = R.id.content_top_tools;
      FrameLayout contentTopTools = ViewBindings.findChildViewById(rootView, id);
      if (contentTopTools == null) {
        break missingId;
      }

      id = R.id.cv_preview_color_drop;
      CardView cvPreviewColorDrop = ViewBindings.findChildViewById(rootView, id);
      if (cvPreviewColorDrop == null) {
        break missingId;
      }

      id = R.id.fab_preview_color_drop;
      FloatingActionButton fabPreviewColorDrop = ViewBindings.findChildViewById(rootView, id);
      if (fabPreviewColorDrop == null) {
        break missingId;
      }

      id = R.id.fl_progress_circular;
      FrameLayout flProgressCircular = ViewBindings.findChildViewById(rootView, id);
      if (flProgressCircular == null) {
        break missingId;
      }

      id = R.id.frame_main_documento;
      FrameLayout frameMainDocumento = ViewBindings.findChildViewById(rootView, id);
      if (frameMainDocumento == null) {
        break missingId;
      }

      id = R.id.frame_main_left;
      FrameLayout frameMainLeft = ViewBindings.findChildViewById(rootView, id);
      if (frameMainLeft == null) {
        break missingId;
      }

      id = R.id.frame_main_top_bar;
      FrameLayout frameMainTopBar = ViewBindings.findChildViewById(rootView, id);
      if (frameMainTopBar == null) {
        break missingId;
      }

      id = R.id.layout_document;
      FrameLayout layoutDocument = ViewBindings.findChildViewById(rootView, id);
      if (layoutDocument == null) {
        break missingId;
      }

      id = R.id.layout_page;
      PageLayer layoutPage = ViewBindings.findChildViewById(rootView, id);
      if (layoutPage == null) {
        break missingId;
      }

      // Reached only when all twelve lookups succeed; the cast makes a root of any other type fail
      // with ClassCastException instead of the missing-view message.
      return new ActivityMainBinding((FrameLayout) rootView, binding_actionbar, contentBottomToolBox,
          contentBottomTools, contentTopTools, cvPreviewColorDrop, fabPreviewColorDrop,
          flProgressCircular, frameMainDocumento, frameMainLeft, frameMainTopBar, layoutDocument,
          layoutPage);
    }
    // getResourceName turns the int id into its package:type/entry name. If both
    // cv_preview_color_drop and layout_page are absent, only cv_preview_color_drop is reported,
    // since the checks stop at the first failure.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
