/*
 * Inflates or wraps the sheet_main_menu layout and exposes each of its named views as a public
 * final field, so callers reach them without their own findViewById calls. Both inflate overloads
 * end in bind. bind looks up every id beneath the given root and throws a NullPointerException
 * naming the first id that is absent. If every view is found, it hands them all to the private
 * constructor. An instance holds nothing but these references, fixed once bind succeeds, and
 * getRoot returns the same CoordinatorLayout that the sheet's own field points to.
 */
package br.com.midanix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.midanix.R;

import com.google.android.material.bottomsheet.BottomSheetDragHandleView;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

/**
 * Implements ViewBinding so generic code can reach the top view through getRoot. The constructor
 * is private, so bind and the inflate methods are the only way to get an instance.
 */
public final class SheetMainMenuBinding implements ViewBinding {
  /**
   * The layout's top-level view, kept private and exposed through getRoot; bind fills it by
   * casting the view it was given, not by an id lookup.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * The first view bind checks; if it is absent, no other lookup runs and the error names this id.
   */
  @NonNull
  public final AutoCompleteTextView acGroupFormsMainmenu;

  /**
   * Not looked up by id: bind assigns the root view itself here, so this field and getRoot always
   * return the same object.
   */
  @NonNull
  public final CoordinatorLayout bottomSheetMainMenu;

  @NonNull
  public final AppCompatButton btnConvertToImagemMainmenu;

  @NonNull
  public final AppCompatButton btnConvertToVectorMainmenu;

  @NonNull
  public final AppCompatButton btnCopyMainmenu;

  @NonNull
  public final AppCompatButton btnCreateObjectStrokeMainmenu;

  @NonNull
  public final AppCompatButton btnDeleteMainmenu;

  @NonNull
  public final AppCompatButton btnDuplicateMainmenu;

  @NonNull
  public final AppCompatButton btnOpenLayersMainmenu;

  @NonNull
  public final AppCompatButton btnPageCenterMainmenu;

  @NonNull
  public final AppCompatButton btnPasteMainmenu;

  @NonNull
  public final AppCompatButton btnReplaceFromFileMainmenu;

  @NonNull
  public final AppCompatButton btnReplacePastingMainmenu;

  @NonNull
  public final AppCompatButton btnSelectAllMainmenu;

  @NonNull
  public final MaterialCheckBox checkboxMagneticMainmenu;

  @NonNull
  public final MaterialCheckBox checkboxStopMovementMainmenu;

  @NonNull
  public final Chip chipEditMainmenu;

  @NonNull
  public final Chip chipObjectMainmenu;

  @NonNull
  public final Chip chipProjectMainmenu;

  @NonNull
  public final Chip chipToolsMainmenu;

  /**
   * Looked up separately from the chips above; nothing here checks that those chips sit inside
   * this group.
   */
  @NonNull
  public final ChipGroup chipgroupMainmenu;

  @NonNull
  public final BottomSheetDragHandleView dragHandleMainMenu;

  @NonNull
  public final LinearLayout layoutEditMainmenu;

  @NonNull
  public final LinearLayout layoutObjectMainmenu;

  @NonNull
  public final LinearLayout layoutProjectMainmenu;

  @NonNull
  public final LinearLayout layoutToolsMainmenu;

  @NonNull
  public final TextView tvAddInsertMainMenu;

  @NonNull
  public final TextView tvAddPublishMainMenu;

  @NonNull
  public final TextView tvHelpMainMenu;

  @NonNull
  public final TextView tvHomeMainMenu;

  @NonNull
  public final TextView tvNewProjectMainmenu;

  @NonNull
  public final TextView tvOpenProjectMainMenu;

  @NonNull
  public final TextView tvProjectConfigMainmenu;

  @NonNull
  public final TextView tvSaveAsEditMenu;

  @NonNull
  public final TextView tvSaveMainMenu;

  @NonNull
  public final TextView tvSettingsMainMenu;

  @NonNull
  public final TextView tvSheetTitleMainMenu;

  /**
   * Stores references only and does no null checks of its own; it relies on bind, which calls it
   * only after every lookup has returned a non-null view. The argument order in bind must match
   * this parameter order, because many neighbouring parameters share a type and a swap would still
   * compile.
   */
  private SheetMainMenuBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AutoCompleteTextView acGroupFormsMainmenu,
      @NonNull CoordinatorLayout bottomSheetMainMenu,
      @NonNull AppCompatButton btnConvertToImagemMainmenu,
      @NonNull AppCompatButton btnConvertToVectorMainmenu, @NonNull AppCompatButton btnCopyMainmenu,
      @NonNull AppCompatButton btnCreateObjectStrokeMainmenu,
      @NonNull AppCompatButton btnDeleteMainmenu,
      @NonNull AppCompatButton btnDuplicateMainmenu,
      @NonNull AppCompatButton btnOpenLayersMainmenu,
      @NonNull AppCompatButton btnPageCenterMainmenu,
      @NonNull AppCompatButton btnPasteMainmenu,
      @NonNull AppCompatButton btnReplaceFromFileMainmenu,
      @NonNull AppCompatButton btnReplacePastingMainmenu,
      @NonNull AppCompatButton btnSelectAllMainmenu,
      @NonNull MaterialCheckBox checkboxMagneticMainmenu,
      @NonNull MaterialCheckBox checkboxStopMovementMainmenu, @NonNull Chip chipEditMainmenu,
      @NonNull Chip chipObjectMainmenu, @NonNull Chip chipProjectMainmenu,
      @NonNull Chip chipToolsMainmenu, @NonNull ChipGroup chipgroupMainmenu,
      @NonNull BottomSheetDragHandleView dragHandleMainMenu,
      @NonNull LinearLayout layoutEditMainmenu, @NonNull LinearLayout layoutObjectMainmenu,
      @NonNull LinearLayout layoutProjectMainmenu, @NonNull LinearLayout layoutToolsMainmenu,
      @NonNull TextView tvAddInsertMainMenu, @NonNull TextView tvAddPublishMainMenu,
      @NonNull TextView tvHelpMainMenu, @NonNull TextView tvHomeMainMenu,
      @NonNull TextView tvNewProjectMainmenu, @NonNull TextView tvOpenProjectMainMenu,
      @NonNull TextView tvProjectConfigMainmenu, @NonNull TextView tvSaveAsEditMenu,
      @NonNull TextView tvSaveMainMenu, @NonNull TextView tvSettingsMainMenu,
      @NonNull TextView tvSheetTitleMainMenu) {
    // The root goes into the private field; the same object also arrives as bottomSheetMainMenu on
    // the next line.
    this.rootView = rootView;
    this.acGroupFormsMainmenu = acGroupFormsMainmenu;
    this.bottomSheetMainMenu = bottomSheetMainMenu;
    this.btnConvertToImagemMainmenu = btnConvertToImagemMainmenu;
    this.btnConvertToVectorMainmenu = btnConvertToVectorMainmenu;
    this.btnCopyMainmenu = btnCopyMainmenu;
    this.btnCreateObjectStrokeMainmenu = btnCreateObjectStrokeMainmenu;
    this.btnDeleteMainmenu = btnDeleteMainmenu;
    this.btnDuplicateMainmenu = btnDuplicateMainmenu;
    this.btnOpenLayersMainmenu = btnOpenLayersMainmenu;
    this.btnPageCenterMainmenu = btnPageCenterMainmenu;
    this.btnPasteMainmenu = btnPasteMainmenu;
    this.btnReplaceFromFileMainmenu = btnReplaceFromFileMainmenu;
    this.btnReplacePastingMainmenu = btnReplacePastingMainmenu;
    this.btnSelectAllMainmenu = btnSelectAllMainmenu;
    this.checkboxMagneticMainmenu = checkboxMagneticMainmenu;
    this.checkboxStopMovementMainmenu = checkboxStopMovementMainmenu;
    this.chipEditMainmenu = chipEditMainmenu;
    this.chipObjectMainmenu = chipObjectMainmenu;
    this.chipProjectMainmenu = chipProjectMainmenu;
    this.chipToolsMainmenu = chipToolsMainmenu;
    this.chipgroupMainmenu = chipgroupMainmenu;
    this.dragHandleMainMenu = dragHandleMainMenu;
    this.layoutEditMainmenu = layoutEditMainmenu;
    this.layoutObjectMainmenu = layoutObjectMainmenu;
    this.layoutProjectMainmenu = layoutProjectMainmenu;
    this.layoutToolsMainmenu = layoutToolsMainmenu;
    this.tvAddInsertMainMenu = tvAddInsertMainMenu;
    this.tvAddPublishMainMenu = tvAddPublishMainMenu;
    this.tvHelpMainMenu = tvHelpMainMenu;
    this.tvHomeMainMenu = tvHomeMainMenu;
    this.tvNewProjectMainmenu = tvNewProjectMainmenu;
    this.tvOpenProjectMainMenu = tvOpenProjectMainMenu;
    this.tvProjectConfigMainmenu = tvProjectConfigMainmenu;
    this.tvSaveAsEditMenu = tvSaveAsEditMenu;
    this.tvSaveMainMenu = tvSaveMainMenu;
    this.tvSettingsMainMenu = tvSettingsMainMenu;
    this.tvSheetTitleMainMenu = tvSheetTitleMainMenu;
  }

  /**
   * Returns the view that bind received, typed as CoordinatorLayout; this is what callers attach
   * to a container or set as content, not any of the fields.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, so no layout parameters are built for the root and
   * the caller must add it to a container itself.
   */
  @NonNull
  public static SheetMainMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: parent must be non-null when attachToParent is true, or parent.addView throws a
   * NullPointerException. A null parent with attachToParent false is accepted.
   */
  @NonNull
  public static SheetMainMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false to the inflater, even when attaching. With attachToRoot true,
    // LayoutInflater returns the parent rather than the inflated view, and bind would then search
    // the wrong hierarchy. Passing the parent still lets the inflater build the root's layout
    // parameters from it.
    View root = inflater.inflate(R.layout.sheet_main_menu, parent, false);
    // Attaching by hand after inflation keeps root pointing at the layout's own top view, which
    // bind needs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on a hierarchy that already exists and does not inflate anything. Lookups run in a fixed
   * order and stop at the first miss, so if two views are absent, only the earlier one in this
   * sequence is reported.
   */
  @NonNull
  public static SheetMainMenuBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that, after a break, it still holds the id of the
    // lookup that failed.
    int id;
    // A labeled block used as a forward jump: each missing view breaks out to the error code
    // below, and the success path returns from inside the block. The code after the block
    // therefore runs only on failure.
    missingId: {
      // Each step sets id before its lookup, so a break always leaves id on the view that was not
      // found.
      id = R.id.ac_group_forms_mainmenu;
      // findChildViewById is generic and its result takes the declared local type. If an id
      // belongs to a view of another class, a ClassCastException is thrown at this assignment
      // instead of a break.
      AutoCompleteTextView acGroupFormsMainmenu = ViewBindings.findChildViewById(rootView, id);
      if (acGroupFormsMainmenu == null) {
        break missingId;
      }

      // The sheet's own view is the root, so it is cast rather than searched for. A root that is
      // not a CoordinatorLayout throws a ClassCastException here, after only the first lookup has
      // run.
      CoordinatorLayout bottomSheetMainMenu = (CoordinatorLayout) rootView;

      id = R.id.btn_convert_to_imagem_mainmenu;
      AppCompatButton btnConvertToImagemMainmenu = ViewBindings.findChildViewById(rootView, id);
      if (btnConvertToImagemMainmenu == null) {
        break missingId;
      }

      id = R.id.btn_convert_to_vector_mainmenu;
      AppCompatButton btnConvertToVectorMainmenu = ViewBindings.findChildViewById(rootView, id);
      if (btnConvertToVectorMainmenu == null) {
        break missingId;
      }

      id = R.id.btn_copy_mainmenu;
      AppCompatButton btnCopyMainmenu = ViewBindings.findChildViewById(rootView, id);
      if (btnCopyMainmenu == null) {
        break missingId;
      }

      id = R.id.btn_create_object_stroke_mainmenu;
      AppCompatButton btnCreateObjectStrokeMainmenu = ViewBindings.findChildViewById(rootView, id);
      if (btnCreateObjectStrokeMainmenu == null) {
        break missingId;
      }

      id = R.id.btn_delete_mainmenu;
      AppCompatButton btnDeleteMainmenu = ViewBindings.findChildViewById(rootView, id);
      if (btnDeleteMainmenu == null) {
        break missingId;
      }

      id = R.id.btn_duplicate_mainmenu;
      AppCompatButton btnDuplicateMainmenu = ViewBindings.findChildViewById(rootView, id);
      if (btnDuplicateMainmenu == null) {
        break missingId;
      }

      id = R.id.btn_open_layers_mainmenu;
      AppCompatButton btnOpenLayersMainmenu = ViewBindings.findChildViewById(rootView, id);
      if (btnOpenLayersMainmenu == null) {
        break missingId;
      }

      id = R.id.btn_page_center_mainmenu;
      AppCompatButton btnPageCenterMainmenu = ViewBindings.findChildViewById(rootView, id);
      if (btnPageCenterMainmenu == null) {
        break missingId;
      }

      id = R.id.btn_paste_mainmenu;
      AppCompatButton btnPasteMainmenu = ViewBindings.findChildViewById(rootView, id);
      if (btnPasteMainmenu == null) {
        break missingId;
      }

      id = R.id.btn_replace_from_file_mainmenu;
      AppCompatButton btnReplaceFromFileMainmenu = ViewBindings.findChildViewById(rootView, id);
      if (btnReplaceFromFileMainmenu == null) {
        break missingId;
      }

      id = R.id.btn_replace_pasting_mainmenu;
      AppCompatButton btnReplacePastingMainmenu = ViewBindings.findChildViewById(rootView, id);
      if (btnReplacePastingMainmenu == null) {
        break missingId;
      }

      id = R.id.btn_select_all_mainmenu;
      AppCompatButton btnSelectAllMainmenu = ViewBindings.findChildViewById(rootView, id);
      if (btnSelectAllMainmenu == null) {
        break missingId;
      }

      // The two checkboxes follow the buttons in the same pattern; a layout without either one
      // fails here with that checkbox's id.
      id = R.id.checkbox_magnetic_mainmenu;
      MaterialCheckBox checkboxMagneticMainmenu = ViewBindings.findChildViewById(rootView, id);
      if (checkboxMagneticMainmenu == null) {
        break missingId;
      }

      id = R.id.checkbox_stop_movement_mainmenu;
      MaterialCheckBox checkboxStopMovementMainmenu = ViewBindings.findChildViewById(rootView, id);
      if (checkboxStopMovementMainmenu == null) {
        break missingId;
      }

      id = R.id.chip_edit_mainmenu;
      Chip chipEditMainmenu = ViewBindings.findChildViewById(rootView, id);
      if (chipEditMainmenu == null) {
        break missingId;
      }

      id = R.id.chip_object_mainmenu;
      Chip chipObjectMainmenu = ViewBindings.findChildViewById(rootView, id);
      if (chipObjectMainmenu == null) {
        break missingId;
      }

      id = R.id.chip_project_mainmenu;
      Chip chipProjectMainmenu = ViewBindings.findChildViewById(rootView, id);
      if (chipProjectMainmenu == null) {
        break missingId;
      }

      id = R.id.chip_tools_mainmenu;
      Chip chipToolsMainmenu = ViewBindings.findChildViewById(rootView, id);
      if (chipToolsMainmenu == null) {
        break missingId;
      }

      id = R.id.chipgroup_mainmenu;
      ChipGroup chipgroupMainmenu = ViewBindings.findChildViewById(rootView, id);
      if (chipgroupMainmenu == null) {
        break missingId;
      }

      // The drag handle is required like every other view, so a layout variant without it cannot
      // be bound.
      id = R.id.drag_handle_main_menu;
      BottomSheetDragHandleView dragHandleMainMenu = ViewBindings.findChildViewById(rootView, id);
      if (dragHandleMainMenu == null) {
        break missingId;
      }

      id = R.id.layout_edit_mainmenu;
      LinearLayout layoutEditMainmenu = ViewBindings.findChildViewById(rootView, id);
      if (layoutEditMainmenu == null) {
        break missingId;
      }

      id = R.id.layout_object_mainmenu;
      LinearLayout layoutObjectMainmenu = ViewBindings.findChildViewById(rootView, id);
      if (layoutObjectMainmenu == null) {
        break missingId;
      }

      id = R.id.layout_project_mainmenu;
      LinearLayout layoutProjectMainmenu = ViewBindings.findChildViewById(rootView, id);
      if (layoutProjectMainmenu == null) {
        break missingId;
      }

      id = R.id.layout_tools_mainmenu;
      LinearLayout layoutToolsMainmenu = ViewBindings.findChildViewById(rootView, id);
      if (layoutToolsMainmenu == null) {
        break missingId;
      }

      id = R.id.tv_add_insert_main_menu;
      TextView tvAddInsertMainMenu = ViewBindings.findChildViewById(rootView, id);
      if (tvAddInsertMainMenu == null) {
        break missingId;
      }

      id = R.id.tv_add_publish_main_menu;
      TextView tvAddPublishMainMenu = ViewBindings.findChildViewById(rootView, id);
      if (tvAddPublishMainMenu == null) {
        break missingId;
      }

      id = R.id.tv_help_main_menu;
      TextView tvHelpMainMenu = ViewBindings.findChildViewById(rootView, id);
      if (tvHelpMainMenu == null) {
        break missingId;
      }

      id = R.id.tv_home_main_menu;
      TextView tvHomeMainMenu = ViewBindings.findChildViewById(rootView, id);
      if (tvHomeMainMenu == null) {
        break missingId;
      }

      id = R.id.tv_new_project_mainmenu;
      TextView tvNewProjectMainmenu = ViewBindings.findChildViewById(rootView, id);
      if (tvNewProjectMainmenu == null) {
        break missingId;
      }

      id = R.id.tv_open_project_main_menu;
      TextView tvOpenProjectMainMenu = ViewBindings.findChildViewById(rootView, id);
      if (tvOpenProjectMainMenu == null) {
        break missingId;
      }

      id = R.id.tv_project_config_mainmenu;
      TextView tvProjectConfigMainmenu = ViewBindings.findChildViewById(rootView, id);
      if (tvProjectConfigMainmenu == null) {
        break missingId;
      }

      id = R.id.tv_save_as_edit_menu;
      TextView tvSaveAsEditMenu = ViewBindings.findChildViewById(rootView, id);
      if (tvSaveAsEditMenu == null) {
        break missingId;
      }

      id = R.id.tv_save_main_menu;
      TextView tvSaveMainMenu = ViewBindings.findChildViewById(rootView, id);
      if (tvSaveMainMenu == null) {
        break missingId;
      }

      id = R.id.tv_settings_main_menu;
      TextView tvSettingsMainMenu = ViewBindings.findChildViewById(rootView, id);
      if (tvSettingsMainMenu == null) {
        break missingId;
      }

      // The last check; reaching the return below means every lookup in this block found its view.
      id = R.id.tv_sheet_title_main_menu;
      TextView tvSheetTitleMainMenu = ViewBindings.findChildViewById(rootView, id);
      if (tvSheetTitleMainMenu == null) {
        break missingId;
      }

      // rootView is cast again for the private root field, so the root and bottomSheetMainMenu are
      // one object.
      return new SheetMainMenuBinding((CoordinatorLayout) rootView, acGroupFormsMainmenu,
          bottomSheetMainMenu, btnConvertToImagemMainmenu, btnConvertToVectorMainmenu,
          btnCopyMainmenu, btnCreateObjectStrokeMainmenu, btnDeleteMainmenu, btnDuplicateMainmenu,
          btnOpenLayersMainmenu, btnPageCenterMainmenu, btnPasteMainmenu,
          btnReplaceFromFileMainmenu, btnReplacePastingMainmenu, btnSelectAllMainmenu,
          checkboxMagneticMainmenu, checkboxStopMovementMainmenu, chipEditMainmenu,
          chipObjectMainmenu, chipProjectMainmenu, chipToolsMainmenu, chipgroupMainmenu,
          dragHandleMainMenu, layoutEditMainmenu, layoutObjectMainmenu, layoutProjectMainmenu,
          layoutToolsMainmenu, tvAddInsertMainMenu, tvAddPublishMainMenu, tvHelpMainMenu,
          tvHomeMainMenu, tvNewProjectMainmenu, tvOpenProjectMainMenu, tvProjectConfigMainmenu,
          tvSaveAsEditMenu, tvSaveMainMenu, tvSettingsMainMenu, tvSheetTitleMainMenu);
    }
    // Turns the numeric id into its full resource name for the message, in package:type/entry
    // form, e.g. br.com.midanix:id/tv_sheet_title_main_menu.
    String missingId = rootView.getResources().getResourceName(id);
    // Trace: if only tv_help_main_menu is absent, every earlier lookup passes, id is left at
    // R.id.tv_help_main_menu, and the message names that entry. No partly filled binding is ever
    // returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
