/*
 * Builds the app's main menu as a side sheet that opens expanded and shows four sections, each
 * toggled by a chip. Each time one section opens, closeAllDropdowns first closes the others, so at
 * most one section is open at a time. Most actions read or change the activity's current document
 * and its selection. They send edits through crdApplyChange or crdFormas, then pass setUndoX the
 * number of apply calls just made. Most actions then hide the sheet by setting the behavior state
 * to STATE_HIDDEN, and a layout listener dismisses the sheet whenever the display is taller than
 * it is wide.
 */
package br.com.midanix.dialog;

import android.content.Intent;
import android.graphics.Matrix;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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

import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.chip.Chip;
import com.google.android.material.sidesheet.SideSheetBehavior;
import com.google.android.material.sidesheet.SideSheetDialog;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.IOException;

public class SideSheetMainMenu extends SideSheetDialog {

    /**
     * Every listener reaches the document through this reference when it is clicked, so it acts on
     * whichever mDocumento the activity holds at that moment, not the one present when the sheet
     * was built.
     */
    private final MainActivity mMainActivity;

    /**
     * Taken from the container that holds the content view; the listeners close the sheet by
     * setting this to STATE_HIDDEN rather than calling dismiss().
     */
    SideSheetBehavior<View> sideSheetBehavior;

    /**
     * Each chip toggles the layout paired with it below; all eight are fields so closeAllDropdowns
     * can reset them from outside the constructor.
     */
    private final Chip chipProject;
    private final LinearLayout layoutProject;
    private final Chip chipEdit;
    private final LinearLayout layoutEdit;
    private final Chip chipObject;
    private final LinearLayout layoutObject;
    private final Chip chipTools;
    private final LinearLayout layoutTools;

    public SideSheetMainMenu(MainActivity activity) {
        super(activity);
        mMainActivity = activity;

        // Carrega o layout no dialogo
        View v = LayoutInflater.from(activity).inflate(R.layout.sheet_main_menu, null);
        setContentView(v);
        // Estabelece o Comportamento do SideSheet
        sideSheetBehavior = SideSheetBehavior.from((View) v.getParent());
        // Define o tipo de estado da tela cheia para sideSheet
        sideSheetBehavior.setState(SideSheetBehavior.STATE_EXPANDED);

        // Fecha o dialog quando a tela fica em modo retrato
        v.addOnLayoutChangeListener((v1, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            int width = v.getResources().getDisplayMetrics().widthPixels;
            int height = v.getResources().getDisplayMetrics().heightPixels;
            if (height > width) {
                dismiss();
            }
        });

        // These ids must exist in sheet_main_menu; findViewById would return null otherwise, and
        // the listener setup below would throw.
        chipProject = v.findViewById(R.id.chip_project_mainmenu);
        layoutProject = v.findViewById(R.id.layout_project_mainmenu);
        chipEdit = v.findViewById(R.id.chip_edit_mainmenu);
        layoutEdit = v.findViewById(R.id.layout_edit_mainmenu);
        chipObject = v.findViewById(R.id.chip_object_mainmenu);
        layoutObject = v.findViewById(R.id.layout_object_mainmenu);
        chipTools = v.findViewById(R.id.chip_tools_mainmenu);
        layoutTools = v.findViewById(R.id.layout_tools_mainmenu);

        TextView tv_sheet_title = v.findViewById(R.id.tv_sheet_title_main_menu);
        TextView tv_save = v.findViewById(R.id.tv_save_main_menu);
        TextView tv_new_project = v.findViewById(R.id.tv_new_project_mainmenu);
        TextView tv_open_project = v.findViewById(R.id.tv_open_project_main_menu);
        TextView tv_save_as_edit = v.findViewById(R.id.tv_save_as_edit_menu);
        TextView tv_add_insert = v.findViewById(R.id.tv_add_insert_main_menu);
        TextView tv_add_publish = v.findViewById(R.id.tv_add_publish_main_menu);
        TextView tv_project_config = v.findViewById(R.id.tv_project_config_mainmenu);
        Button btn_copy_object = v.findViewById(R.id.btn_copy_mainmenu);
        Button btn_paste_object = v.findViewById(R.id.btn_paste_mainmenu);
        Button btn_duplicate = v.findViewById(R.id.btn_duplicate_mainmenu);
        Button btn_rep_copied = v.findViewById(R.id.btn_replace_pasting_mainmenu);
        Button btn_rep_inserted = v.findViewById(R.id.btn_replace_from_file_mainmenu);
        Button btn_select_all = v.findViewById(R.id.btn_select_all_mainmenu);
        Button btn_delete = v.findViewById(R.id.btn_delete_mainmenu);
        AutoCompleteTextView dx_agroup_forms = v.findViewById(R.id.ac_group_forms_mainmenu);
        Button btn_page_center = v.findViewById(R.id.btn_page_center_mainmenu);
        Button btn_convert_vector = v.findViewById(R.id.btn_convert_to_vector_mainmenu);
        Button btn_create_stroke = v.findViewById(R.id.btn_create_object_stroke_mainmenu);
        Button btn_convert_image = v.findViewById(R.id.btn_convert_to_imagem_mainmenu);
        MaterialCheckBox mCheckBox_OnMagnetic = v.findViewById(R.id.checkbox_magnetic_mainmenu);
        MaterialCheckBox mCheckBox_OnStopMove = v.findViewById(R.id.checkbox_stop_movement_mainmenu);
        Button btn_layers = v.findViewById(R.id.btn_open_layers_mainmenu);
        TextView tv_home = v.findViewById(R.id.tv_home_main_menu);
        TextView tv_settings = v.findViewById(R.id.tv_settings_main_menu);
        TextView tv_help = v.findViewById(R.id.tv_help_main_menu);

        // A saved project hides the save entry and shows the document title in its place; an
        // unsaved one keeps both as laid out in the XML.
        if (activity.isFileSalved) {
            tv_save.setVisibility(View.GONE);
            tv_sheet_title.setText(activity.mDocumento.getTitle());
            tv_sheet_title.setVisibility(View.VISIBLE);
        }

        // Projeto
        chipProject.setOnClickListener(view -> {
            if (layoutProject.getVisibility() == View.GONE) {
                closeAllDropdowns();
                chipProject.setCloseIconResource(R.drawable.ic_arrow_drop_up);
                chipProject.setChipBackgroundColorResource(R.color.Aqua);
                layoutProject.setVisibility(View.VISIBLE);
            } else {
                closeAllDropdowns();
            }
        });
        // Editar
        chipEdit.setOnClickListener(view -> {
            if (layoutEdit.getVisibility() == View.GONE) {
                closeAllDropdowns();
                chipEdit.setCloseIconResource(R.drawable.ic_arrow_drop_up);
                chipEdit.setChipBackgroundColorResource(R.color.Aqua);
                layoutEdit.setVisibility(View.VISIBLE);
            } else {
                closeAllDropdowns();
            }
        });
        // Objeto
        chipObject.setOnClickListener(view -> {
            if (layoutObject.getVisibility() == View.GONE) {
                closeAllDropdowns();
                chipObject.setCloseIconResource(R.drawable.ic_arrow_drop_up);
                chipObject.setChipBackgroundColorResource(R.color.Aqua);
                layoutObject.setVisibility(View.VISIBLE);
            } else {
                closeAllDropdowns();
            }
        });
        // Ferramentas
        chipTools.setOnClickListener(view -> {
            if (layoutTools.getVisibility() == View.GONE) {
                closeAllDropdowns();
                chipTools.setCloseIconResource(R.drawable.ic_arrow_drop_up);
                chipTools.setChipBackgroundColorResource(R.color.Aqua);
                layoutTools.setVisibility(View.VISIBLE);
            } else {
                closeAllDropdowns();
            }
        });

        // Save criar ou salvar arquivo
        tv_save.setOnClickListener(v1 -> {
            // The flag is checked again at click time; if the project was saved in the meantime,
            // the click does nothing and the sheet stays open.
            if (!mMainActivity.isFileSalved) {
                mMainActivity.saveNewProjectFile();
                sideSheetBehavior.setState(SideSheetBehavior.STATE_HIDDEN);
            }
        });
        // Novo Projeto
        tv_new_project.setOnClickListener(view -> {
            sideSheetBehavior.setState(SideSheetBehavior.STATE_HIDDEN);
            mMainActivity.createNewDocument();
        });
        // Abrir Projeto
        tv_open_project.setOnClickListener(view -> {
            sideSheetBehavior.setState(SideSheetBehavior.STATE_HIDDEN);
            mMainActivity.editProject();
        });

        // Salvar como
        tv_save_as_edit.setOnClickListener(view -> {
            // Unlike the save entry, this calls saveNewProjectFile with no flag check, so it also
            // runs for a project that is already saved.
            mMainActivity.saveNewProjectFile();
            sideSheetBehavior.setState(SideSheetBehavior.STATE_HIDDEN);
        });
        // Inserir
        tv_add_insert.setOnClickListener(view -> {
            sideSheetBehavior.setState(SideSheetBehavior.STATE_HIDDEN);
            mMainActivity.insertFiles();
        });
        // Publicar
        tv_add_publish.setOnClickListener(view -> {
            sideSheetBehavior.setState(SideSheetBehavior.STATE_HIDDEN);
            // A failed publish is only logged to Crashlytics, and the user sees no message;
            // String.valueOf turns a null message into the text "null" instead of passing null to
            // log.
            try {
                mMainActivity.publishFile();
            } catch (IOException e) {
                FirebaseCrashlytics.getInstance().log(String.valueOf(e.getMessage()));
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        });
        // Config. do Projeto
        tv_project_config.setOnClickListener(v12 -> {
            new BottomSheetProject(mMainActivity, false)
                    .show(mMainActivity.getSupportFragmentManager(), activity.getString(R.string.edit_project));
            sideSheetBehavior.setState(SideSheetBehavior.STATE_HIDDEN);
        });
        // Copia os objetos selecionados
        btn_copy_object.setOnClickListener(view -> {
            // Copy needs a selection; the toast appends the selected count (for example "... 3"),
            // and the sheet stays open afterwards.
            if (mMainActivity.mDocumento.getFormasSelected().isSelected()) {
                crdFormas.copy(mMainActivity.getProject());
                Toast.makeText(mMainActivity,
                        mMainActivity.getString(R.string.objects_copy)
                                + " " + mMainActivity.getProject().getFormasSelected().getFormas().size(),
                        Toast.LENGTH_SHORT)
                        .show();
            } else {
                Toast.makeText(mMainActivity,
                        R.string.no_objects_selects,
                        Toast.LENGTH_LONG)
                        .show();
            }
        });
        // Insere copia
        btn_paste_object.setOnClickListener(view -> {
            // No selection check here; the sheet is hidden whatever paste does.
            crdFormas.paste(mMainActivity.mDocumento);
            sideSheetBehavior.setState(SideSheetBehavior.STATE_HIDDEN);
        });

        // Duplica dos objetos selecionados
        btn_duplicate.setOnClickListener(view -> {
            // The selection object is kept in a local, so the size in the toast is read after
            // applyDuplicateFormas has run; the sheet stays open.
            FormasSelected formas = mMainActivity.mDocumento.getFormasSelected();
            if (formas.isSelected()) {
                crdApplyChange.applyDuplicateFormas(mMainActivity.mDocumento);
                mMainActivity.mDocumento.getSaveEditions().setUndoX(1);
                Toast.makeText(mMainActivity,
                        mMainActivity.getString(R.string.objects_duplicate) + " " + formas.getFormas().size(),
                        Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(mMainActivity,
                        R.string.no_objects_selects,
                        Toast.LENGTH_LONG)
                        .show();
            }
        });
        // Substituir por colado
        btn_rep_copied.setOnClickListener(view -> {
            if (mMainActivity.mDocumento.getFormasSelected().isSelected()) {
                // Replacing needs exactly one copied shape: with zero, or with two or more, the
                // "no objects have been changed" toast shows and the sheet stays open.
                if (mMainActivity.mDocumento.getFormasCopy().size() == 1) {
                    Forma forma = mMainActivity.mDocumento.getFormasCopy().firstElement();
                    crdApplyChange.applyReplaceToFormas(mMainActivity.mDocumento, forma);
                    mMainActivity.mDocumento.getSaveEditions().setUndoX(1);
                    // Called after the replacement so the screen is redrawn before the count of
                    // selected shapes is shown.
                    mMainActivity.mDocumento.updateUI();
                    Toast.makeText(mMainActivity,
                            mMainActivity.getString(R.string.objects_replace)
                                    + " " + mMainActivity.mDocumento.getFormasSelected().getFormas().size(),
                            Toast.LENGTH_SHORT).show();
                    sideSheetBehavior.setState(SideSheetBehavior.STATE_HIDDEN);
                } else {
                    Toast.makeText(mMainActivity,
                            R.string.no_objects_have_been_changed,
                            Toast.LENGTH_LONG)
                            .show();
                }
            } else {
                Toast.makeText(mMainActivity,
                        R.string.no_objects_selects,
                        Toast.LENGTH_LONG)
                        .show();
            }
        });
        // Substituir por objeto
        btn_rep_inserted.setOnClickListener(view -> {
            if (mMainActivity.mDocumento.getFormasSelected().isSelected()) {
                // The flag is set before insertFiles so it is already true when that call runs.
                mMainActivity.setReplaceFormas(true);
                mMainActivity.insertFiles();
                sideSheetBehavior.setState(SideSheetBehavior.STATE_HIDDEN);
            } else {
                Toast.makeText(mMainActivity,
                        R.string.no_objects_selects,
                        Toast.LENGTH_LONG)
                        .show();
            }
        });
        // Seleciona todos os objetos
        btn_select_all.setOnClickListener(view -> {
            // The selection is reset first so that shapes already selected are not added a second
            // time; then every shape from every layer is added.
            mMainActivity.mDocumento.getFormasSelected().reset();
            mMainActivity.mDocumento.getFormasSelected().addFormas(mMainActivity.mDocumento.getLayers().getFormasAllLayers());
            // This is false when the document has no shapes on any layer, which shows the "no
            // object selected" toast instead.
            if (mMainActivity.mDocumento.getFormasSelected().isSelected()) {
                // Turns on selection drawing on the main layer and invalidates it, so the new
                // selection is painted.
                mMainActivity.mDocumento.getMainLayer().setDrawFormasSelected(true);
                mMainActivity.mDocumento.getMainLayer().invalidate();
                Toast.makeText(mMainActivity,
                        mMainActivity.getString(R.string.objects_selected)
                                + " " + mMainActivity.mDocumento.getFormasSelected().getFormas().size(),
                        Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(mMainActivity,
                        R.string.no_object_has_been_selected,
                        Toast.LENGTH_LONG)
                        .show();
            }
            sideSheetBehavior.setState(SideSheetBehavior.STATE_HIDDEN);
        });
        // Excluir objetos selecionados
        btn_delete.setOnClickListener(view -> {
            crdFormas.delete(mMainActivity.mDocumento);
            sideSheetBehavior.setState(SideSheetBehavior.STATE_HIDDEN);
        });

        // Adapter e comando Agrupar
        String[] list_agroup = new String[]{mMainActivity.getString(R.string.grouped),
                mMainActivity.getString(R.string.ungroup),
                mMainActivity.getString(R.string.edit)};
        ArrayAdapter<String> adapterAgroup = new ArrayAdapter<>(activity, R.layout.list_item, list_agroup);
        dx_agroup_forms.setAdapter(adapterAgroup);
        dx_agroup_forms.setOnItemClickListener((adapterView, v13, i, l) -> {
            if (mMainActivity.mDocumento.getFormasSelected().isSelected()) {
                if (i == 0) {
                    // Grouping needs at least two shapes; the toast is built before
                    // applyGroupFormas, so it reports the count from before grouping.
                    if (mMainActivity.mDocumento.getFormasSelected().getFormas().size() > 1) {
                        Toast.makeText(mMainActivity,
                                mMainActivity.getString(R.string.objects_agroup)
                                        + " " + mMainActivity.mDocumento.getFormasSelected().getFormas().size(),
                                Toast.LENGTH_SHORT).show();
                        crdApplyChange.applyGroupFormas(mMainActivity.mDocumento);
                        mMainActivity.mDocumento.getSaveEditions().setUndoX(1);
                    } else {
                        Toast.makeText(mMainActivity,
                                R.string.select_more_of_one_object,
                                Toast.LENGTH_LONG)
                                .show();
                    }
                } else if (i == 1) {
                    // Ungrouping records a step with setUndoX and shows the count only when
                    // applyUngroupFormas returns true; a false result shows the "no group
                    // selected" toast.
                    if (crdApplyChange.applyUngroupFormas(mMainActivity.mDocumento)) {
                        mMainActivity.mDocumento.getSaveEditions().setUndoX(1);
                        Toast.makeText(mMainActivity,
                                mMainActivity.getString(R.string.objects_ungroup)
                                        + " " + mMainActivity.mDocumento.getFormasSelected().getFormas().size(),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mMainActivity,
                                R.string.no_object_has_group_been_selected,
                                Toast.LENGTH_LONG)
                                .show();
                    }
                } else {
                    // The edit option opens only the first GroupForma in selection order; any
                    // other groups in the selection are ignored.
                    GroupForma mGroup = null;
                    for (Forma f: mMainActivity.mDocumento.getFormasSelected().getFormas()) {
                        if (f instanceof GroupForma) {
                            mGroup = (GroupForma) f;
                            break;
                        }
                    }
                    if (mGroup != null) {
                        crdFragments.openToolGroup(mMainActivity, mGroup);
                    } else {
                        Toast.makeText(mMainActivity,
                                R.string.no_object_has_group_been_selected,
                                Toast.LENGTH_LONG)
                                .show();
                    }
                }
            } else {
                Toast.makeText(mMainActivity,
                        R.string.no_objects_selects,
                        Toast.LENGTH_LONG)
                        .show();
            }
            // Runs after every branch, including the failure toasts, so choosing any item closes
            // the sheet.
            sideSheetBehavior.setState(SideSheetBehavior.STATE_HIDDEN);
        });

        // Centraliza os objetos selecionados na pagina
        btn_page_center.setOnClickListener(view -> {
            if (mMainActivity.mDocumento.getFormasSelected().isSelected()) {
                Matrix matrix = new Matrix();
                // The offset is the page center minus the selection's bounds center. For example,
                // a 1000x800 page with a bounds center of (300,200) gives a translation of
                // (200,200).
                matrix.setTranslate(
                   ((mMainActivity.mDocumento.getPageWidth() / 2f) - mMainActivity.mDocumento.getFormasSelected().getBounds().centerX()),
                        (mMainActivity.mDocumento.getPageHeight() / 2f) - mMainActivity.mDocumento.getFormasSelected().getBounds().centerY());
                // The same matrix goes to applyTranslate for the document and then to Move on the
                // selection object, and updateUI redraws the screen after both.
                crdApplyChange.applyTranslate(mMainActivity.mDocumento, matrix);
                mMainActivity.mDocumento.getSaveEditions().setUndoX(1);
                mMainActivity.mDocumento.getFormasSelected().Move(matrix);
                mMainActivity.mDocumento.updateUI();
            } else {
                Toast.makeText(mMainActivity,
                        R.string.no_objects_selects,
                        Toast.LENGTH_LONG)
                        .show();
            }
            sideSheetBehavior.setState(SideSheetBehavior.STATE_HIDDEN);
        });

        // Converte para vetor
        btn_convert_vector.setOnClickListener(view -> {
            if (mMainActivity.mDocumento.getFormasSelected().isSelected()) {
                crdApplyChange.applyConvertFormaToVetor(mMainActivity.mDocumento);
                mMainActivity.mDocumento.getSaveEditions().setUndoX(1);
            } else {
                Toast.makeText(mMainActivity,
                        R.string.no_objects_selects,
                        Toast.LENGTH_LONG)
                        .show();
            }
            sideSheetBehavior.setState(SideSheetBehavior.STATE_HIDDEN);
        });

        // Cria um objeto a partir do contorno do ultimo objeto selecionado
        btn_create_stroke.setOnClickListener(v14 -> {
            if (mMainActivity.mDocumento.getFormasSelected().isSelected()) {
                // Only the last shape in the selection is used; FormaToStroke gets the document's
                // mDipFactor, and the resulting Vetor is added as one new shape.
                Forma f = mMainActivity.mDocumento.getFormasSelected().getFormas().lastElement();
                Vetor v1 = FormaReader.FormaToStroke(f, mMainActivity.mDocumento.mDipFactor);
                // The tool flag is set before the shape is added.
                mMainActivity.mDocumento.getToolBox().selectedToolForm = true;
                crdApplyChange.applyAddForma(mMainActivity.mDocumento, v1);
                mMainActivity.mDocumento.getSaveEditions().setUndoX(1);
            } else {
                Toast.makeText(mMainActivity,
                        R.string.no_objects_selects,
                        Toast.LENGTH_LONG)
                        .show();
            }
            sideSheetBehavior.setState(SideSheetBehavior.STATE_HIDDEN);
        });

        // Converte para imagem
        btn_convert_image.setOnClickListener(v15 -> {
            if (mMainActivity.mDocumento.getFormasSelected().isSelected()) {
                // The conversion itself runs in the dismiss listener, after the user closes the
                // options dialog; the sheet is hidden at once, without waiting for that dialog.
                dialogImageConverter d = new dialogImageConverter();
                d.show(mMainActivity.getSupportFragmentManager(), "Convert");
                d.setOnDismissListener(dialog -> {
                    // Dismissing without confirming (isOk false) changes nothing.
                    if (d.isOk()) {
                        Imagem image = crdBitmap.CreateImagem(mMainActivity,
                                mMainActivity.mDocumento.getFormasSelected().getFormas(),
                                d.isTransparent());
                        // When CreateImagem returns null, a toast shows and the listener returns
                        // before anything is removed or added.
                        if(image == null) {
                            Toast.makeText(mMainActivity,
                                    R.string.no_objects_have_been_changed,
                                    Toast.LENGTH_LONG)
                                    .show();
                            return;
                        }
                        // Keeping the originals makes one apply call and setUndoX(1); deleting
                        // them makes two (remove, then add) and setUndoX(2).
                        if (d.isDeleteObjects()) {
                            crdApplyChange.applyRemoveFormas(mMainActivity.mDocumento);
                            crdApplyChange.applyAddForma(mMainActivity.mDocumento, image);
                            mMainActivity.mDocumento.getSaveEditions().setUndoX(2);
                        } else {
                            crdApplyChange.applyAddForma(mMainActivity.mDocumento, image);
                            mMainActivity.mDocumento.getSaveEditions().setUndoX(1);
                        }
                    }
                });
            } else {
                Toast.makeText(mMainActivity,
                        R.string.no_objects_selects,
                        Toast.LENGTH_LONG)
                        .show();
            }
            sideSheetBehavior.setState(SideSheetBehavior.STATE_HIDDEN);
        });

        // CheckBoxOnMagnetic
        mCheckBox_OnMagnetic.setChecked(activity.mDocumento.getIsMagnetic() == 1);
        // The listener receives MaterialCheckBox's state int (0 unchecked, 1 checked, 2
        // indeterminate), which is stored as is and matches the == 1 test used to read it.
        mCheckBox_OnMagnetic.addOnCheckedStateChangedListener((checkBox, state) -> {
            mMainActivity.mDocumento.setIsMagnetic(state);
            sideSheetBehavior.setState(SideSheetBehavior.STATE_HIDDEN);
        });

        // CheckBoxStopOnMove
        mCheckBox_OnStopMove.setChecked(activity.mDocumento.getIsStopMove() == 1);
        mCheckBox_OnStopMove.addOnCheckedStateChangedListener((checkBox, state) -> {
            mMainActivity.mDocumento.setIsStopMove(state);
            sideSheetBehavior.setState(SideSheetBehavior.STATE_HIDDEN);
        });

        // Abrir Camadas
        btn_layers.setOnClickListener(v16 -> {
            // While a mask or a group is being edited, the group layer list opens instead of the
            // document's layer list.
            if (mMainActivity.mDocumento.isMaskEdit() || mMainActivity.mDocumento.isGroupEdit()) {
                mMainActivity.mDocumento.getToolLayers().showGroupLayers(mMainActivity);
            } else {
                mMainActivity.mDocumento.getToolLayers().showLayers(mMainActivity);
            }
            sideSheetBehavior.setState(SideSheetBehavior.STATE_HIDDEN);
        });

        // Botoés da Home, configuração e ajuda
        tv_home.setOnClickListener(v17 -> {
            // closeDesign is called only when a document is loaded; the sheet is hidden in either
            // case.
            if (mMainActivity.mDocumento != null) {
                mMainActivity.openSaveThread.closeDesign();
            }
            sideSheetBehavior.setState(SideSheetBehavior.STATE_HIDDEN);
        });
        tv_settings.setOnClickListener(v18 -> {
            sideSheetBehavior.setState(SideSheetBehavior.STATE_HIDDEN);
            Intent intent = new Intent(mMainActivity, SettingsActivity.class);
            mMainActivity.startActivity(intent);
        });
        tv_help.setOnClickListener(v19 -> {
            sideSheetBehavior.setState(SideSheetBehavior.STATE_HIDDEN);
            // Opens the help page in whichever app handles ACTION_VIEW for that address.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://app.example/help"));
            mMainActivity.startActivity(intent);
        });
    }

    // Fecha todos os drop downs se abertos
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
};
