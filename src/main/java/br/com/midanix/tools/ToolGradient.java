/*
 * Panel for editing gradient fills and strokes of the shapes selected in the document. It holds
 * the stops as a colour list shown in a draggable bar and as a parallel list of segments, one for
 * each pair of adjacent colours. It also holds the gradient type, an angle and radii that the type
 * buttons, number inputs and style presets edit. After each edit, updatePreviews redraws a preview
 * image and the gradient view from these fields. previewChange paints the selected shapes directly
 * and keeps a snapshot of their earlier fill and stroke. applyChange puts those snapshots back and
 * then commits through crdApplyChange with an undo count. The typeFill field decides whether fill,
 * stroke or both are targeted.
 */
package br.com.midanix.tools;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.midanix.MainActivity;
import br.com.midanix.R;
import br.com.midanix.adapters.AdapterColorsGradientBar;
import br.com.midanix.adapters.AdapterGradientStyles;
import br.com.midanix.crd.crdApplyChange;
import br.com.midanix.crd.crdFormas;
import br.com.midanix.crd.crdFragments;
import br.com.midanix.crd.crdReadDataFile;
import br.com.midanix.crd.crdSerialize;
import br.com.midanix.dialog.AdjustGradientColor;
import br.com.midanix.draw.ColorMiddle;
import br.com.midanix.draw.ColorsMiddle;
import br.com.midanix.draw.Forma;
import br.com.midanix.draw.FormasSelected;
import br.com.midanix.enums.enumTools.GradientType;
import br.com.midanix.objects.GradientStyle;
import br.com.midanix.views.Documento;
import br.com.midanix.views.GradientView;
import br.com.midanix.views.WatcherInteger;

import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Stack;

import org.json.JSONException;
import org.json.JSONObject;

public class ToolGradient extends LinearLayout {

    private final MainActivity mMainActivity;
    private final ToolEffects mToolEffects;
    /**
     * Holds this panel so the AdjustGradientColor fragments built inside listeners receive it as
     * their owner.
     */
    private final ToolGradient mToolGradient;
    /**
     * Fetched from ToolEffects each time the adjust panel opens, and rewired to back() for as long
     * as that panel is shown.
     */
    private ImageButton btnBack;
    /**
     * Shape whose gradient was loaded into the editor; updateCheckGradientType reads its angle and
     * radii. It is null when nothing is selected or when the targeted paint has no shader.
     * previewChange also sets it to the last shape it touches.
     */
    private Forma mForma;

    private final MaterialButtonToggleGroup groupGradientType;
    private final LinearLayout layoutAdjust, layoutStyles;
    private final CardView previewAdjust;
    private final ImageView mAdjust;
    private final TextInputEditText inputTextAngle, inputTextRadius, inputTextRadX, inputTextRadY;
    /**
     * Square bitmap, sizePreview pixels on a side, allocated once and redrawn in place by
     * updateAdjustButton on every preview.
     */
    private final Bitmap mBitmapPreview;
    /**
     * Segment list: segment i blends colour i into colour i+1, so n colours keep n-1 segments.
     * updateChangePositionsColors relies on that count.
     */
    private final ColorsMiddle mColorsMiddle;
    /**
     * The same Stack instance is handed to the colour-bar adapter, so every change here must be
     * followed by one of the adapter's notify calls.
     */
    private final Stack<Integer> mListCores;
    private final GradientView mGradientView;
    private final AdapterColorsGradientBar adapterColorsGradientBar;

    /**
     * The angle is in degrees, 0 to 360. The radii are stored as fractions of the shape or preview
     * size but shown multiplied by 100, so 0.5 appears as "50".
     */
    float mAngle = 0f, mRadiusX = 0f, mRadiusY = 0f, mRadius = 0f;
    /**
     * Per-segment middle positions taken from a style preset; only updateColors(int[], float[])
     * reads it, one entry per segment.
     */
    private float[] mPosMiddle;
    /**
     * mColor is the last picked colour and seeds each newly added stop. The two positions record
     * the latest drag step in the colour bar.
     */
    int mColor = 0xFF000000, mFromPosColor, mToPosColor;

    private final int sizePreview;
    /**
     * Null until a type button, a style or a shape with a gradient sets it. While null, the
     * preview gets no shader and shows plain white, and applyChange commits nothing.
     */
    private GradientType mGradientType;
    /**
     * 0 targets the fill, 1 the stroke, and 2 both; the fill/stroke chip group sets it.
     */
    int typeFill = 0;
    /**
     * Fill and stroke of each shape from before its first preview since the last apply.
     * applyChange puts them back first, so that its undo records hold them.
     */
    private final Map<Forma, JSONObject[]> mBeforePreview = new HashMap<>();
    /**
     * One slot shared by the four numeric inputs. Each touch removes the previous listener before
     * adding a new one, and onDetachedFromWindow removes whatever is left.
     */
    private View.OnLayoutChangeListener mDocumentLayoutListener;

    /**
     * Builds the whole panel: it inflates the layout, loads the style presets, seeds two default
     * stops, wires the colour bar, the inputs and the type buttons, and loads the current
     * selection.
     */
    public ToolGradient(MainActivity mainActivity, ToolEffects toolEffects) {
        super(mainActivity);

        mMainActivity = mainActivity;
        mToolEffects = toolEffects;
        mToolGradient = this;

        LayoutInflater inflater = (LayoutInflater) mMainActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with attachToRoot true makes the layout a child of this LinearLayout, which is
        // why the findViewById calls below work on this view.
        inflater.inflate(R.layout.tool_gradient, this, true);

        //Linear Layout e inputs
        groupGradientType = findViewById(R.id.toggle_group_gradient_type);
        layoutAdjust = findViewById(R.id.layout_adjust_toolgradient);
        layoutStyles = findViewById(R.id.layout_styles_toolgradient);
        previewAdjust = findViewById(R.id.preview_adjust_toolgradient);
        mAdjust = findViewById(R.id.iv_adjust_toolgradient);
        ImageButton btnApply = findViewById(R.id.btn_apply_gradient_toolgradient);
        ImageButton btnRefresh = findViewById(R.id.btn_refresh_gradient_toolgradient);
        inputTextAngle = findViewById(R.id.input_angle_toolgradient);
        inputTextRadius = findViewById(R.id.input_radius_toolgradient);
        inputTextRadX = findViewById(R.id.input_rad_x_toolgradient);
        inputTextRadY = findViewById(R.id.input_rad_y_toolgradient);
        ChipGroup groupFill = findViewById(R.id.group_fill_toolgradient);

        // Opening the adjust panel reloads the selected shape first, so the editor starts from
        // that shape's current gradient rather than from stale values.
        mAdjust.setOnClickListener(view -> {
            //Quando o botão é clicado chama o método que atualiza a seleção dentro da view
            updateFormaSelect();
            layoutAdjust.setVisibility(VISIBLE);
            layoutStyles.setVisibility(GONE);
            btnBack = mToolEffects.getBtnBack();
            btnBack.setOnClickListener(v -> back());
        });

        //Styles gradient
        Stack<GradientStyle> mStyleList = new Stack<>();
        // Each array entry is a string resource holding JSON with colours "c", positions "p",
        // middles "pm" and type "t". Linear entries add "a"; radial entries add "r", "x" and "y";
        // sweep entries add "x" and "y".
        TypedArray stylesResources = mainActivity.getResources().obtainTypedArray(R.array.gradient_style_list);
        for (int i = 0, count = stylesResources.length(); i < count; i++) {
            int styleResourceId = stylesResources.getResourceId(i, 0);
            // getResourceId returns the default 0 for an entry that is not a resource, so such
            // entries are skipped and never appear in the list.
            if (styleResourceId > 0) {
                String styleStr = mainActivity.getResources().getString(styleResourceId);
                int[] colors = null;
                float[] positions = null, posMiddle = null;
                float angle = 0f, rad = 0f, radiusX = 0f, radiusY = 0f;
                int type = 0;
                try {
                    JSONObject rootObject = new JSONObject(styleStr);
                    colors = crdReadDataFile.colorDataArray(rootObject.getJSONArray("c"));
                    positions = crdReadDataFile.floatDataArray(rootObject.getJSONArray("p"));
                    posMiddle = crdReadDataFile.floatDataArray(rootObject.getJSONArray("pm"));
                    type = rootObject.getInt("t");
                    if (type == GradientType.LINEAR.getValor())
                        angle = (float) rootObject.getDouble("a");
                    else if (type == GradientType.RADIAL.getValor()) {
                        rad = (float) rootObject.getDouble("r");
                        radiusX = (float) rootObject.getDouble("x");
                        radiusY = (float) rootObject.getDouble("y");
                    } else if (type == GradientType.SWEEP.getValor()) {
                        radiusX = (float) rootObject.getDouble("x");
                        radiusY = (float) rootObject.getDouble("y");
                    }
                } catch (JSONException e) {
                    //Estilo inválido: o item é mantido sem cores e posições
                    colors = null;
                    positions = null;
                    posMiddle = null;
                }
                mStyleList.add(new GradientStyle(colors, positions, posMiddle, type, angle, rad, radiusX, radiusY));
            }
        }
        // A TypedArray must be recycled once read and must not be used afterwards.
        stylesResources.recycle();
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(mainActivity, LinearLayoutManager.HORIZONTAL, false);
        RecyclerView rvStyles = findViewById(R.id.rv_styles_toolgradient);
        AdapterGradientStyles sm = new AdapterGradientStyles(mMainActivity, mStyleList);
        rvStyles.setAdapter(sm);
        rvStyles.setLayoutManager(mLinearLayoutManager);

        // Picking a preset replaces the type, geometry and stops with the preset's values and
        // commits them to the selection at once.
        sm.setClickListener((v, str, position) -> {
            GradientStyle mStyle = mStyleList.get(position);
            // The stored integer is used as an index into GradientType.values(), so it selects the
            // constant with that ordinal.
            mGradientType = GradientType.values()[mStyle.getType()];
            int idCheck = mGradientType == GradientType.LINEAR ? R.id.btn_gradient_linear_toolgradient
                    : mGradientType == GradientType.RADIAL ? R.id.btn_gradient_radial_toolgradient : R.id.btn_gradient_sweep_toolgradient;
            // The button listeners are removed while check() runs, so the programmatic check does
            // not fire updatePreviews and applyChange with old stops. The listener is added back
            // right after.
            groupGradientType.clearOnButtonCheckedListeners();
            groupGradientType.check(idCheck);
            addOnGroupCheckedListener();
            // updateCheckGradientType reloads the angle and radii from the current shape. That is
            // why the preset's values are assigned only after this call, overwriting what it
            // loaded.
            updateCheckGradientType(idCheck);
            mPosMiddle = mStyle.getPosMiddle();
            mAngle = mStyle.getAngle();
            mRadius = mStyle.getRad();
            mRadiusX = mStyle.getRadiusX();
            mRadiusY = mStyle.getRadiusY();
            if (mGradientType == GradientType.LINEAR) {
                inputTextAngle.setText(String.valueOf(Math.round(mAngle)));
            } else {
                // Radii are shown multiplied by 100: a preset radius of 0.35 becomes "35".
                if (mGradientType == GradientType.RADIAL) inputTextRadius.setText(String.valueOf(Math.round(mRadius * 100f)));
                inputTextRadX.setText(String.valueOf(Math.round(mRadiusX * 100f)));
                inputTextRadY.setText(String.valueOf(Math.round(mRadiusY * 100f)));
            }
            previewAdjust.setVisibility(VISIBLE);
            // This overload reads mPosMiddle, so the assignment above must come before it.
            updateColors(mStyle.getColors(), mStyle.getPositions());
            updateDataBarColors();
            applyChange();
        });

        //GradientView
        mGradientView = findViewById(R.id.gradient_view_toolgradient);
        // Gives the gradient view this panel; updatePreviews later pushes the current type to it
        // through updateData.
        mGradientView.setToolGradient(this);

        mColorsMiddle = new ColorsMiddle();
        mListCores = new Stack<>();
        // The editor starts with two stops, which updateColors() turns into a single segment
        // spanning 0 to 1.
        mListCores.add(0xFF000000);
        mListCores.add(0xFFFF0000);

        sizePreview = (int) mMainActivity.getResources().getDimension(R.dimen.color_picker_inter);
        // The bitmap and the gradient view must exist before updateColors() runs, because that
        // call ends in updatePreviews, which uses both.
        mBitmapPreview = Bitmap.createBitmap(sizePreview, sizePreview, Bitmap.Config.ARGB_8888);
        updateColors();

        adapterColorsGradientBar = new AdapterColorsGradientBar(mMainActivity, mListCores);
        RecyclerView rvGradient = findViewById(R.id.rv_colors_bar_toolgradient);
        rvGradient.setAdapter(adapterColorsGradientBar);
        rvGradient.setLayoutManager(new LinearLayoutManager(mMainActivity, LinearLayoutManager.HORIZONTAL, false));
        // Attaches the drag-to-reorder behaviour defined in simpleCallbackColors to the colour
        // bar.
        ItemTouchHelper instace = new ItemTouchHelper(simpleCallbackColors);
        instace.attachToRecyclerView(rvGradient);

        adapterColorsGradientBar.setOnClickListener((v, position) -> {
            //Adicionar o fragmento correspondente
            AdjustGradientColor fragment = new AdjustGradientColor(mMainActivity, mToolGradient, mColorsMiddle, position);

            // Tapping a stop opens the colour editor on the back stack for that index. The panel
            // itself is hidden while the editor is shown.
            crdFragments.addBackStack(mMainActivity, R.id.containers_tooleffects, fragment, "AdjustGradientColor");

            //O fragmento pode obter a cor selecionada usando um listener de objeto
            fragment.onSelectColorListener(color -> {
                // A picked colour replaces the stop in the shared list and is committed with undo
                // straight away.
                mColor = color;
                adapterColorsGradientBar.getListCores().set(position, mColor);
                adapterColorsGradientBar.notifyItemChanged(position);
                //Aplicar na forma a cor selecionada
                applyChange();
            });

            mToolEffects.hide();
        });

        ImageButton addNewColor = findViewById(R.id.btn_add_new_color_toolgradient);
        addNewColor.setOnClickListener(v -> {
            // The new stop is pushed before addColorGradient runs, because that method uses the
            // list size and its last element to rescale the segments and build the new one.
            mListCores.add(mColor);
            //Obter o indice inserido
            int indexSelect = (mListCores.size() - 1);
            addColorGradient();

            adapterColorsGradientBar.notifyItemInserted(mListCores.size() - 1);

            //Adicionar o fragmento correspondente
            AdjustGradientColor fragment = new AdjustGradientColor(mMainActivity, mToolGradient, mColorsMiddle, indexSelect);
            // The editor is told this stop is new, which sets it apart from edits of an existing
            // stop.
            fragment.setNewColor(true);
            crdFragments.addBackStack(mMainActivity, R.id.containers_tooleffects, fragment, "AdjustGradientColor");

            //O fragmento pode obter a cor selecionada usando um listener de objeto
            fragment.onSelectColorListener(color -> {
                // For a new stop the colour is only previewed on the shapes, with their earlier
                // paint kept in mBeforePreview. It is committed by the next applyChange.
                mColor = color;
                adapterColorsGradientBar.getListCores().set(indexSelect, mColor);
                adapterColorsGradientBar.notifyItemChanged(indexSelect);
                //Aplicar na forma a cor selecionada
                previewChange();
            });

        });

        //Atualizar a seleção
        updateFormaSelect();
        // Registers the type-button listener; the call above has already loaded the selection that
        // is current when the panel is built.
        addOnGroupCheckedListener();

        //Ao clicar no botão Aplicar
        btnApply.setOnClickListener(v -> {
            // Clearing focus first runs the inputs' focus listeners, which parse the typed text
            // into the fields, so a value typed without pressing the keyboard action is still
            // applied.
            clearAllFocus();
            updatePreviews();
            applyChange();
        });

        //Ao clicar no botão Atualizar
        btnRefresh.setOnClickListener(v -> updateFormaSelect());

        //Observar a mudança de texto do input texto angulo
        inputTextAngle.addTextChangedListener(new WatcherInteger(inputTextAngle, 0, 360));

        //Ao clicar no botao DONE/Concluido no teclado virtual deve aplicar a mudança
        inputTextAngle.setOnEditorActionListener((v, actionId, event) -> {
            // On DONE the typed angle is parsed, previewed and committed. Text that does not parse
            // is replaced by the current angle. Returning false lets the editor's own action
            // handling go on.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                try {
                    mAngle = Float.parseFloat(String.valueOf(inputTextAngle.getText()));
                    updatePreviews();
                    applyChange();
                } catch (NumberFormatException e) {
                    inputTextAngle.setText(String.valueOf(Math.round(mAngle)));
                }
                inputTextAngle.clearFocus();
            }
            return false;
        });

        // On each touch, a layout listener is installed on the document that clears this field's
        // focus when the document's bottom edge moves down. Clearing focus commits the text
        // through the focus listener below. Returning false keeps normal touch handling for the
        // field.
        inputTextAngle.setOnTouchListener((v, event) -> {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN: {
                    mMainActivity.mDocumento.removeOnLayoutChangeListener(mDocumentLayoutListener);
                    mDocumentLayoutListener = (v1, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
                        if (inputTextAngle.isFocused() && bottom > oldBottom) {
                            inputTextAngle.clearFocus();
                        }
                    };
                    mMainActivity.mDocumento.addOnLayoutChangeListener(mDocumentLayoutListener);
                    break;
                }
            }
            return false;
        });

        // Losing focus stores the parsed angle and rewrites the text rounded, so "45.6" keeps 45.6
        // in mAngle and shows "46". Nothing is previewed or applied here.
        inputTextAngle.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                try {
                    mAngle = Float.parseFloat(String.valueOf(inputTextAngle.getText()));
                    inputTextAngle.setText(String.valueOf(Math.round(mAngle)));
                } catch (NumberFormatException e) {
                    inputTextAngle.setText(String.valueOf(Math.round(mAngle)));
                }
            }
        });

        //Observar a mudança de texto do input texto raio para eixo x
        inputTextRadX.addTextChangedListener(new WatcherInteger(inputTextRadX, -999, 999));

        //Ao clicar no botao NEXT/Próximo no teclado virtual deve aplicar a mudança
        inputTextRadX.setOnEditorActionListener((v, actionId, event) -> {
            // NEXT stores the value divided by 100, so "-25" becomes -0.25, then previews and
            // commits it.
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                try {
                    mRadiusX = (Float.parseFloat(Objects.requireNonNull(inputTextRadX.getText()).toString()) / 100);
                    updatePreviews();
                    applyChange();
                } catch (NumberFormatException e) {
                    inputTextRadX.setText(String.valueOf(Math.round(mRadiusX * 100f)));
                }
            }
            return false;
        });

        // Same focus-clearing layout hook as the angle input, bound to this field.
        inputTextRadX.setOnTouchListener((v, event) -> {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN: {
                    mMainActivity.mDocumento.removeOnLayoutChangeListener(mDocumentLayoutListener);
                    mDocumentLayoutListener = (v1, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
                        if (inputTextRadX.isFocused() && bottom > oldBottom) {
                            inputTextRadX.clearFocus();
                        }
                    };
                    mMainActivity.mDocumento.addOnLayoutChangeListener(mDocumentLayoutListener);
                    break;
                }
            }
            return false;
        });

        // On focus loss the stored radius is updated and the text normalised to a whole number,
        // with no preview or apply.
        inputTextRadX.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                try {
                    mRadiusX = (Float.parseFloat(Objects.requireNonNull(inputTextRadX.getText()).toString()) / 100);
                    inputTextRadX.setText(String.valueOf(Math.round(mRadiusX * 100f)));
                } catch (NumberFormatException e) {
                    inputTextRadX.setText(String.valueOf(Math.round(mRadiusX * 100f)));
                }
            }
        });

        //Observar a mudança de texto do input texto raio para eixo y
        inputTextRadY.addTextChangedListener(new WatcherInteger(inputTextRadY, -999, 999));

        //Ao clicar no botao DONE/Concluido no teclado virtual deve aplicar a mudança
        inputTextRadY.setOnEditorActionListener((v, actionId, event) -> {
            // Same as the X input, but triggered by DONE, and it also drops focus afterwards.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                try {
                    mRadiusY = (Float.parseFloat(Objects.requireNonNull(inputTextRadY.getText()).toString()) / 100);
                    updatePreviews();
                    applyChange();
                } catch (NumberFormatException e) {
                    inputTextRadY.setText(String.valueOf(Math.round(mRadiusY * 100f)));
                }
                inputTextRadY.clearFocus();
            }
            return false;
        });

        // Same focus-clearing layout hook, bound to the Y input.
        inputTextRadY.setOnTouchListener((v, event) -> {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN: {
                    mMainActivity.mDocumento.removeOnLayoutChangeListener(mDocumentLayoutListener);
                    mDocumentLayoutListener = (v1, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
                        if (inputTextRadY.isFocused() && bottom > oldBottom) {
                            inputTextRadY.clearFocus();
                        }
                    };
                    mMainActivity.mDocumento.addOnLayoutChangeListener(mDocumentLayoutListener);
                    break;
                }
            }
            return false;
        });

        // Same focus-loss handling as the X input, for the Y radius.
        inputTextRadY.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                try {
                    mRadiusY = (Float.parseFloat(Objects.requireNonNull(inputTextRadY.getText()).toString()) / 100);
                    inputTextRadY.setText(String.valueOf(Math.round(mRadiusY * 100f)));
                } catch (NumberFormatException e) {
                    inputTextRadY.setText(String.valueOf(Math.round(mRadiusY * 100f)));
                }
            }
        });

        //Observar a mudança de texto do input texto raio
        WatcherInteger watcherInteger = new WatcherInteger(inputTextRadius, 1, 999);
        // The radius input is bounded from 1 upward and given a default value of 1 through the
        // watcher.
        watcherInteger.setNumStandard(1);
        inputTextRadius.addTextChangedListener(watcherInteger);

        //Ao clicar no botao NEXT/Próximo no teclado virtual deve aplicar a mudança
        inputTextRadius.setOnEditorActionListener((v, actionId, event) -> {
            // NEXT stores the radius as a fraction: "120" becomes 1.2, which the preview draws as
            // 1.2 times the preview size.
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                try {
                    mRadius = (Float.parseFloat(String.valueOf(inputTextRadius.getText())) / 100);
                    updatePreviews();
                    applyChange();
                } catch (NumberFormatException e) {
                    inputTextRadius.setText(String.valueOf(Math.round(mRadius * 100f)));
                }
            }
            return false;
        });

        // Same focus-clearing layout hook, bound to the radius input.
        inputTextRadius.setOnTouchListener((v, event) -> {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN: {
                    mMainActivity.mDocumento.removeOnLayoutChangeListener(mDocumentLayoutListener);
                    mDocumentLayoutListener = (v1, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
                        if (inputTextRadius.isFocused() && bottom > oldBottom) {
                            inputTextRadius.clearFocus();
                        }
                    };
                    mMainActivity.mDocumento.addOnLayoutChangeListener(mDocumentLayoutListener);
                    break;
                }
            }
            return false;
        });

        // Focus loss keeps the radius as a fraction and rewrites the text from it rounded.
        inputTextRadius.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                try {
                    mRadius = (Float.parseFloat(String.valueOf(inputTextRadius.getText())) / 100);
                    inputTextRadius.setText(String.valueOf(Math.round(mRadius * 100f)));
                } catch (NumberFormatException e) {
                    inputTextRadius.setText(String.valueOf(Math.round(mRadius * 100f)));
                }
            }
        });

        groupFill.setOnCheckedStateChangeListener((chipGroup, checkIds) -> {
            // Only the first checked chip is read. The fill chip maps to 0, the stroke chip to 1,
            // and any other chip to 2, meaning both. The selection is then reloaded from the newly
            // targeted paint.
            int checkedId = checkIds.get(0);
            if (checkedId == R.id.cp_fill_toolgradient) {
                typeFill = 0;
            } else if (checkedId == R.id.cp_stroke_toolgradient) {
                typeFill = 1;
            } else {
                typeFill = 2;
            }
            updateFormaSelect();
        });

        registerSelectFormaListener();
    }

    /**
     * Only check events act; the uncheck event of the previously chosen button is ignored. A type
     * change reloads that type's geometry from the shape, redraws the previews and commits.
     */
    private void addOnGroupCheckedListener() {
        groupGradientType.addOnButtonCheckedListener((materialButtonToggleGroup, checkedId, isChecked) -> {
            if (isChecked) {
                updateCheckGradientType(checkedId);
                updatePreviews();
                applyChange();
            }
        });
    }

    /**
     * Selection changes reload the editor only while the style list is showing. While the adjust
     * panel is open, the editor keeps its state.
     */
    public void registerSelectFormaListener() {
        crdFormas.addOnSelectFormaListener(formasSelected -> {
            if (layoutStyles.getVisibility() == VISIBLE) {
                updateFormaSelect();
            }
        });
    }

    /**
     * Reverses the adjust button's handler: it shows the styles again, returns the back button to
     * ToolEffects and hides the soft keyboard.
     */
    public void back() {
        layoutAdjust.setVisibility(GONE);
        layoutStyles.setVisibility(VISIBLE);
        mToolEffects.registerButtonBackClick();
        InputMethodManager inputMethodManager = (InputMethodManager) mMainActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(this.getWindowToken(), 0);
    }

    /**
     * Both previews read the current fields, so call this after changing the type, geometry or
     * stops.
     */
    public void updatePreviews() {
        mGradientView.updateData(mGradientType);
        updateAdjustButton();
    }

    /**
     * Loads defaults for the chosen type and then overrides them from mForma's stroke when
     * typeFill is 1, or from its fill otherwise, including the both case. It also shows only that
     * type's inputs. An unmatched id, such as 0, changes nothing, not even mGradientType.
     */
    public void updateCheckGradientType(int checkedId) {
        if (checkedId == R.id.btn_gradient_linear_toolgradient) {
            //Atribuir o angulo Linear
            mAngle = 0f;
            if (typeFill == 1) {
                if (mForma != null) {
                    mAngle = mForma.getStrokeAngleGradient();
                }
            } else {
                if (mForma != null) {
                    mAngle = mForma.getFillAngleGradient();
                }
            }
            mGradientType = GradientType.LINEAR;
            findViewById(R.id.layout_angle_toolgradient).setVisibility(VISIBLE);
            findViewById(R.id.layout_radius_toolgradient).setVisibility(GONE);
            findViewById(R.id.layout_rad_x_toolgradient).setVisibility(GONE);
            findViewById(R.id.layout_rad_y_toolgradient).setVisibility(GONE);
            inputTextAngle.setText(String.valueOf(Math.round(mAngle)));
        } else if (checkedId == R.id.btn_gradient_radial_toolgradient) {
            //Atribuir o raio Radial
            mRadius = 0.5f;
            // The 0.5 defaults put the centre in the middle: on the preview, the translation is
            // sizePreview * 0.5 on each axis, and the inputs show 50.
            mRadiusX = 0.5f;
            mRadiusY = 0.5f;
            if (typeFill == 1) {
                if (mForma != null) {
                    mRadius = mForma.getStrokeRadius();
                    mRadiusX = mForma.getStrokeRadiusX();
                    mRadiusY = mForma.getStrokeRadiusY();
                }
            } else {
                if (mForma != null) {
                    mRadius = mForma.getFillRadius();
                    mRadiusX = mForma.getFillRadiusX();
                    mRadiusY = mForma.getFillRadiusY();
                }
            }
            mGradientType = GradientType.RADIAL;
            findViewById(R.id.layout_angle_toolgradient).setVisibility(GONE);
            findViewById(R.id.layout_radius_toolgradient).setVisibility(VISIBLE);
            findViewById(R.id.layout_rad_x_toolgradient).setVisibility(VISIBLE);
            findViewById(R.id.layout_rad_y_toolgradient).setVisibility(VISIBLE);
            inputTextRadius.setText(String.valueOf(Math.round(mRadius * 100f)));
            inputTextRadX.setText(String.valueOf(Math.round(mRadiusX * 100f)));
            inputTextRadY.setText(String.valueOf(Math.round(mRadiusY * 100f)));
        } else if (checkedId == R.id.btn_gradient_sweep_toolgradient) {
            //Atribuir o raio Varredura
            mRadiusX = 0.5f;
            // Sweep uses only the centre; the single radius keeps its previous value.
            mRadiusY = 0.5f;
            if (typeFill == 1) {
                if (mForma != null) {
                    mRadiusX = mForma.getStrokeRadiusX();
                    mRadiusY = mForma.getStrokeRadiusY();
                }
            } else {
                if (mForma != null) {
                    mRadiusX = mForma.getFillRadiusX();
                    mRadiusY = mForma.getFillRadiusY();
                }
            }
            mGradientType = GradientType.SWEEP;
            findViewById(R.id.layout_angle_toolgradient).setVisibility(GONE);
            findViewById(R.id.layout_radius_toolgradient).setVisibility(GONE);
            findViewById(R.id.layout_rad_x_toolgradient).setVisibility(VISIBLE);
            findViewById(R.id.layout_rad_y_toolgradient).setVisibility(VISIBLE);
            inputTextRadX.setText(String.valueOf(Math.round(mRadiusX * 100f)));
            inputTextRadY.setText(String.valueOf(Math.round(mRadiusY * 100f)));
        }
    }

    /**
     * Loads the last selected shape's gradient for the target chosen by typeFill. The segments are
     * copied with getCopy and the colour list is rebuilt from them. A selection whose targeted
     * paint has no shader, or no selection at all, hides the preview and clears mForma.
     */
    private void updateFormaSelect() {
        FormasSelected formasSelected = mMainActivity.mDocumento.getFormasSelected();
        if (formasSelected.isSelected()) {
            //Seleções individuais devem considerar apenas a última seleção da forma
            Forma forma = formasSelected.getFormas().lastElement();
            mForma = forma;
            // Listeners are cleared so that the check() calls below only move the toggle and do
            // not commit anything; they are re-added at the end.
            groupGradientType.clearOnButtonCheckedListeners();
            if (typeFill == 1) {
                //verificar qual a cor aplicada no stroke solicitado
                if (forma.getPaintStroke().getShader() != null) {
                    mGradientType = forma.getStrokeGradientType();
                    int idCheck = R.id.btn_gradient_sweep_toolgradient;
                    previewAdjust.setVisibility(VISIBLE);
                    mListCores.clear();
                    mColorsMiddle.clear();
                    // Every segment's start colour goes into the list, and the last segment adds
                    // its end colour as well: segments A→B and B→C give the stops [A, B, C].
                    for (ColorMiddle colorMiddle : forma.getStrokeColorsMiddle()) {
                        mColorsMiddle.add(colorMiddle.getCopy());
                        if (colorMiddle.equals(forma.getStrokeColorsMiddle().lastElement())) {
                            mListCores.add(colorMiddle.getColorStart());
                            mListCores.add(colorMiddle.getColorEnd());
                        } else {
                            mListCores.add(colorMiddle.getColorStart());
                        }
                    }

                    if (mGradientType == GradientType.LINEAR) {
                        idCheck = R.id.btn_gradient_linear_toolgradient;
                        mAngle = forma.getStrokeAngleGradient();
                        groupGradientType.check(R.id.btn_gradient_linear_toolgradient);
                    } else if (mGradientType == GradientType.RADIAL) {
                        idCheck = R.id.btn_gradient_radial_toolgradient;
                        mRadiusX = forma.getStrokeRadiusX();
                        mRadiusY = forma.getStrokeRadiusY();
                        mRadius = forma.getStrokeRadius();
                        groupGradientType.check(R.id.btn_gradient_radial_toolgradient);
                    } else if (mGradientType == GradientType.SWEEP) {
                        idCheck = R.id.btn_gradient_sweep_toolgradient;
                        mRadiusX = forma.getStrokeRadiusX();
                        mRadiusY = forma.getStrokeRadiusY();
                        groupGradientType.check(R.id.btn_gradient_sweep_toolgradient);
                    } else {
                        idCheck = 0;
                    }
                    // This reloads the same geometry that the branch above just read and switches
                    // the visible inputs to match the type.
                    updateCheckGradientType(idCheck);
                    updatePreviews();
                    updateDataBarColors();
                } else {
                    previewAdjust.setVisibility(GONE);
                    mForma = null;
                }
            } else {
                if (forma.getPaintFill().getShader() != null) {
                    mGradientType = forma.getFillGradientType();
                    int idCheck = R.id.btn_gradient_sweep_toolgradient;
                    previewAdjust.setVisibility(VISIBLE);
                    mListCores.clear();
                    mColorsMiddle.clear();
                    // Same rebuild as for the stroke, read from the fill segments.
                    for (ColorMiddle colorMiddle : forma.getFillColorsMiddle()) {
                        mColorsMiddle.add(colorMiddle.getCopy());
                        if (colorMiddle.equals(forma.getFillColorsMiddle().lastElement())) {
                            mListCores.add(colorMiddle.getColorStart());
                            mListCores.add(colorMiddle.getColorEnd());
                        } else {
                            mListCores.add(colorMiddle.getColorStart());
                        }
                    }

                    if (mGradientType == GradientType.LINEAR) {
                        idCheck = R.id.btn_gradient_linear_toolgradient;
                        mAngle = forma.getFillAngleGradient();
                        groupGradientType.check(R.id.btn_gradient_linear_toolgradient);
                    } else if (mGradientType == GradientType.RADIAL) {
                        idCheck = R.id.btn_gradient_radial_toolgradient;
                        mRadiusX = forma.getFillRadiusX();
                        mRadiusY = forma.getFillRadiusY();
                        mRadius = forma.getFillRadius();
                        groupGradientType.check(R.id.btn_gradient_radial_toolgradient);
                    } else if (mGradientType == GradientType.SWEEP) {
                        idCheck = R.id.btn_gradient_sweep_toolgradient;
                        mRadiusX = forma.getFillRadiusX();
                        mRadiusY = forma.getFillRadiusY();
                        groupGradientType.check(R.id.btn_gradient_sweep_toolgradient);
                    } else {
                        idCheck = 0;
                    }
                    updateCheckGradientType(idCheck);
                    updatePreviews();
                    updateDataBarColors();
                } else {
                    previewAdjust.setVisibility(GONE);
                    mForma = null;
                }
            }
            addOnGroupCheckedListener();
        } else {
            previewAdjust.setVisibility(GONE);
            mForma = null;
        }
    }

    /**
     * Drag is allowed toward the start and end of the horizontal bar; swipe is disabled by the
     * zero swipe flags.
     */
    ItemTouchHelper.SimpleCallback simpleCallbackColors = new ItemTouchHelper.SimpleCallback(ItemTouchHelper.START | ItemTouchHelper.END, 0) {
        // Highlights the dragged stop; clearView restores the transparent background.
        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);
            //quando o item é selecionado
            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                viewHolder.itemView.setBackgroundColor(ContextCompat.getColor(mMainActivity, R.color.MediumSeaGreen));
            }
        }

        // Runs once when the drag ends. Only then are the segment colours rewritten from the new
        // order, previewed and committed, so a drag over several slots yields a single apply.
        @Override
        public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            viewHolder.itemView.setBackgroundColor(ContextCompat.getColor(mMainActivity, R.color.transparent));
            //Atualizar a alteração da troca de posição das cores
            updateChangePositionsColors();
            updatePreviews();
            applyChange();

        }

        // Only the colour list and the bar are reordered here; the segments are left untouched
        // until clearView.
        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
            mFromPosColor = viewHolder.getBindingAdapterPosition();
            mToPosColor = target.getBindingAdapterPosition();

            Collections.swap(mListCores, mFromPosColor, mToPosColor);
            Objects.requireNonNull(recyclerView.getAdapter()).notifyItemMoved(mFromPosColor, mToPosColor);

            return false;
        }

        @Override
        public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
            //do nothing
        }
    };

    /**
     * Spreads the stops evenly. With three colours the step is 0.5, giving segments 0–0.5 and
     * 0.5–1. With a single colour the loop never runs and no segment is made.
     */
    private void updateColors() {
        mColorsMiddle.clear();
        float sizeBetweenColors = 1f / (mListCores.size() - 1f);
        for (int i = 0; i < mListCores.size() - 1; i++) {
            float positionStart = sizeBetweenColors * i;
            float positionEnd = positionStart + sizeBetweenColors;
            ColorMiddle colorMiddle = new ColorMiddle(mListCores.get(i), mListCores.get(i + 1), positionStart, positionEnd);
            mColorsMiddle.add(colorMiddle);
        }
        updatePreviews();
    }

    /**
     * Keeps every segment's positions and middle and rewrites only the colours. Colour i becomes
     * the end of segment i-1 and the start of segment i. Example: after [A, B, C] is dragged to
     * [C, B, A], segment 0 is C→B and segment 1 is B→A. This needs exactly one segment fewer than
     * colours.
     */
    private void updateChangePositionsColors() {
        for (int i = 0; i < mListCores.size(); i++) {
            if (i == 0) {
                mColorsMiddle.get(i).mColorStart = mListCores.get(i);
            } else {
                if (i < mColorsMiddle.size()) {
                    mColorsMiddle.get(i - 1).setColorEnd(mListCores.get(i));
                    mColorsMiddle.get(i).mColorStart = mListCores.get(i);
                } else {
                    mColorsMiddle.lastElement().setColorEnd(mListCores.lastElement());
                }
            }
        }
    }

    /**
     * Builds one segment per adjacent colour pair from preset arrays. Colours [A, B, C], positions
     * [0, 0.4, 1] and middles [0.2, 0.7] give A→B over 0–0.4 with middle 0.2, and B→C over 0.4–1
     * with middle 0.7. The positions array needs as many entries as colours, and mPosMiddle one
     * fewer.
     */
    private void updateColors(int[] colors, float[] position) {
        mColorsMiddle.clear();
        mListCores.clear();
        for (int i = 0; i < colors.length - 1; i++) {
            mListCores.add(colors[i]);
            ColorMiddle colorMiddle = new ColorMiddle(colors[i], colors[i + 1], position[i], position[i + 1], mPosMiddle[i]);
            mColorsMiddle.add(colorMiddle);
        }
        mListCores.add(colors[colors.length - 1]);
        updatePreviews();
    }

    /**
     * Redraws the preview from the current fields. A linear gradient runs left to right through
     * the centre and is rotated by mAngle around it, so 90 turns it vertical. Radial and sweep
     * gradients are built at the origin and translated to (sizePreview * mRadiusX, sizePreview *
     * mRadiusY); radial uses sizePreview * mRadius as its radius.
     */
    private void updateAdjustButton() {

        int centerX = sizePreview / 2;
        int centerY = sizePreview / 2;
        Matrix matrixShader = new Matrix();
        Shader mShader = null;
        Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (mGradientType == GradientType.LINEAR) {
            mShader = new LinearGradient(0, centerY, sizePreview, centerY, mColorsMiddle.getColors(), mColorsMiddle.getPositions(), Shader.TileMode.CLAMP);
            matrixShader.setRotate(mAngle, centerX, centerY);
            mShader.setLocalMatrix(matrixShader);
        } else if (mGradientType == GradientType.RADIAL) {
            mShader = new RadialGradient(0, 0, sizePreview * mRadius, mColorsMiddle.getColors(), mColorsMiddle.getPositions(), Shader.TileMode.CLAMP);
            matrixShader.setTranslate(sizePreview * mRadiusX, sizePreview * mRadiusY);
            mShader.setLocalMatrix(matrixShader);
        } else if (mGradientType == GradientType.SWEEP) {
            mShader = new SweepGradient(0, 0, mColorsMiddle.getColors(), mColorsMiddle.getPositions());
            matrixShader.setTranslate(sizePreview * mRadiusX, sizePreview * mRadiusY);
            mShader.setLocalMatrix(matrixShader);
        }
        mPaint.setShader(mShader);
        Canvas mCanvas = new Canvas(mBitmapPreview);
        // Painting white first makes the preview white when no shader is set, and shows white
        // through transparent stops.
        mCanvas.drawColor(Color.WHITE);
        mCanvas.drawPaint(mPaint);
        mAdjust.setImageBitmap(mBitmapPreview);
    }

    /**
     * Squeezes the existing segments into the front of the range and appends one segment for the
     * new last stop. Going from two stops to three, the factor is 1 - 1/2 = 0.5: 0–1 becomes 0–0.5
     * and the new segment covers 0.5–1. Going to four, 0–0.5 and 0.5–1 become 0–0.333 and
     * 0.333–0.667, and the new one covers 0.667–1.
     */
    public void addColorGradient() {
        if (mListCores.size() > 1) {
            float posTotal = 1f - (1f / (mListCores.size() - 1f));
            for (ColorMiddle colorMiddle : mColorsMiddle) {
                colorMiddle.mPosStart = colorMiddle.getPosStart() * posTotal;
                colorMiddle.mPosEnd = colorMiddle.getPosEnd() * posTotal;
                colorMiddle.setPosMiddle(colorMiddle.getPosMiddle() * posTotal);
            }
            // The new segment runs from the old last end colour to the stop just pushed, starting
            // where the rescaled last segment now ends.
            ColorMiddle colorMiddle = new ColorMiddle(mColorsMiddle.lastElement().getColorEnd(), mListCores.lastElement(), mColorsMiddle.lastElement().getPosEnd(), 1.0f);
            mColorsMiddle.add(colorMiddle);
        }
    }

    /**
     * Paints the current gradient onto every selected shape, not only mForma, without going
     * through crdApplyChange. The document is redrawn afterwards.
     */
    public void previewChange() {
        Documento mDocumento = mMainActivity.mDocumento;
        if (mDocumento.getFormasSelected().isSelected()) {
            for (Forma forma : mDocumento.getFormasSelected().getFormas()) {
                mForma = forma;
                try {
                    // Only the first preview of a shape since the last apply is snapshotted, so
                    // several previews in a row still restore to the paint from before any of
                    // them. If reading fails, the shape is changed anyway and has no entry in the
                    // map.
                    if (!mBeforePreview.containsKey(forma)) mBeforePreview.put(forma, new JSONObject[]{crdSerialize.readFillColor(forma), crdSerialize.readStrokeColor(forma)});
                } catch (JSONException e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
                if (typeFill == 0) {
                    if (mGradientType == GradientType.LINEAR) {
                        // The angle is truncated to an int, so 45.9 is applied as 45.
                        forma.setFillGradientLinear(mColorsMiddle, (int) mAngle, mGradientType);
                    } else if (mGradientType == GradientType.RADIAL) {
                        forma.setFillGradientRadial(mRadiusX, mRadiusY, mRadius, mColorsMiddle, mGradientType);
                    } else if (mGradientType == GradientType.SWEEP) {
                        forma.setFillGradientSweep(mRadiusX, mRadiusY, mColorsMiddle, mGradientType);
                    }
                } else if (typeFill == 1) {
                    if (mGradientType == GradientType.LINEAR) {
                        forma.setStrokeGradientLinear(mColorsMiddle, (int) mAngle, mGradientType);
                    } else if (mGradientType == GradientType.RADIAL) {
                        forma.setStrokeGradientRadial(mRadiusX, mRadiusY, mRadius, mColorsMiddle, mGradientType);
                    } else if (mGradientType == GradientType.SWEEP) {
                        forma.setStrokeGradientSweep(mRadiusX, mRadiusY, mColorsMiddle, mGradientType);
                    }
                } else {
                    if (mGradientType == GradientType.LINEAR) {
                        forma.setFillGradientLinear(mColorsMiddle, (int) mAngle, mGradientType);
                    } else if (mGradientType == GradientType.RADIAL) {
                        forma.setFillGradientRadial(mRadiusX, mRadiusY, mRadius, mColorsMiddle, mGradientType);
                    } else if (mGradientType == GradientType.SWEEP) {
                        forma.setFillGradientSweep(mRadiusX, mRadiusY, mColorsMiddle, mGradientType);
                    }
                    if (mGradientType == GradientType.LINEAR) {
                        forma.setStrokeGradientLinear(mColorsMiddle, (int) mAngle, mGradientType);
                    } else if (mGradientType == GradientType.RADIAL) {
                        forma.setStrokeGradientRadial(mRadiusX, mRadiusY, mRadius, mColorsMiddle, mGradientType);
                    } else if (mGradientType == GradientType.SWEEP) {
                        forma.setStrokeGradientSweep(mRadiusX, mRadiusY, mColorsMiddle, mGradientType);
                    }
                }
            }
            mDocumento.updateUI();
        } else {
            previewAdjust.setVisibility(GONE);
            mForma = null;
        }
        updatePreviews();
    }

    /**
     * Commits the current gradient through crdApplyChange for the target chosen by typeFill. The
     * undo count is 1 for a single target. When both are targeted it is 2, set even if no type is
     * chosen.
     */
    public void applyChange() {

        try {
            // Every snapshot is restored, including shapes that have since been deselected. The
            // map is then emptied so the next preview takes fresh snapshots.
            for (Map.Entry<Forma, JSONObject[]> before : mBeforePreview.entrySet()) {
                crdReadDataFile.applyFillColorRead(before.getKey(), before.getValue()[0]);
                crdReadDataFile.applyStrokeColorRead(before.getKey(), before.getValue()[1]);
            }
            mBeforePreview.clear();
            if (typeFill == 0) {
                //chamar o metodo da classe crdApplyChange para aplicar no preenchimento
                if (mGradientType == GradientType.LINEAR) {
                    // Fill only: the gradient is applied for the current type and one undo step is
                    // recorded.
                    crdApplyChange.applyFillGradientLinear(mMainActivity.mDocumento, mColorsMiddle, (int) mAngle, mGradientType);
                    mMainActivity.mDocumento.getSaveEditions().setUndoX(1);
                } else if (mGradientType == GradientType.RADIAL) {
                    crdApplyChange.applyGradientRadial(mMainActivity.mDocumento, mRadiusX, mRadiusY, mRadius, mColorsMiddle, mGradientType);
                    mMainActivity.mDocumento.getSaveEditions().setUndoX(1);
                } else if (mGradientType == GradientType.SWEEP) {
                    crdApplyChange.applyGradientSweep(mMainActivity.mDocumento, mRadiusX, mRadiusY, mColorsMiddle, mGradientType);
                    mMainActivity.mDocumento.getSaveEditions().setUndoX(1);
                }
            } else if (typeFill == 1) {
                //chamar o metodo da classe crdApplyChange para aplicar no contorno
                if (mGradientType == GradientType.LINEAR) {
                    // Stroke only, with the same per-type dispatch and one undo step.
                    crdApplyChange.applyStrokeGradientLinear(mMainActivity.mDocumento, mColorsMiddle, (int) mAngle, mGradientType);
                    mMainActivity.mDocumento.getSaveEditions().setUndoX(1);
                } else if (mGradientType == GradientType.RADIAL) {
                    crdApplyChange.applyStrokeGradientRadial(mMainActivity.mDocumento, mRadiusX, mRadiusY, mRadius, mColorsMiddle, mGradientType);
                    mMainActivity.mDocumento.getSaveEditions().setUndoX(1);
                } else if (mGradientType == GradientType.SWEEP) {
                    crdApplyChange.applyStrokeGradientSweep(mMainActivity.mDocumento, mRadiusX, mRadiusY, mColorsMiddle, mGradientType);
                    mMainActivity.mDocumento.getSaveEditions().setUndoX(1);
                }
            } else {
                // Both targets: the fill is applied first, then the stroke, and the undo count is
                // set once for the pair.
                if (mGradientType == GradientType.LINEAR) {
                    crdApplyChange.applyFillGradientLinear(mMainActivity.mDocumento, mColorsMiddle, (int) mAngle, mGradientType);
                } else if (mGradientType == GradientType.RADIAL) {
                    crdApplyChange.applyGradientRadial(mMainActivity.mDocumento, mRadiusX, mRadiusY, mRadius, mColorsMiddle, mGradientType);
                } else if (mGradientType == GradientType.SWEEP) {
                    crdApplyChange.applyGradientSweep(mMainActivity.mDocumento, mRadiusX, mRadiusY, mColorsMiddle, mGradientType);
                }
                if (mGradientType == GradientType.LINEAR) {
                    crdApplyChange.applyStrokeGradientLinear(mMainActivity.mDocumento, mColorsMiddle, (int) mAngle, mGradientType);
                } else if (mGradientType == GradientType.RADIAL) {
                    crdApplyChange.applyStrokeGradientRadial(mMainActivity.mDocumento, mRadiusX, mRadiusY, mRadius, mColorsMiddle, mGradientType);
                } else if (mGradientType == GradientType.SWEEP) {
                    crdApplyChange.applyStrokeGradientSweep(mMainActivity.mDocumento, mRadiusX, mRadiusY, mColorsMiddle, mGradientType);
                }
                mMainActivity.mDocumento.getSaveEditions().setUndoX(2);
            }
        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().log(Objects.requireNonNull(e.getMessage()));
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Returns the live segment list rather than a copy, so callers such as the colour editor
     * change the editor state directly.
     */
    public ColorsMiddle getColorsMiddle() {
        return mColorsMiddle;
    }

    public Stack<Integer> getListCores() {
        return mListCores;
    }

    public float getRadius() {
        return mRadius;
    }

    public float getRadiusX() {
        return mRadiusX;
    }

    public float getRadiusY() {
        return mRadiusY;
    }

    public float getAngle() {
        return mAngle;
    }

    /**
     * Wraps a negative angle only once, so -30 becomes 330 but -400 becomes -40. Only the field
     * and the input text change; nothing is previewed.
     */
    public void setAngle(float mAngle) {
        this.mAngle = mAngle;
        if (this.mAngle < 0f) {
            this.mAngle = 360f + mAngle;
        }
        inputTextAngle.setText(String.valueOf(Math.round(this.mAngle)));
    }

    /**
     * Takes the centre as percentages, so (25, 75) is stored as 0.25 and 0.75, and shows the
     * rounded percentages in the inputs.
     */
    public void setPosRadius(float x, float y) {
        mRadiusX = x / 100f;
        mRadiusY = y / 100f;
        inputTextRadX.setText(String.valueOf(Math.round(x)));
        inputTextRadY.setText(String.valueOf(Math.round(y)));
    }

    public GradientType getGradientType() {
        return mGradientType;
    }

    /**
     * Rebinds every item of the colour bar, for changes that replace the whole colour list.
     */
    public void updateDataBarColors() {
        adapterColorsGradientBar.notifyDataSetChanged();
    }

    public ToolEffects getToolEffects() {
        return mToolEffects;
    }

    /**
     * At most one input can hold focus, so one cleared field is enough; its focus listener then
     * commits the typed text. The soft keyboard is hidden afterwards.
     */
    private void clearAllFocus() {
        if (inputTextAngle.isFocused()) {
            inputTextAngle.clearFocus();
        } else if (inputTextRadius.isFocused()) {
            inputTextRadius.clearFocus();
        } else if (inputTextRadX.isFocused()) {
            inputTextRadX.clearFocus();
        } else if (inputTextRadY.isFocused()) {
            inputTextRadY.clearFocus();
        }
        InputMethodManager inputMethodManager = (InputMethodManager) mMainActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(this.getWindowToken(), 0);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops the document layout listener left by the last input touch, if a document is still
        // present.
        super.onDetachedFromWindow();
        if (mMainActivity.mDocumento != null)
            mMainActivity.mDocumento.removeOnLayoutChangeListener(mDocumentLayoutListener);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Consuming every touch that reaches the panel keeps it from passing to the parent view.
        return true;
    }
}
