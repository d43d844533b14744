/*
 * Shows a bottom sheet where the user picks a unit and a page size, either for a new document or
 * to change the page of the open one. onViewCreated loads the model sizes from resource arrays and
 * wires the unit list, the page model list and the two size fields. It then fills them from model
 * 4 for a new project, or from the open document's pixel size converted into its unit.
 * mUnitSelect, mUnitMode, mPageType, mWidthPage and mHeightPage hold the current choice in the
 * selected unit, and the listeners keep them and the fields in step. The create button registers a
 * hide callback and then hides the sheet, so the result is applied only when the sheet reaches the
 * hidden state, with sizes converted to pixels.
 */
package br.com.midanix.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;

import br.com.midanix.MainActivity;
import br.com.midanix.R;
import br.com.midanix.StartActivity;
import br.com.midanix.crd.crdMath;
import br.com.midanix.enums.enumDoc;
import br.com.midanix.enums.enumEditions;
import br.com.midanix.views.Documento;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.Locale;
import java.util.Stack;

public class BottomSheetProject extends BottomSheetDialogFragment {
    private BottomSheetBehavior<View> bottomSheetBehavior;
    private AutoCompleteTextView acPageType;
    private ArrayAdapter<String> adapterPage;
    private EditText etPageWidth, etPageHeight;
    View mView;
    /**
     * May be null when the no-argument constructor is used, and onViewCreated then dismisses at
     * once. Otherwise it is checked against MainActivity and StartActivity to decide where the
     * result goes.
     */
    private final Context mContext;
    enumDoc.Units mUnitSelect;
    /**
     * Position in the unit list, also used as the ordinal into enumDoc.Units.values(), so the two
     * must keep the same order.
     */
    private int mUnitMode = 0;
    private final boolean isNewProject;
    /**
     * Index into the page model list. 4 is the model shown for a new project, matching
     * pagesWidth[4] and pagesHeight[4] used at setup, and the last index stands for a custom size.
     */
    private int mPageType = 4;
    /**
     * Current page size in the selected unit, mirrored in the two fields; it is converted to
     * pixels only when the project is created or updated.
     */
    private float mWidthPage = 0, mHeightPage = 0;
    /**
     * Model sizes in millimetres, parsed from page_width and page_height and indexed like the page
     * model list.
     */
    private float[] pagesWidth, pagesHeight;

    /**
     * A fragment recreated by the system uses this constructor; with a null context and no mode
     * the sheet closes itself in onViewCreated.
     */
    public BottomSheetProject() {
        this(null, false);
    }

    /**
     * isNewDocument chooses between creating a project and editing the page of MainActivity's open
     * document.
     */
    public BottomSheetProject(Context context, boolean isNewDocument) {
        this.mContext = context;
        this.isNewProject = isNewDocument;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.dialog_new_doc, container, false);
        return mView;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without a context nothing below can run, since the adapters, casts and keyboard service
        // all need it.
        if (mContext == null) {
            dismiss();
            return;
        }
        Resources res = getResources();
        String[] widthPage = res.getStringArray(R.array.page_width);
        String[] heightPage = res.getStringArray(R.array.page_height);
        // Both arrays are read using the width array's length, so page_height must hold at least
        // as many entries.
        int arrayLength = widthPage.length;
        pagesWidth = new float[arrayLength];
        pagesHeight = new float[arrayLength];

        for (int i = 0; i < arrayLength; i++) {
            pagesWidth[i] = Float.parseFloat(widthPage[i]);
            pagesHeight[i] = Float.parseFloat(heightPage[i]);
        }

        // The behaviour belongs to the sheet container, the parent of the inflated view; expanding
        // it shows the whole form at once.
        bottomSheetBehavior = BottomSheetBehavior.from((View) view.getParent());
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);

        bottomSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // When a new-project sheet is hidden over a MainActivity that has no document,
                // closeDocumento is called on the activity.
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    if (isNewProject) {
                        if (mContext instanceof MainActivity) {
                            MainActivity activity = (MainActivity) mContext;
                            if (activity.mDocumento == null)
                                activity.closeDocumento();
                        }
                    }
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            }
        });

        AutoCompleteTextView acUnit = view.findViewById(R.id.ac_unit_new_doc);
        acPageType = view.findViewById(R.id.ac_page_new_doc);
        etPageWidth = view.findViewById(R.id.et_page_width);
        etPageHeight = view.findViewById(R.id.et_page_height);
        ImageButton btnCreate = view.findViewById(R.id.ib_create_new_doc);
        ImageButton btnCancel = view.findViewById(R.id.ib_cancel_new_doc);
        TextView tvTitle = view.findViewById(R.id.tv_title_dialognewdoc);

        // Same order as enumDoc.Units, because list positions are used as its ordinals.
        String[] units = new String[]{"mm", "cm", "in", "px"};
        ArrayAdapter<String> adapterUnit = new ArrayAdapter<>(mContext, R.layout.list_item, units);
        acUnit.setAdapter(adapterUnit);

        acUnit.setOnItemClickListener((parent, view1, position, id) -> {
            if (mUnitMode != position) {
                // The field texts are reparsed so that values typed but not committed are
                // converted too.
                mWidthPage = Float.parseFloat(etPageWidth.getText().toString());
                mHeightPage = Float.parseFloat(etPageHeight.getText().toString());

                // mUnitSelect still names the old unit here; it is replaced only after both sizes
                // are converted.
                mWidthPage = crdMath.convertUnit(mUnitSelect, enumDoc.Units.values()[position], mWidthPage);
                mHeightPage = crdMath.convertUnit(mUnitSelect, enumDoc.Units.values()[position], mHeightPage);

                String picString = String.format(Locale.US, "%.2f", mWidthPage);
                etPageWidth.setText(picString);

                picString = String.format(Locale.US, "%.2f", mHeightPage);
                etPageHeight.setText(picString);

                mUnitMode = position;
                mUnitSelect = enumDoc.Units.values()[mUnitMode];
            }
        });

        // The unit list is a picker, so gaining focus hides the keyboard instead of allowing
        // typing.
        acUnit.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(acUnit.getWindowToken(), 0);
            }
        });

        adapterPage = new ArrayAdapter<>(mContext, R.layout.list_item, res.getStringArray(R.array.page_models));
        acPageType.setAdapter(adapterPage);

        acPageType.setOnItemClickListener((parent, view12, position, id) -> {
            // The last entry is the custom model and has no size of its own, so picking it changes
            // neither the fields nor mPageType.
            if (position < adapterPage.getCount() - 1) {
                // Model sizes are in millimetres and are converted into the current unit before
                // being shown.
                mWidthPage = crdMath.convertUnit(enumDoc.Units.MM, mUnitSelect, pagesWidth[position]);
                mHeightPage = crdMath.convertUnit(enumDoc.Units.MM, mUnitSelect, pagesHeight[position]);
                mPageType = position;

                String picString = String.format(Locale.US, "%.2f", mWidthPage);
                etPageWidth.setText(picString);

                picString = String.format(Locale.US, "%.2f", mHeightPage);
                etPageHeight.setText(picString);
            }
        });

        acPageType.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(acPageType.getWindowToken(), 0);
            }
        });

        // Next in the width field re-matches the page model; a NumberFormatException from empty or
        // invalid text is swallowed.
        etPageWidth.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                try {
                    updatePageSize();
                } catch (NumberFormatException ignored) {
                }
            }
            // Returning false leaves the event unconsumed, so the keyboard's own Next action still
            // runs.
            return false;
        });

        // Leaving the field rewrites it from mWidthPage, so text not committed through
        // updatePageSize is replaced by the last accepted value.
        etPageWidth.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                String picString = String.format(Locale.US, "%.2f", mWidthPage);
                etPageWidth.setText(picString);
            }
        });

        etPageHeight.setOnEditorActionListener((v, actionId, event) -> {
            // Done commits both fields and then clears focus, so the focus listener below
            // reformats the height.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                try {
                    updatePageSize();
                } catch (NumberFormatException ignored) {
                }
                etPageHeight.clearFocus();
            }
            return false;
        });

        etPageHeight.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                String picString = String.format(Locale.US, "%.2f", mHeightPage);
                etPageHeight.setText(picString);
            }
        });

        btnCreate.setOnClickListener((View v) -> {
            // Disabling the button keeps a second tap from registering another hide callback.
            v.setEnabled(false);
            // Applying the result from here, when the sheet reaches STATE_HIDDEN, runs it after
            // the hide rather than during the click.
            bottomSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                @Override
                public void onStateChanged(@NonNull View bottomSheet, int newState) {
                    if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                        if (isNewProject) {
                            // From the start screen a new MainActivity is launched with the choice
                            // carried in extras.
                            if (mContext instanceof StartActivity) {
                                Intent intent = getIntent();
                                startActivity(intent);
                            } else if (mContext instanceof MainActivity) {
                                MainActivity activity = (MainActivity) mContext;
                                // A saved open document is replaced through createNewProject with
                                // sizes in pixels; an unsaved one sets isNewDoc and asks to save
                                // first.
                                if (activity.mDocumento != null) {
                                    if (activity.mDocumento.isSaved())
                                        activity.createNewProject(mUnitMode, mPageType,
                                                crdMath.convertUnit(mUnitSelect, enumDoc.Units.PX, mWidthPage),
                                                crdMath.convertUnit(mUnitSelect, enumDoc.Units.PX, mHeightPage));
                                    else {
                                        activity.isNewDoc = true;
                                        activity.alertDialogSalvarDocumento();
                                    }
                                }
                            }
                        } else {
                            Documento documento = ((MainActivity) mContext).mDocumento;

                            // Previous page settings, kept for undo
                            Stack<Object> list = new Stack<>();
                            // The stack holds the DOCUMENT tag followed by unit, model, width and
                            // height, in that order.
                            list.push(enumEditions.DOCUMENT);

                            list.push(documento.getUnits());
                            list.push(documento.getModelPage());
                            list.push(documento.getPageWidth());
                            list.push(documento.getPageHeight());

                            documento.getSaveEditions().addUndo(list);
                            documento.getSaveEditions().setUndoX(1);

                            // The new settings are written only after the old ones are recorded,
                            // and the page layer is then redrawn.
                            documento.setUnits(mUnitSelect);
                            documento.setModelPage(mPageType);
                            documento.setPageSize(crdMath.convertUnit(mUnitSelect, enumDoc.Units.PX, mWidthPage), crdMath.convertUnit(mUnitSelect, enumDoc.Units.PX, mHeightPage));
                            documento.getPageLayer().invalidate();
                            documento.isEditionChange();
                        }
                    }
                }

                // Extras carry key 1, the unit position, the model index, and the width and height
                // converted to pixels.
                private Intent getIntent() {
                    Intent intent = new Intent(mContext, MainActivity.class);
                    Bundle b = new Bundle();
                    b.putInt("key", 1);
                    b.putInt("unit", mUnitMode);
                    b.putInt("page", mPageType);
                    b.putFloat("width", crdMath.convertUnit(mUnitSelect, enumDoc.Units.PX, mWidthPage));
                    b.putFloat("height", crdMath.convertUnit(mUnitSelect, enumDoc.Units.PX, mHeightPage));
                    intent.putExtras(b);
                    return intent;
                }

                @Override
                public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                }
            });

            // Hiding fires every registered callback, both the setup one and the one just added.
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        });

        // Cancel hides without adding the create callback, so nothing is applied.
        btnCancel.setOnClickListener((View v) ->
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN));

        // A new project starts at unit 0 and model 4, with that model's millimetre size shown as
        // is, without conversion.
        if (isNewProject) {
            acUnit.setText(adapterUnit.getItem(mUnitMode), false);
            acPageType.setText(adapterPage.getItem(mPageType), false);

            mUnitSelect = enumDoc.Units.values()[mUnitMode];
            mWidthPage = pagesWidth[4];
            mHeightPage = pagesHeight[4];

        } else {
            // Editing takes unit and model from the open document and converts its pixel size into
            // that unit for display.
            Documento documento = ((MainActivity) mContext).mDocumento;
            tvTitle.setText(getText(R.string.config_project));

            mUnitSelect = documento.getUnits();
            mUnitMode = mUnitSelect.ordinal();
            acUnit.setText(adapterUnit.getItem(mUnitMode), false);
            acPageType.setText(adapterPage.getItem(documento.getModelPage()), false);

            mWidthPage = crdMath.convertUnit(enumDoc.Units.PX, mUnitSelect, documento.getPageWidth());
            mHeightPage = crdMath.convertUnit(enumDoc.Units.PX, mUnitSelect, documento.getPageHeight());
        }

        // Locale.US keeps a dot as the decimal mark, which Float.parseFloat can read back from the
        // fields.
        String picStringWidth = String.format(Locale.US, "%.2f", mWidthPage);
        etPageWidth.setText(picStringWidth);

        String picStringHeight = String.format(Locale.US, "%.2f", mHeightPage);
        etPageHeight.setText(picStringHeight);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A configuration change such as rotation closes the sheet rather than rebuilding it.
        dismiss();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // Runs the same check as the setup callback whenever the dialog is dismissed.
        if (isNewProject)
            if (mContext instanceof MainActivity) {
                MainActivity activity = (MainActivity) mContext;
                if (activity.mDocumento == null)
                    activity.closeDocumento();
            }
        super.onDismiss(dialog);
    }

    // Selects the page model matching the typed size, or the last (custom) model otherwise
    private void updatePageSize() {
        // Stays true unless some non-custom model matches both sizes.
        boolean isPageCustom = true;
        for (int i = 0; i < adapterPage.getCount() - 1; i++) {
            // The fields are reparsed on each pass; a NumberFormatException here propagates to the
            // editor listeners, which catch it.
            float width = Float.parseFloat(etPageWidth.getText().toString());
            float height = Float.parseFloat(etPageHeight.getText().toString());
            // Array sizes are millimetres, so they are converted to the current unit first.
            String pageWidth = String.format(Locale.US, "%.2f", crdMath.convertUnit(enumDoc.Units.MM, mUnitSelect, pagesWidth[i]));
            String pageHeight = String.format(Locale.US, "%.2f", crdMath.convertUnit(enumDoc.Units.MM, mUnitSelect, pagesHeight[i]));

            // Compared at the two decimals shown in the fields. For example, 210.00 mm matches an
            // entry of 210, but 210.01 falls through to the custom model.
            if (String.format(Locale.US, "%.2f", width).equals(pageWidth)
                    && String.format(Locale.US, "%.2f", height).equals(pageHeight)) {
                // The list text is rewritten only when the matched model differs from the current
                // one.
                if (mPageType != i)
                    acPageType.setText(adapterPage.getItem(i), false);
                mPageType = i;
                isPageCustom = false;
                break;
            }
        }
        if (isPageCustom) {
            // The last index is the custom model.
            mPageType = adapterPage.getCount() - 1;
            acPageType.setText(adapterPage.getItem(mPageType), false);
        }

        // The stored size takes the typed values even when a model matched, so no snapping to the
        // model size happens.
        mWidthPage = Float.parseFloat(etPageWidth.getText().toString());
        mHeightPage = Float.parseFloat(etPageHeight.getText().toString());
    }
}
