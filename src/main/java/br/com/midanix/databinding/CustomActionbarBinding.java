/*
 * Wraps the custom_actionbar layout in a holder with typed references to eleven child views: two
 * LinearLayout containers, eight image buttons and a Toolbar. Either inflate overload builds the
 * tree and hands its root to bind. bind looks up every child in a fixed order and builds the
 * holder only if none is missing, otherwise it throws naming the first absent view. The root must
 * be a LinearLayout, since bind casts it without checking.
 */
package br.com.midanix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.midanix.R;

public final class CustomActionbarBinding implements ViewBinding {
  /**
   * Root of the inflated tree; a different object from actionbarLeft and actionbarRight, which
   * bind finds among its children.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout actionbarLeft;

  @NonNull
  public final LinearLayout actionbarRight;

  @NonNull
  public final ImageButton ibActionbarBack;

  @NonNull
  public final ImageButton ibActionbarIconToolbar;

  @NonNull
  public final ImageButton ibActionbarIconToolbox;

  @NonNull
  public final ImageButton ibLayersActionbar;

  @NonNull
  public final ImageButton ibRedo;

  @NonNull
  public final ImageButton ibSave;

  @NonNull
  public final ImageButton ibUndo;

  @NonNull
  public final ImageButton icMainMenu;

  @NonNull
  public final Toolbar toolbarRight;

  /**
   * Private, so a holder only comes from bind, after every one of the eleven views has been found.
   */
  private CustomActionbarBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout actionbarLeft, @NonNull LinearLayout actionbarRight,
      @NonNull ImageButton ibActionbarBack, @NonNull ImageButton ibActionbarIconToolbar,
      @NonNull ImageButton ibActionbarIconToolbox, @NonNull ImageButton ibLayersActionbar,
      @NonNull ImageButton ibRedo, @NonNull ImageButton ibSave, @NonNull ImageButton ibUndo,
      @NonNull ImageButton icMainMenu, @NonNull Toolbar toolbarRight) {
    this.rootView = rootView;
    this.actionbarLeft = actionbarLeft;
    this.actionbarRight = actionbarRight;
    this.ibActionbarBack = ibActionbarBack;
    this.ibActionbarIconToolbar = ibActionbarIconToolbar;
    this.ibActionbarIconToolbox = ibActionbarIconToolbox;
    this.ibLayersActionbar = ibLayersActionbar;
    this.ibRedo = ibRedo;
    this.ibSave = ibSave;
    this.ibUndo = ibUndo;
    this.icMainMenu = icMainMenu;
    this.toolbarRight = toolbarRight;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomActionbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomActionbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false at inflation so the parent only lends layout parameters; actual
    // attachment, if requested, is the addView below.
    View root = inflater.inflate(R.layout.custom_actionbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomActionbarBinding bind(@NonNull View rootView) {
    // id is updated before each lookup, so when a break leaves the block, the error below names
    // the view whose lookup just failed.
    int id;
    missingId: {
      // Lookup order is alphabetical by field, not by on-screen position. A missing ibSave is
      // reported before a missing ibUndo, because ibSave is checked first.
      id = R.id.actionbar_left;
      LinearLayout actionbarLeft = ViewBindings.findChildViewById(rootView, id);
      if (actionbarLeft == null) {
        break missingId;
      }

      id = R.id.actionbar_right;
      LinearLayout actionbarRight = ViewBindings.findChildViewById(rootView, id);
      if (actionbarRight == null) {
        break missingId;
      }

      id = R.id.ib_actionbar_back;
      ImageButton ibActionbarBack = ViewBindings.findChildViewById(rootView, id);
      if (ibActionbarBack == null) {
        break missingId;
      }

      id = R.id.ib_actionbar_icon_toolbar;
      ImageButton ibActionbarIconToolbar = ViewBindings.findChildViewById(rootView, id);
      if (ibActionbarIconToolbar == null) {
        break missingId;
      }

      id = R.id.ib_actionbar_icon_toolbox;
      ImageButton ibActionbarIconToolbox = ViewBindings.findChildViewById(rootView, id);
      if (ibActionbarIconToolbox == null) {
        break missingId;
      }

      id = R.id.ib_layers_actionbar;
      ImageButton ibLayersActionbar = ViewBindings.findChildViewById(rootView, id);
      if (ibLayersActionbar == null) {
        break missingId;
      }

      id = R.id.ib_redo;
      ImageButton ibRedo = ViewBindings.findChildViewById(rootView, id);
      if (ibRedo == null) {
        break missingId;
      }

      id = R.id.ib_save;
      ImageButton ibSave = ViewBindings.findChildViewById(rootView, id);
      if (ibSave == null) {
        break missingId;
      }

      id = R.id.ib_undo;
      ImageButton ibUndo = ViewBindings.findChildViewById(rootView, id);
      if (ibUndo == null) {
        break missingId;
      }

      id = R.id.ic_main_menu;
      ImageButton icMainMenu = ViewBindings.findChildViewById(rootView, id);
      if (icMainMenu == null) {
        break missingId;
      }

      // Found as a child like the buttons; bind does not install it as the activity's action bar.
      id = R.id.toolbar_right;
      Toolbar toolbarRight = ViewBindings.findChildViewById(rootView, id);
      if (toolbarRight == null) {
        break missingId;
      }

      // Runs only after all eleven lookups succeed; the cast throws ClassCastException if the root
      // is not a LinearLayout.
      return new CustomActionbarBinding((LinearLayout) rootView, actionbarLeft, actionbarRight,
          ibActionbarBack, ibActionbarIconToolbar, ibActionbarIconToolbox, ibLayersActionbar, ibRedo,
          ibSave, ibUndo, icMainMenu, toolbarRight);
    }
    // getResourceName gives the package:id/name form of the failing ID, for example one ending in
    // id/ib_redo.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
