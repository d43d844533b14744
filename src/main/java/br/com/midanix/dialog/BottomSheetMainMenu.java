/*
 * Builds the main bottom-sheet menu of the drawing screen and routes each tapped entry to the
 * MainActivity passed in, mostly to its mDocumento and to the crdFormas, crdApplyChange and
 * crdBitmap helpers. onCreateView inflates the layout, and onViewCreated then expands the sheet,
 * looks up every control and attaches one listener to each. closeAllDropdowns keeps the four chip
 * sections working as an accordion, so at most one section is open. Object actions first check
 * that the document has a selection, then apply the change and record through setUndoX how many
 * undo steps it took. Most action handlers end by moving the sheet to the hidden state rather than
 * calling dismiss.
 */
package br.com.midanix.dialog;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import br.com.midanix.MainActivity;
import br.com.midanix.R;
import br.com.midanix.SettingsActivity;
import br.com.midanix.crd.crdApplyChange;
import br.com.midanix.crd.crdBitmap;
import br.com.midanix.crd.crdFormas;
import br.com.midanix.crd.crdFragments;
import br.com.midanix.draw.Forma;
import br.com.midanix.draw.FormaReader;
import br.com.midanix.draw.FormasSelected;
import br.com.midanix.draw.GroupForma;
import br.com.midanix.draw.Imagem;
import br.com.midanix.draw.Vetor;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.chip.Chip;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.IOException;

/**
 * The sheet reads the activity from every listener, so it only works when built through the
 * one-argument constructor.
 */
public class BottomSheetMainMenu extends BottomSheetDialogFragment {
    /**
     * Final and set once per instance; null only when the no-argument constructor was used, which
     * onViewCreated treats as a reason to close at once.
     */
    private final MainActivity mMainActivity;
    /**
     * Assigned near the start of onViewCreated, before any listener is attached, so every handler
     * can use it to hide the sheet.
     */
    private BottomSheetBehavior<View> bottomSheetBehavior;
    /**
     * Each chip is paired with the layout of the same position on the next line; a chip's click
     * toggles only its own layout.
     */
    private Chip chipProject, chipEdit, chipObject, chipTools;
    private LinearLayout layoutProject, layoutEdit, layoutObject, layoutTools;

    /**
     * Used when the framework re-creates the fragment through its no-argument constructor; the
     * activity stays null and onViewCreated dismisses the sheet instead of building the menu.
     */
    public BottomSheetMainMenu() {
        mMainActivity = null;
    }

    public BottomSheetMainMenu(@NonNull MainActivity activity) {
        this.mMainActivity =  activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Infla o layout do menu principal
        return inflater.inflate(R.layout.sheet_main_menu, container, false);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Guards every later dereference of mMainActivity; returning right after dismiss skips all
        // lookups and listener wiring.
        if (mMainActivity == null) {
            dismiss();
            return;
        }

        // Definir o comportamento padrão para expandido
        bottomSheetBehavior = BottomSheetBehavior.from((View) view.getParent());
        // The behavior comes from the parent of the inflated view, the sheet container, and is
        // expanded so all chip sections are reachable without dragging.
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        // Agora você pode obter as referências dos componentes:
        chipProject = view.findViewById(R.id.chip_project_mainmenu);
        layoutProject = view.findViewById(R.id.layout_project_mainmenu);

        chipEdit = view.findViewById(R.id.chip_edit_mainmenu);
        layoutEdit = view.findViewById(R.id.layout_edit_mainmenu);

        chipObject = view.findViewById(R.id.chip_object_mainmenu);
        layoutObject = view.findViewById(R.id.layout_object_mainmenu);

        chipTools = view.findViewById(R.id.chip_tools_mainmenu);
        layoutTools = view.findViewById(R.id.layout_tools_mainmenu);

        TextView tvSheetTitle = view.findViewById(R.id.tv_sheet_title_main_menu);
        TextView saveMainMenu = view.findViewById(R.id.tv_save_main_menu);

        TextView newProject = view.findViewById(R.id.tv_new_project_mainmenu);
        TextView editProject = view.findViewById(R.id.tv_open_project_main_menu);
        TextView editSaveAs = view.findViewById(R.id.tv_save_as_edit_menu);
        TextView editAdd = view.findViewById(R.id.tv_add_insert_main_menu);
        TextView editPublish = view.findViewById(R.id.tv_add_publish_main_menu);
        TextView editOptions = view.findViewById(R.id.tv_project_config_mainmenu);

        Button objectCopy = view.findViewById(R.id.btn_copy_mainmenu);
        Button objectPaste = view.findViewById(R.id.btn_paste_mainmenu);
        Button objectDuplicate = view.findViewById(R.id.btn_duplicate_mainmenu);
        Button objectReplace = view.findViewById(R.id.btn_replace_pasting_mainmenu);
        Button objectReplaceSave = view.findViewById(R.id.btn_replace_from_file_mainmenu);
        Button ObjectSelectAll = view.findViewById(R.id.btn_select_all_mainmenu);
        Button objectDelete = view.findViewById(R.id.btn_delete_mainmenu);
        AutoCompleteTextView GroupSelect = view.findViewById(R.id.ac_group_forms_mainmenu);

        Button objectCenter = view.findViewById(R.id.btn_page_center_mainmenu);
        Button objectToVector = view.findViewById(R.id.btn_convert_to_vector_mainmenu);
        Button objectToStroke = view.findViewById(R.id.btn_create_object_stroke_mainmenu);
        Button objectToImagem = view.findViewById(R.id.btn_convert_to_imagem_mainmenu);
        MaterialCheckBox checkMagnetic = view.findViewById(R.id.checkbox_magnetic_mainmenu);
        MaterialCheckBox checkStopMovement = view.findViewById(R.id.checkbox_stop_movement_mainmenu);
        Button buttonLayers = view.findViewById(R.id.btn_open_layers_mainmenu);
        TextView tvHome = view.findViewById(R.id.tv_home_main_menu);
        TextView tvSettings = view.findViewById(R.id.tv_settings_main_menu);
        TextView tvHelp = view.findViewById(R.id.tv_help_main_menu);

        //Verifica se existe um arquivo salvo no acervo
        if(mMainActivity.isFileSalved){
            //exibe o filetitle
            saveMainMenu.setVisibility(View.GONE);
            // Only a saved project shows its title; the save entry is hidden in that case, so its
            // click listener below is effectively reached only for unsaved files.
            String titleface = mMainActivity.mDocumento.getTitle();
            tvSheetTitle.setText(titleface);
            tvSheetTitle.setVisibility(View.VISIBLE);
        }

        // The second isFileSalved check keeps a save-as-new from running if the flag changed while
        // the sheet was open.
        saveMainMenu.setOnClickListener(v -> {
            if (!mMainActivity.isFileSalved) {
                mMainActivity.saveNewProjectFile();
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            }
        });
        // Accordion toggle: opening first closes every section, then marks this chip with the up
        // arrow and Aqua color; clicking an already open chip just closes all sections.
        chipProject.setOnClickListener(v -> {
            if (layoutProject.getVisibility() == View.GONE) {
                closeAllDropdowns();
                chipProject.setCloseIconResource(R.drawable.ic_arrow_drop_up);
                chipProject.setChipBackgroundColorResource(R.color.Aqua);
                layoutProject.setVisibility(View.VISIBLE);
            } else {
                closeAllDropdowns();
            }
        });

        chipEdit.setOnClickListener(v -> {
            if (layoutEdit.getVisibility() == View.GONE) {
                closeAllDropdowns();
                chipEdit.setCloseIconResource(R.drawable.ic_arrow_drop_up);
                chipEdit.setChipBackgroundColorResource(R.color.Aqua);
                layoutEdit.setVisibility(View.VISIBLE);
            } else {
                closeAllDropdowns();
            }
        });

        chipObject.setOnClickListener(v -> {
            if (layoutObject.getVisibility() == View.GONE) {
                closeAllDropdowns();
                chipObject.setCloseIconResource(R.drawable.ic_arrow_drop_up);
                chipObject.setChipBackgroundColorResource(R.color.Aqua);
                layoutObject.setVisibility(View.VISIBLE);
            } else {
                closeAllDropdowns();
            }
        });

        chipTools.setOnClickListener(v -> {
            if (layoutTools.getVisibility() == View.GONE) {
                closeAllDropdowns();
                chipTools.setCloseIconResource(R.drawable.ic_arrow_drop_up);
                chipTools.setChipBackgroundColorResource(R.color.Aqua);
                layoutTools.setVisibility(View.VISIBLE);
            } else {
                closeAllDropdowns();
            }
        });

        // The sheet is hidden before the new document is created, so the menu is already out of
        // the way when the activity switches documents.
        newProject.setOnClickListener(v -> {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            mMainActivity.createNewDocument();
        });

        editProject.setOnClickListener(v -> {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            mMainActivity.editProject();
        });

        // Unlike the title-bar save entry, this always saves as a new project file, whether or not
        // the current one was saved before.
        editSaveAs.setOnClickListener(v -> {
            mMainActivity.saveNewProjectFile();
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        });

        editAdd.setOnClickListener(v -> {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            mMainActivity.insertFiles();
        });

        // publishFile may throw IOException; it is only reported to Crashlytics, so the user sees
        // no message and the sheet stays hidden.
        editPublish.setOnClickListener(v -> {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            try {
                mMainActivity.publishFile();
            } catch (IOException e) {
                // String.valueOf turns a null exception message into the text "null" instead of
                // failing inside the log call.
                FirebaseCrashlytics.getInstance().log(String.valueOf(e.getMessage()));
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        });

        editOptions.setOnClickListener(v -> {
            // The project sheet is shown over this one before it is hidden, using the activity's
            // fragment manager rather than this fragment's.
            BottomSheetProject bottomSheetMainMenu = new BottomSheetProject(mMainActivity,false);
            bottomSheetMainMenu.show(mMainActivity.getSupportFragmentManager(), getString(R.string.edit_project));
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        });

        // The selection test reads mDocumento, while the copy and the count both go through
        // getProject(); the toast reports how many formas the selection held.
        objectCopy.setOnClickListener(v -> {
            if (mMainActivity.mDocumento.getFormasSelected().isSelected()) {
                crdFormas.copy(mMainActivity.getProject());
                Toast.makeText(mMainActivity, mMainActivity.getString(R.string.objects_copy) + " " + mMainActivity.getProject().getFormasSelected().getFormas().size(), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(mMainActivity, R.string.no_objects_selects, Toast.LENGTH_LONG).show();
            }
        });

        // Paste has no selection check here, so whatever crdFormas.paste does with an empty
        // clipboard is left to it.
        objectPaste.setOnClickListener(v -> {
            crdFormas.paste(mMainActivity.getProject());
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        });

        // Duplicate leaves the sheet open, so several duplicates can be made in a row.
        objectDuplicate.setOnClickListener(v -> {
            FormasSelected formasSelected = mMainActivity.mDocumento.getFormasSelected();
            if (formasSelected.isSelected()) {
                crdApplyChange.applyDuplicateFormas(mMainActivity.mDocumento);
                // One undo step is recorded for the whole duplication, however many formas were
                // selected.
                mMainActivity.mDocumento.getSaveEditions().setUndoX(1);
                // The count is read from the same FormasSelected object after the duplicate was
                // applied, so it shows the selection as it stands after that call.
                Toast.makeText(mMainActivity, mMainActivity.getString(R.string.objects_duplicate) + " " + formasSelected.getFormas().size(), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(mMainActivity, R.string.no_objects_selects, Toast.LENGTH_LONG).show();
            }
        });

        // Replacing needs both a selection and exactly one copied forma; with zero or two or more
        // copies nothing changes and a "no objects changed" toast is shown.
        objectReplace.setOnClickListener(v -> {
            if (mMainActivity.mDocumento.getFormasSelected().isSelected()) {
                //Aplica mudanças na forma selecionada a partir da versão copia salva
                if (mMainActivity.mDocumento.getFormasCopy().size() == 1) {
                    // The single copied forma is the template applied to every selected forma;
                    // updateUI then redraws before the count is shown.
                    Forma forma = mMainActivity.mDocumento.getFormasCopy().firstElement();
                    crdApplyChange.applyReplaceToFormas(mMainActivity.mDocumento, forma);
                    mMainActivity.mDocumento.getSaveEditions().setUndoX(1);
                    mMainActivity.mDocumento.updateUI();
                    Toast.makeText(mMainActivity, mMainActivity.getString(R.string.objects_replace) + " " + mMainActivity.mDocumento.getFormasSelected().getFormas().size(), Toast.LENGTH_SHORT).show();
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                } else {
                    Toast.makeText(mMainActivity, R.string.no_objects_have_been_changed, Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(mMainActivity, R.string.no_objects_selects, Toast.LENGTH_LONG).show();
            }
        });

        // The replace flag is set on the activity before insertFiles runs, so the flag is already
        // in place for the file-insert flow that follows.
        objectReplaceSave.setOnClickListener(v -> {
            if (mMainActivity.mDocumento.getFormasSelected().isSelected()) {
                mMainActivity.setReplaceFormas(true);
                mMainActivity.insertFiles();
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            } else {
                Toast.makeText(mMainActivity, R.string.no_objects_selects, Toast.LENGTH_LONG).show();
            }
        });

        // The selection is reset first so the result is exactly the formas of all layers, with no
        // leftovers from the earlier selection.
        ObjectSelectAll.setOnClickListener(v -> {
            mMainActivity.mDocumento.getFormasSelected().reset();
            mMainActivity.mDocumento.getFormasSelected().addFormas(mMainActivity.mDocumento.getLayers().getFormasAllLayers());
            // If the layers hold no formas, the selection stays empty and the "nothing selected"
            // toast is shown instead.
            if (mMainActivity.mDocumento.getFormasSelected().isSelected()) {
                //Atualiza edição para exibir seleção
                mMainActivity.mDocumento.getMainLayer().setDrawFormasSelected(true);
                // The main layer is told to draw the selection and invalidated so the new
                // selection appears at once.
                mMainActivity.mDocumento.getMainLayer().invalidate();
                Toast.makeText(mMainActivity, mMainActivity.getString(R.string.objects_selected) + " " + mMainActivity.mDocumento.getFormasSelected().getFormas().size(), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(mMainActivity, R.string.no_object_has_been_selected, Toast.LENGTH_LONG).show();
            }
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        });

        // No selection check is made here; an empty selection is left to crdFormas.delete.
        objectDelete.setOnClickListener(v -> {
            crdFormas.delete(mMainActivity.mDocumento);
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        });

        // The order of these three labels fixes the indices in the switch below: 0 groups, 1
        // ungroups, and 2 falls to the default branch that edits a group.
        final String[] menuItems = {getString(R.string.grouped), getString(R.string.ungroup), getString(R.string.edit)};
        ArrayAdapter<String> adapter = new ArrayAdapter<>(mMainActivity, R.layout.list_item, menuItems);
        GroupSelect.setAdapter(adapter);
        // Runs when an entry of the dropdown is picked, with i the position of that entry in
        // menuItems.
        GroupSelect.setOnItemClickListener((adapterView, view12, i, l) -> {
            if (mMainActivity.mDocumento.getFormasSelected().isSelected()) {
                switch (i) {
                    case 0:
                        // Grouping needs at least two formas; with a single selected forma, for
                        // example, only the "select more than one" toast appears.
                        if (mMainActivity.mDocumento.getFormasSelected().getFormas().size() > 1) {
                            // The toast is built before grouping, so it reports the number of
                            // formas that went into the group.
                            Toast.makeText(mMainActivity, mMainActivity.getString(R.string.objects_agroup) + " " + mMainActivity.mDocumento.getFormasSelected().getFormas().size(), Toast.LENGTH_SHORT).show();
                            crdApplyChange.applyGroupFormas(mMainActivity.mDocumento);
                            mMainActivity.mDocumento.getSaveEditions().setUndoX(1);
                        } else {
                            Toast.makeText(mMainActivity, R.string.select_more_of_one_object, Toast.LENGTH_LONG).show();
                        }
                        break;
                    case 1:
                        // applyUngroupFormas reports whether anything was ungrouped; only then is
                        // an undo step recorded, and the count shown is taken after ungrouping.
                        if (crdApplyChange.applyUngroupFormas(mMainActivity.mDocumento)) {
                            mMainActivity.mDocumento.getSaveEditions().setUndoX(1);
                            Toast.makeText(mMainActivity, mMainActivity.getString(R.string.objects_ungroup) + " " + mMainActivity.mDocumento.getFormasSelected().getFormas().size(), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mMainActivity, R.string.no_object_has_group_been_selected, Toast.LENGTH_LONG).show();
                        }
                        break;
                    default:
                        // Only the first GroupForma found in selection order is opened for
                        // editing; other selected groups are ignored.
                        GroupForma group = null;
                        for (Forma g : mMainActivity.mDocumento.getFormasSelected().getFormas()) {
                            if (g instanceof GroupForma) {
                                group = (GroupForma) g;
                                break;
                            }
                        }
                        if (group != null) {
                            crdFragments.openToolGroup(mMainActivity, group);
                        } else {
                            Toast.makeText(mMainActivity, R.string.no_object_has_group_been_selected, Toast.LENGTH_LONG).show();
                        }
                        break;
                }
            } else {
                Toast.makeText(mMainActivity, R.string.no_objects_selects, Toast.LENGTH_LONG).show();
            }
            // The sheet is hidden after every pick, including those that only showed an error
            // toast.
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        });

        objectCenter.setOnClickListener(v -> {
            if (mMainActivity.mDocumento.getFormasSelected().isSelected()) {
                Matrix matrix = new Matrix();
                // The offset moves the selection's bounds center onto the page center; for a page
                // 800 wide with the bounds centered at x = 100, dx = 400 - 100 = 300, and the same
                // is done for y with the page height.
                matrix.setTranslate((mMainActivity.mDocumento.getPageWidth() / 2.0F) - mMainActivity.mDocumento.getFormasSelected().getBounds().centerX(), (mMainActivity.mDocumento.getPageHeight() / 2.0F) - mMainActivity.mDocumento.getFormasSelected().getBounds().centerY());

                crdApplyChange.applyTranslate(mMainActivity.mDocumento, matrix);
                // The translation is applied to the document first and counted as one undo step;
                // the following Move shifts the selection box by the same matrix.
                mMainActivity.mDocumento.getSaveEditions().setUndoX(1);

                //atualiza forma sem precisar salvar o mosaico
                mMainActivity.mDocumento.getFormasSelected().Move(matrix);
                // updateUI runs after both the document change and the selection move, so the
                // redraw shows the selection at its new place.
                mMainActivity.mDocumento.updateUI();
            } else {
                Toast.makeText(mMainActivity, R.string.no_objects_selects, Toast.LENGTH_LONG).show();
            }
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        });

        objectToVector.setOnClickListener(v -> {
            if (mMainActivity.mDocumento.getFormasSelected().isSelected()) {
                // Conversion acts on the whole selection and is recorded as a single undo step.
                crdApplyChange.applyConvertFormaToVetor(mMainActivity.mDocumento);
                mMainActivity.mDocumento.getSaveEditions().setUndoX(1);
            } else {
                Toast.makeText(mMainActivity, R.string.no_objects_selects, Toast.LENGTH_LONG).show();
            }
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        });

        objectToStroke.setOnClickListener(v -> {
            if (mMainActivity.mDocumento.getFormasSelected().isSelected()) {
                // Only the last forma of the selection is turned into a stroke, scaled with the
                // document's mDipFactor.
                Vetor vetor = FormaReader.FormaToStroke(mMainActivity.mDocumento.getFormasSelected().getFormas().lastElement(), mMainActivity.mDocumento.mDipFactor);
                // The tool box flag is set before the new vector is added to the document.
                mMainActivity.mDocumento.getToolBox().selectedToolForm = true;
                //Adiciona no layer principal e atualiza UI
                crdApplyChange.applyAddForma(mMainActivity.mDocumento, vetor);
                mMainActivity.mDocumento.getSaveEditions().setUndoX(1);
            } else {
                Toast.makeText(mMainActivity, R.string.no_objects_selects, Toast.LENGTH_LONG).show();
            }
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        });

        objectToImagem.setOnClickListener(v -> {
            if (mMainActivity.mDocumento.getFormasSelected().isSelected()) {
                // The sheet is hidden right after this handler returns, so the converter dialog
                // outlives it and its result is handled through the dismiss listener.
                dialogImageConverter dialogImageConverter = new dialogImageConverter();
                dialogImageConverter.show(mMainActivity.getSupportFragmentManager(), "Convert");
                // The listener is attached after show; it runs when the dialog closes and does
                // nothing unless the user confirmed with isOk.
                dialogImageConverter.setOnDismissListener(dialogInterface -> {
                    if (dialogImageConverter.isOk()) {
                        // The image is built from the current selection with the transparency
                        // option; a null result means nothing is changed and a toast says so.
                        Imagem imagem = crdBitmap.CreateImagem(mMainActivity, mMainActivity.mDocumento.getFormasSelected().getFormas(), dialogImageConverter.isTransparent());
                        if (imagem != null) {
                            if (dialogImageConverter.isDeleteObjects()) {
                                // The selected formas are removed before the image is added; the
                                // two calls are two undo steps, hence setUndoX(2) below.
                                crdApplyChange.applyRemoveFormas(mMainActivity.mDocumento);
                                crdApplyChange.applyAddForma(mMainActivity.mDocumento, imagem);
                                mMainActivity.mDocumento.getSaveEditions().setUndoX(2); // 2 operations
                            } else {
                                crdApplyChange.applyAddForma(mMainActivity.mDocumento, imagem);
                                mMainActivity.mDocumento.getSaveEditions().setUndoX(1); // 1 operation
                            }
                        } else {
                            Toast.makeText(mMainActivity, R.string.no_objects_have_been_changed, Toast.LENGTH_LONG).show();
                        }
                    }
                });
            } else {
                Toast.makeText(mMainActivity, R.string.no_objects_selects, Toast.LENGTH_LONG).show();
            }
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        });

        // The box is checked only when the stored value is exactly 1, and setChecked runs before
        // the listener is added, so this initial state does not write back or hide the sheet.
        checkMagnetic.setChecked(mMainActivity.mDocumento.getIsMagnetic() == 1);
        checkMagnetic.addOnCheckedStateChangedListener((checkBox, state) -> {
            // The checkbox state value is passed unchanged to the document; each change also hides
            // the sheet.
            mMainActivity.mDocumento.setIsMagnetic(state);
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        });

        checkStopMovement.setChecked(mMainActivity.mDocumento.getIsStopMove() == 1);
        checkStopMovement.addOnCheckedStateChangedListener((checkBox, state) -> {
            mMainActivity.mDocumento.setIsStopMove(state);
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        });

        buttonLayers.setOnClickListener(v -> {
            // While a mask or group is being edited, the group's own layer list is shown instead
            // of the document layers.
            if (mMainActivity.mDocumento.isMaskEdit() || mMainActivity.mDocumento.isGroupEdit()) {
                mMainActivity.mDocumento.getToolLayers().showGroupLayers(mMainActivity);
            } else {
                mMainActivity.mDocumento.getToolLayers().showLayers(mMainActivity);
            }
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        });

        tvHome.setOnClickListener(v -> {
            // Sair do documento para tela inicial
            if (mMainActivity.mDocumento != null) {
                // The progress bar is shown before closeDesign so the user sees work in progress
                // while the design closes; with no document, only the sheet is hidden.
                mMainActivity.mProgressBar.setVisibility(View.VISIBLE);
                mMainActivity.openSaveThread.closeDesign();
            }
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        });

        tvSettings.setOnClickListener(v -> {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            // The sheet is hidden before the settings screen starts, so it is not left expanded
            // when the user comes back.
            startActivity(new Intent(mMainActivity, SettingsActivity.class));
        });

        tvHelp.setOnClickListener(v -> {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            // The help page opens in whatever app handles a view intent for that address.
            Intent intentHelp = new Intent(Intent.ACTION_VIEW);
            intentHelp.setData(Uri.parse("https://docs.example/help"));
            startActivity(intentHelp);
        });
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // Closing on any configuration change drops the sheet instead of keeping views laid out
        // for the old configuration.
        super.onConfigurationChanged(newConfig);
        // Fecha o BottomSheet para recriá-lo adequadamente se necessário
        dismiss();
    }

    /**
     * Puts all four chips back to the down arrow and Gray20 color and hides every section; the
     * chip handlers call it before opening their own section, which keeps at most one open.
     */
    private void closeAllDropdowns() {
        chipProject.setCloseIconResource(R.drawable.ic_arrow_drop_down);
        chipProject.setChipBackgroundColorResource(R.color.Gray20);
        layoutProject.setVisibility(View.GONE);
        chipEdit.setCloseIconResource(R.drawable.ic_arrow_drop_down);
        chipEdit.setChipBackgroundColorResource(R.color.Gray20);
        layoutEdit.setVisibility(View.GONE);
        chipObject.setCloseIconResource(R.drawable.ic_arrow_drop_down);
        chipObject.setChipBackgroundColorResource(R.color.Gray20);
        layoutObject.setVisibility(View.GONE);
        chipTools.setCloseIconResource(R.drawable.ic_arrow_drop_down);
        chipTools.setChipBackgroundColorResource(R.color.Gray20);
        layoutTools.setVisibility(View.GONE);
    }
}
