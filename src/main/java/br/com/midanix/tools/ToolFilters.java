/*
 * Edits the color filters of the shapes currently selected in the document. A horizontal list of
 * preset styles comes with an intensity slider, and a separate adjust panel holds brightness,
 * contrast and saturation sliders switched by radio buttons. Each slider previews the change while
 * the user drags it and commits it only when the touch is released; the commit goes through
 * crdApplyChange and is followed by setUndoX(1). updateData reloads every control from the
 * selection when the view is built and again whenever a shape is selected. mColorMatrixFilter is
 * the state shared between the style list and the intensity slider.
 */
package br.com.midanix.tools;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.midanix.MainActivity;
import br.com.midanix.R;
import br.com.midanix.adapters.AdapterFiltersStyles;
import br.com.midanix.crd.crdApplyChange;
import br.com.midanix.crd.crdColorFilter;
import br.com.midanix.crd.crdFormas;
import br.com.midanix.draw.Forma;
import br.com.midanix.draw.FormasSelected;
import br.com.midanix.draw.GroupForma;
import br.com.midanix.enums.enumFilters;
import br.com.midanix.views.Documento;

import com.google.android.material.slider.Slider;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Objects;

import org.json.JSONException;

public class ToolFilters extends LinearLayout {

    private final LinearLayout layoutAdjust, layoutStyles;
    private final ToolEffects mToolEffects;
    private final Documento mDocumento;
    /**
     * Unscaled matrix of the chosen preset. It is replaced only by a style tap or by updateData.
     * The intensity slider always scales a clone of it, so successive drags start from the preset
     * and do not build on an earlier scaled result.
     */
    private ColorMatrix mColorMatrixFilter = new ColorMatrix();
    /**
     * Last values sent to the filter code, already converted from slider units. Brightness is
     * value/100*255, so a slider value of 50 gives 127.5. Contrast and saturation are multipliers
     * of value/100+1, so 20 gives 1.2 and 0 leaves the image unchanged.
     */
    public float mBrightness, mContrast, mSaturation;

    AdapterFiltersStyles adapterFiltersStyles;
    RecyclerView recyclerViewFiltersStyles;
    Slider sliderStyle, sliderBrightness, sliderContrast, sliderSaturation;

    public ToolFilters(MainActivity acContext, ToolEffects toolEffects) {
        super(acContext);
        mToolEffects = toolEffects;
        mDocumento = acContext.mDocumento;
        LayoutInflater layoutInflater = (LayoutInflater) acContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the findViewById calls below search this view's inflated
        // children; they need to run after this line.
        layoutInflater.inflate(R.layout.tool_filters, this, true);
        {
            layoutAdjust = findViewById(R.id.layout_adjust_toolfilters);
            layoutStyles = findViewById(R.id.styles_toolfilters);
            sliderStyle = findViewById(R.id.slider_style_toolfilters);
            ImageView btnChangeAdjust = findViewById(R.id.btn_adjust_toolfilters);
            btnChangeAdjust.setOnClickListener(this::onChangeAdjustWheelActivated);
        }
        {
            //RecyclerView
            recyclerViewFiltersStyles = findViewById(R.id.rv_styles_toolfilters);
            adapterFiltersStyles = new AdapterFiltersStyles(acContext);
            recyclerViewFiltersStyles.setAdapter(adapterFiltersStyles);
            LinearLayoutManager lm = new LinearLayoutManager(acContext, LinearLayoutManager.HORIZONTAL, false);
            recyclerViewFiltersStyles.setLayoutManager(lm);
            // The list position is used both as the adapter selection and as the index into
            // ColorFilterStyles.values(), so the adapter's order must match the enum's. Position 0
            // hides the intensity slider. Any other position resets the slider to 100, which
            // matches the 100 strength that applyFilterStyle commits.
            adapterFiltersStyles.setClickListener((v, position) -> {
                adapterFiltersStyles.setHolderSelection(position);
                mColorMatrixFilter = new ColorMatrix(enumFilters.ColorFilterStyles.values()[position].getValue());
                applyFilterStyle(mColorMatrixFilter, position);
                if (position > 0) {
                    sliderStyle.setValue(100F);
                    sliderStyle.setVisibility(VISIBLE);
                } else {
                    sliderStyle.setVisibility(GONE);
                }
            });
        }
        // Blends between the identity matrix (value 0) and the full preset (value 100). Indices 0,
        // 6, 12 and 18 are the diagonal scale terms of the 4x5 array and move from 1 toward the
        // preset value; every other entry moves from 0. For example, at 50 a diagonal 0.5 becomes
        // (-0.5/100)*50+1 = 0.75, and an off-diagonal 0.3 becomes 0.15. Checking fromUser skips
        // the setValue calls made in code.
        sliderStyle.addOnChangeListener((slider, value, fromUser) -> {
            if (fromUser) {
                float[] arrayFilterAdjust = mColorMatrixFilter.getArray().clone();
                for (int i = 0; i < arrayFilterAdjust.length; i++) {
                    if (i == 0 || i == 6 || i == 12 || i == 18) {
                        arrayFilterAdjust[i] = ((arrayFilterAdjust[i] - 1) / 100f) * value + 1;
                    } else {
                        arrayFilterAdjust[i] = (arrayFilterAdjust[i] / 100f) * value;
                    }
                }
                ColorMatrix colorMatrixAdjust = new ColorMatrix(arrayFilterAdjust);
                previewAdjustFilterStyle(colorMatrixAdjust, value);
            }
        });
        sliderStyle.addOnSliderTouchListener(new Slider.OnSliderTouchListener() {
            @Override
            public void onStartTrackingTouch(@NonNull Slider slider) {
            }

            @Override
            public void onStopTrackingTouch(@NonNull Slider slider) {
                // Repeats the preview's computation on release so that the committed matrix equals
                // the last one previewed. The two loops have to stay identical.
                float[] arrayFilterAdjust = mColorMatrixFilter.getArray().clone();
                float value = slider.getValue();
                for (int i = 0; i < arrayFilterAdjust.length; i++) {
                    if (i == 0 || i == 6 || i == 12 || i == 18) {
                        arrayFilterAdjust[i] = ((arrayFilterAdjust[i] - 1) / 100f) * value + 1;
                    } else {
                        arrayFilterAdjust[i] = (arrayFilterAdjust[i] / 100f) * value;
                    }
                }
                ColorMatrix colorMatrixAdjust = new ColorMatrix(arrayFilterAdjust);
                applyAdjustFilterStyle(colorMatrixAdjust, value);
            }
        });

        {
            //Slider
            sliderBrightness = findViewById(R.id.slider_brightness_toolfilters);
            sliderBrightness.addOnChangeListener((slider, value, fromUser) -> {
                if (fromUser) {
                    // Converts slider units to the 0..255 scale offset stored in mBrightness;
                    // updateData applies the inverse mapping.
                    mBrightness = ((value / 100) * 255);
                    previewColorFilter(mBrightness, enumFilters.ColorFilterMode.BRIGHTNESS);
                }
            });
            sliderBrightness.addOnSliderTouchListener(new Slider.OnSliderTouchListener() {
                @Override
                public void onStartTrackingTouch(@NonNull Slider slider) {
                }

                @Override
                public void onStopTrackingTouch(@NonNull Slider slider) {
                    // Dragging only previews; releasing the slider commits its current value.
                    mBrightness = ((slider.getValue() / 100) * 255);
                    applyColorFilter(mBrightness, enumFilters.ColorFilterMode.BRIGHTNESS);
                }
            });

            sliderContrast = findViewById(R.id.slider_contrast_toolfilters);
            sliderContrast.addOnChangeListener((slider, value, fromUser) -> {
                if (fromUser) {
                    // A slider value of -50 would give a multiplier of 0.5 and 50 would give 1.5;
                    // updateData reverses this with (mContrast-1)*100.
                    mContrast = (value / 100) + 1;
                    previewColorFilter(mContrast, enumFilters.ColorFilterMode.CONTRAST);
                }
            });
            sliderContrast.addOnSliderTouchListener(new Slider.OnSliderTouchListener() {
                @Override
                public void onStartTrackingTouch(@NonNull Slider slider) {
                }

                @Override
                public void onStopTrackingTouch(@NonNull Slider slider) {
                    // Recomputed from the slider on release instead of reusing mContrast, so the
                    // committed value is exactly the slider's final value.
                    mContrast = (slider.getValue() / 100) + 1;
                    applyColorFilter(mContrast, enumFilters.ColorFilterMode.CONTRAST);
                }
            });

            sliderSaturation = findViewById(R.id.slider_saturation_toolfilters);
            sliderSaturation.addOnChangeListener((slider, value, fromUser) -> {
                if (fromUser) {
                    // Uses the same +1 multiplier mapping as contrast; 0 means no change in
                    // saturation.
                    mSaturation = (value / 100) + 1;
                    previewColorFilter(mSaturation, enumFilters.ColorFilterMode.SATURATION);
                }
            });
            sliderSaturation.addOnSliderTouchListener(new Slider.OnSliderTouchListener() {
                @Override
                public void onStartTrackingTouch(@NonNull Slider slider) {
                }

                @Override
                public void onStopTrackingTouch(@NonNull Slider slider) {
                    mSaturation = (slider.getValue() / 100) + 1;
                    applyColorFilter(mSaturation, enumFilters.ColorFilterMode.SATURATION);
                }
            });
        }

        //Set listener on rb
        {
            final RadioButton rb_brightness = findViewById(R.id.rb_brightness);
            // hideControls runs before the chosen slider is shown, so at most one adjust slider is
            // visible. The unchecked event (b false) is ignored, because the newly checked button
            // does the switch.
            rb_brightness.setOnCheckedChangeListener((compoundButton, b) -> {
                if (b) {
                    hideControls();
                    sliderBrightness.setVisibility(VISIBLE);
                }
            });
            final RadioButton rb_contrast = findViewById(R.id.rb_contrast);
            rb_contrast.setOnCheckedChangeListener((compoundButton, b) -> {
                if (b) {
                    hideControls();
                    sliderContrast.setVisibility(VISIBLE);
                }
            });
            final RadioButton rb_saturation = findViewById(R.id.rb_saturation);
            rb_saturation.setOnCheckedChangeListener((compoundButton, b) -> {
                if (b) {
                    hideControls();
                    sliderSaturation.setVisibility(VISIBLE);
                }
            });
        }
        // The controls are synced before the selection listener is registered, so they reflect the
        // selection that exists at construction.
        updateData();
        registerSelectFormaListener();
    }

    public void registerSelectFormaListener() {
        crdFormas.addOnSelectFormaListener(forma -> {
            updateData();
        });
    }

    /**
     * Only sets the paint of each selected shape through crdColorFilter and redraws, without
     * recording an edit. It passes the shape's own style matrix so the adjustment is combined with
     * that style. Nothing happens when no shape is selected.
     */
    private void previewColorFilter(float value, enumFilters.ColorFilterMode colorFilterMode) {
        if(mDocumento.getFormasSelected().isSelected()) {
            for (Forma forma : mDocumento.getFormasSelected().getFormas()) {
                crdColorFilter.previewColorFilter(forma, forma.paintFill, value, forma.getColorMatrixStyles(), colorFilterMode);
            }
            mDocumento.updateUI();
        }
    }

    /**
     * Commits through crdApplyChange and then redraws. If a JSONException is thrown, it is logged
     * and recorded to Crashlytics, and both setUndoX and updateUI are skipped. Unlike the other
     * apply methods, this one does not check the selection first.
     */
    private void applyColorFilter(float value, enumFilters.ColorFilterMode colorFilterMode) {
        try {
            crdApplyChange.applyColorFilter(mDocumento, value, colorFilterMode);
            mDocumento.getSaveEditions().setUndoX(1);
            mDocumento.updateUI();
        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().log(Objects.requireNonNull(e.getMessage()));
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    private void hideControls() {
        sliderBrightness.setVisibility(GONE);
        sliderContrast.setVisibility(GONE);
        sliderSaturation.setVisibility(GONE);
    }

    /**
     * Swaps to the adjust panel and temporarily rebinds the back button shared with ToolEffects.
     * When back is pressed, the panels are restored and registerButtonBackClick is called on
     * ToolEffects, so the next back press no longer returns here.
     */
    private void onChangeAdjustWheelActivated(View view) {
        layoutStyles.setVisibility(GONE);
        layoutAdjust.setVisibility(VISIBLE);
        mToolEffects.getBtnBack().setOnClickListener(view1 -> {
            layoutStyles.setVisibility(VISIBLE);
            layoutAdjust.setVisibility(GONE);
            mToolEffects.registerButtonBackClick();
        });
    }

    /**
     * Commits the preset with its list position as the id and a strength of 100. updateUI runs
     * even when the JSON step fails, so the preview that is already drawn is still refreshed.
     */
    private void applyFilterStyle(ColorMatrix mColorMatrix, int id) {
        if (mDocumento.getFormasSelected().isSelected()) {
            try {
                crdApplyChange.applyFilterStyle(mDocumento, mColorMatrix, id, 100);
                mDocumento.getSaveEditions().setUndoX(1);
            } catch (JSONException e) {
                FirebaseCrashlytics.getInstance().log(Objects.requireNonNull(e.getMessage()));
                FirebaseCrashlytics.getInstance().recordException(e);
            }
            mDocumento.updateUI();
        }
    }

    /**
     * Passes mode NONE with the scaled matrix, so the slider value travels with a matrix that
     * already carries the intensity, rather than acting as a brightness, contrast or saturation
     * amount.
     */
    private void previewAdjustFilterStyle(ColorMatrix mColorMatrix, float adjustWheelValue) {
        FormasSelected mFormasSelected = mDocumento.getFormasSelected();
        if (mFormasSelected.isSelected()) {
            for (int i = 0; i < mFormasSelected.getFormas().size(); i++) {
                Forma forma = mFormasSelected.getFormas().get(i);
                crdColorFilter.previewColorFilter(forma, forma.paintFill, adjustWheelValue, mColorMatrix, enumFilters.ColorFilterMode.NONE);
            }
            mDocumento.updateUI();
        }
    }

    /**
     * Commits the scaled matrix with -1 as the id, unlike applyFilterStyle, and passes the slider
     * value as the strength.
     */
    private void applyAdjustFilterStyle(ColorMatrix mColorMatrix, float adjustWheelValue) {
        if (mDocumento.getFormasSelected().isSelected()) {
            try {
                crdApplyChange.applyFilterStyle(mDocumento, mColorMatrix, -1, adjustWheelValue);
                mDocumento.getSaveEditions().setUndoX(1);
            } catch (JSONException e) {
                FirebaseCrashlytics.getInstance().log(Objects.requireNonNull(e.getMessage()));
                FirebaseCrashlytics.getInstance().recordException(e);
            }
            mDocumento.updateUI();
        }
    }

    /**
     * The style slider is hidden first, so it stays hidden when nothing is selected or when the
     * style id is 0. The values are read from the last selected shape; if that shape is a group,
     * they come from the group's last member, one level deep. Each slider gets the inverse of its
     * listener's mapping; for example, a brightness of 127.5 becomes 50 and a contrast of 1.2
     * becomes 20. These setValue calls report fromUser as false, so they trigger no preview.
     */
    private void updateData() {
        sliderStyle.setVisibility(GONE);
        FormasSelected mFormasSelected = mDocumento.getFormasSelected();
        if (mFormasSelected.isSelected()) {
            Forma forma = mFormasSelected.getFormas().lastElement();
            if (forma instanceof GroupForma) {
                forma = ((GroupForma) forma).mFormas.lastElement();
            }
            int modeID = forma.getFilterStyleID();
            // modeID indexes ColorFilterStyles.values() directly, so a stored id outside the
            // enum's range would throw here.
            mColorMatrixFilter = new ColorMatrix(enumFilters.ColorFilterStyles.values()[modeID].getValue());
            adapterFiltersStyles.setHolderSelection(modeID);
            recyclerViewFiltersStyles.scrollToPosition(modeID);
            sliderStyle.setValue(forma.getAdjustFilterStyle());
            sliderBrightness.setValue((forma.mBrightness / 255) * 100);
            sliderContrast.setValue((forma.mContrast - 1) * 100);
            sliderSaturation.setValue((forma.mSaturation - 1) * 100);
            if (forma.getFilterStyleID() > 0)
                sliderStyle.setVisibility(VISIBLE);
        }
    }
}
