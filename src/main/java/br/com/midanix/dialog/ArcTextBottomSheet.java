/*
 * Lets the user bend a selected text along an arc and tune its angle, distance, radius and
 * ellipse, each through a slider paired with a text field. Slider units are converted before being
 * set on the Texto: angle times 0.00277, distance and radius times 0.01, and ellipse split into a
 * width or a height. updateData converts back when the sheet opens. Each change calls updateText,
 * which rebuilds the text path and redraws the document. A copy of the arc data is taken at
 * opening and compared in onDestroy, where a difference goes to crdApplyChange along with an undo
 * step.
 */
package br.com.midanix.dialog;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import br.com.midanix.MainActivity;
import br.com.midanix.R;
import br.com.midanix.crd.crdApplyChange;
import br.com.midanix.draw.Texto;
import br.com.midanix.objects.ArcTextData;
import br.com.midanix.views.WatcherFloat;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.slider.Slider;
import com.google.android.material.textfield.TextInputEditText;

import java.util.Locale;

@SuppressWarnings({"FieldCanBeLocal", "SpellCheckingInspection", "ConstantConditions", "EmptyMethod"})
public class ArcTextBottomSheet extends BottomSheetDialogFragment {

    // Both are null when the no-argument constructor is used, and onViewCreated then only hides
    // the sheet.
    private final MainActivity mMainActivity;
    private final Texto mTexto;

    // Snapshot of the arc settings at opening; it stays null if the sheet hid itself for lack of a
    // text, which onDestroy checks.
    private ArcTextData mArcTextData;

    // Hold the last values committed from the keyboard; slider moves do not update them.
    private float mAngle;
    private float mDistance;
    private float mRadius;
    private float mEllipse;

    private TextInputEditText inputAngle;
    private Slider sliderAngle;
    private TextInputEditText inputDistance;
    private Slider sliderDistance;
    private TextInputEditText inputRadius;
    private Slider sliderRadius;
    private TextInputEditText inputEllipse;
    private Slider sliderEllipse;

    // The single layout listener currently attached to the document, kept so a new touch or
    // onDestroyView can detach it.
    private View.OnLayoutChangeListener mLayoutListener;

    public ArcTextBottomSheet() {
        this(null, null);
    }

    public ArcTextBottomSheet(MainActivity mainActivity, Texto texto) {
        this.mMainActivity = mainActivity;
        this.mTexto = texto;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Use this as the main layout. inflate your layout here
        return inflater.inflate(R.layout.adjust_arc_text, container, false);
    }

    @SuppressLint("PrivateResource")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Expand the dialog to its full height, or hide it when there is no text
        View parent = (View) view.getParent();
        BottomSheetBehavior<View> bottomSheetBehavior = BottomSheetBehavior.from(parent);
        // Returns before anything touches mTexto or mMainActivity.
        if (mTexto == null) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            return;
        } else {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
        // Hides the selection mark while the arc is edited; onDestroy turns it back on.
        mMainActivity.mDocumento.getFormasSelected().isDrawMark = false;


        MaterialButton btn_inverter_arctext = view.findViewById(R.id.btn_inverter_arctext);
        MaterialButton btn_reset_arctext = view.findViewById(R.id.btn_reset_arctext);
        MaterialButton btn_clear_arctext = view.findViewById(R.id.btn_clear_arctext);

        sliderAngle = view.findViewById(R.id.slider_angle_arctext);
        sliderDistance = view.findViewById(R.id.slider_distance_arctext);
        sliderRadius = view.findViewById(R.id.slider_radius_arctext);
        sliderEllipse = view.findViewById(R.id.slider_ellipse_arctext);

        inputAngle = view.findViewById(R.id.input_angle_arctext);
        inputDistance = view.findViewById(R.id.input_distance_arctext);
        inputRadius = view.findViewById(R.id.input_radius_arctext);
        inputEllipse = view.findViewById(R.id.input_ellipse_arctext);

        ImageButton btnBack = view.findViewById(R.id.btn_back_arctext);
        LinearLayout layoutText = view.findViewById(R.id.layout_adjust_txt_arctext);
        LinearLayout layoutArc = view.findViewById(R.id.layout_adjust_arc_arctext);

        ChipGroup cpGroupText = view.findViewById(R.id.chipgroup_arctext);

        cpGroupText.setOnCheckedStateChangeListener((group, checkedIds) -> {
            // Only the first checked id is read: the text chip shows the text panel, and any other
            // chip shows the arc panel.
            if (checkedIds.get(0) == R.id.cp_text_arctext) {
                layoutText.setVisibility(View.VISIBLE);
                layoutArc.setVisibility(View.GONE);
            } else {
                layoutText.setVisibility(View.GONE);
                layoutArc.setVisibility(View.VISIBLE);
            }
        });

        btn_inverter_arctext.setOnClickListener(v -> {
            // Inverting a straight text first turns the arc on, so the inversion applies to an
            // arc.
            if (!mTexto.isArc())
                mTexto.setTextArc(true);
            mTexto.setArcInverter(!mTexto.isArcInverter());
            updateText();
        });

        btn_reset_arctext.setOnClickListener(v -> {
            // Reset also moves the controls to angle 0, distance 0, ellipse 0 and radius 100.
            mTexto.resetArc();
            updateText();
            resetValues();
        });
        btn_clear_arctext.setOnClickListener(v -> {
            // Clear drops the arc altogether before closing the sheet.
            mTexto.resetArc();
            mTexto.setTextArc(false);
            updateText();
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        });


        //Angulo

        WatcherFloat watcherAngle = new WatcherFloat(inputAngle, -180, 180f);
        inputAngle.addTextChangedListener(watcherAngle);
        // NEXT commits the angle: typing 90 sets 90 × 0.00277 = 0.2493 on the Texto. Text that
        // does not parse leaves the model and slider as they were, and returning false keeps the
        // default keyboard action.
        inputAngle.setOnEditorActionListener((textView, actionId, keyEvent) -> {
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                try {
                    mAngle = Float.parseFloat(String.valueOf(inputAngle.getText()));
                    sliderAngle.setValue(mAngle);
                    mTexto.setArcAnglePos(mAngle * 0.00277f);
                    updateText();
                } catch (NumberFormatException ignored){}
            }
            return false;
        });

        inputAngle.setOnTouchListener((v, event) -> {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                // The document's layout listener is replaced at every touch. When the
                // document's bottom edge moves down while this field has focus, focus is cleared,
                // and that runs the focus listener below to rewrite the field.
                setDocumentLayoutListener((v1, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
                    if (inputAngle.isFocused() && bottom > oldBottom) {
                        inputAngle.clearFocus();
                    }
                });
            }
            return false;
        });

        // On leaving the field its text is replaced by the slider value in two decimals with
        // Locale.US, so the separator is a dot that Float.parseFloat accepts; typed text that was
        // never committed is discarded.
        inputAngle.setOnFocusChangeListener((view1, hasFocus) -> {
            if (!hasFocus) {
                String format = String.format(Locale.US, "%.2f", sliderAngle.getValue());
                inputAngle.setText(format);
            }
        });
        // Only user drags write to the model; the programmatic setValue calls in updateData and
        // resetValues report fromUser false and change nothing on the Texto.
        sliderAngle.addOnChangeListener((slider, value, fromUser) -> {
            if (fromUser) {
                inputAngle.setText(String.format(Locale.US, "%.2f", value));
                mTexto.setArcAnglePos(value * 0.00277f);
                updateText();
            }
        });

        //-- Distancia
        WatcherFloat watcherDistance = new WatcherFloat(inputDistance, -100f, 100f);
        inputDistance.addTextChangedListener(watcherDistance);
        // Distance commits on DONE, unlike angle and radius, which use NEXT; typing 50 sets a
        // distance of 0.5.
        inputDistance.setOnEditorActionListener((textView, actionId, keyEvent) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                try {
                    mDistance = Float.parseFloat(String.valueOf(inputDistance.getText()));
                    sliderDistance.setValue(mDistance);
                    mTexto.setDistanceArc(mDistance * 0.01f);
                    updateText();
                } catch (NumberFormatException ignored){}
            }
            return false;
        });
        inputDistance.setOnTouchListener((v, event) -> {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                setDocumentLayoutListener((v1, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
                    if (inputDistance.isFocused() && (bottom > oldBottom)) {
                        inputDistance.clearFocus();
                    }
                });
            }
            return false;
        });
        inputDistance.setOnFocusChangeListener((view12, hasFocus) -> {
            if (!hasFocus) {
                inputDistance.setText(String.format(Locale.US,"%.2f", sliderDistance.getValue()));
            }
        });
        sliderDistance.addOnChangeListener((slider, value, fromUser) -> {
            if (fromUser) {
                inputDistance.setText(String.format(Locale.US,"%.2f", value));
                mTexto.setDistanceArc(value * 0.01f);
                updateText();
            }
        });

        //-- Raio
        WatcherFloat watcherRadius = new WatcherFloat(inputRadius, 0, 200f);
        inputRadius.addTextChangedListener(watcherRadius);
        // A radius of 100 maps to 1.0 on the Texto, the slider value that resetValues restores.
        inputRadius.setOnEditorActionListener((textView, actionId, keyEvent) -> {
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                try {
                    mRadius = Float.parseFloat(String.valueOf(inputRadius.getText()));
                    sliderRadius.setValue(mRadius);
                    mTexto.setArcRadius(mRadius * 0.01f);
                    updateText();
                } catch (NumberFormatException ignored){}
            }
            return false;
        });
        inputRadius.setOnTouchListener((v, event) -> {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                setDocumentLayoutListener((v1, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
                    if (inputRadius.isFocused() && (bottom > oldBottom)) {
                        inputRadius.clearFocus();
                    }
                });
            }
            return false;
        });
        inputRadius.setOnFocusChangeListener((view13, hasFocus) -> {
            if (!hasFocus) {
                inputRadius.setText(String.format(Locale.US,"%.2f", sliderRadius.getValue()));
            }
        });
        sliderRadius.addOnChangeListener((slider, value, fromUser) -> {
            if (fromUser) {
                inputRadius.setText(String.format(Locale.US,"%.2f",value));
                mTexto.setArcRadius(value * 0.01f);
                updateText();
            }
        });
        // Both callbacks are empty; the radius is applied on every move through the change
        // listener above.
        sliderRadius.addOnSliderTouchListener(new Slider.OnSliderTouchListener() {
            @Override
            public void onStartTrackingTouch(@NonNull Slider slider) {}

            @Override
            public void onStopTrackingTouch(@NonNull Slider slider) {}
        });


        //-- Elipse
        WatcherFloat watcherEllipse = new WatcherFloat(inputEllipse, -100f, 100f);
        inputEllipse.addTextChangedListener(watcherEllipse);
        inputEllipse.setOnEditorActionListener((textView, actionId, keyEvent) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                try {
                    mEllipse = Float.parseFloat(String.valueOf(inputEllipse.getText()));
                    sliderEllipse.setValue(mEllipse);

                    // The signed percentage squeezes one axis only: -40 gives width 0.6 with
                    // height 1, 30 gives height 0.7 with width 1, and 0 leaves both at 1.
                    float value = mEllipse * 0.01f;

                    float width = 1f;
                    float height = 1f;
                    if (value < 0f) {
                        width = 1f - (-value);
                    } else if (value > 0f) {
                        height = 1f - (value);
                    }
                    // Rewrites the field in two decimals, so "30" becomes "30.00".
                    inputEllipse.setText(String.format(Locale.US,"%.2f", mEllipse));
                    mTexto.setArcWidth(width);
                    mTexto.setArcHeight(height);
                    updateText();
                } catch (NumberFormatException ignored){}
            }
            return false;
        });
        inputEllipse.setOnTouchListener((v, event) -> {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                setDocumentLayoutListener((v1, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
                    if (inputEllipse.isFocused() && (bottom > oldBottom)) {
                        inputEllipse.clearFocus();
                    }
                });
            }
            return false;
        });
        inputEllipse.setOnFocusChangeListener((view14, hasFocus) -> {
            if (!hasFocus) {
                inputEllipse.setText(String.format(Locale.US,"%.2f", sliderEllipse.getValue()));
            }
        });
        // Same mapping as the DONE action, applied at each drag step.
        sliderEllipse.addOnChangeListener((slider, value, fromUser) -> {
            if (fromUser) {
                float v = value * 0.01f;

                float width = 1f;
                float height = 1f;
                if (v < 0f) {
                    width = 1f - (-v);
                } else if (v > 0f) {
                    height = 1f - (v);
                }
                inputEllipse.setText(String.format(Locale.US,"%.2f", value));
                mTexto.setArcWidth(width);
                mTexto.setArcHeight(height);
                updateText();
            }
        });
        btnBack.setOnClickListener(v -> bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN));

        // Starts from fresh ArcTextData when the text has none, otherwise from getCopy of its
        // data; this is what onDestroy compares against.
        mArcTextData = new ArcTextData();

        if (mTexto.getArcTextData() != null)
            mArcTextData = mTexto.getArcTextData().getCopy();

        // A straight text is switched to an arc and gets a full updateUI; one already on an arc
        // only needs its path rebuilt and the main layer redrawn.
        if (!mTexto.isArc()) {
            mTexto.setTextArc(true);
            mTexto.updatePath();
            mMainActivity.mDocumento.getMainLayer().setDrawArcText(true, mTexto);
            mMainActivity.mDocumento.updateUI();
        } else {
            mTexto.updatePath();
            mMainActivity.mDocumento.getMainLayer().setDrawArcText(true, mTexto);
            mMainActivity.mDocumento.getMainLayer().invalidate();
        }

        // Runs after every listener is attached; its setValue calls report fromUser false, so they
        // fill the controls without writing back to the Texto.
        updateData();
    }

    // Keeps at most one listener on the document: the previous one is removed before the new one
    // is added, and null only removes.
    private void setDocumentLayoutListener(View.OnLayoutChangeListener listener) {
        if (mLayoutListener != null)
            mMainActivity.mDocumento.removeOnLayoutChangeListener(mLayoutListener);
        mLayoutListener = listener;
        if (listener != null)
            mMainActivity.mDocumento.addOnLayoutChangeListener(listener);
    }

    @Override
    public void onDestroyView() {
        // Detaches the document listener before the view goes, so it no longer refers to the
        // destroyed fields.
        setDocumentLayoutListener(null);
        super.onDestroyView();
    }

    private void updateText() {
        // The path is rebuilt first so the arc layer and the selection are refreshed from the new
        // shape.
        mTexto.updatePath();
        mMainActivity.mDocumento.getMainLayer().setDrawArcText(true, mTexto);
        mMainActivity.mDocumento.getFormasSelected().update();
        mMainActivity.mDocumento.updateUI();
    }

    private void updateData() {
        // Inverse of the slider mappings: an angle position of 0.2493 shows as 90, and a radius of
        // 1.0 as 100.
        float i = mTexto.getArcAnglePos() / 0.00277f;
        sliderAngle.setValue(i);
        inputAngle.setText(String.format(Locale.US,"%.2f", i));

        float i1 = mTexto.getDistanceArc() / 0.01f;
        sliderDistance.setValue(i1);
        inputDistance.setText(String.format(Locale.US,"%.2f", i1));

        float i2 = mTexto.getArcRadius() / 0.01f;
        sliderRadius.setValue(i2);
        inputRadius.setText(String.format(Locale.US,"%.2f", i2));

        // Width is checked before height: width 0.6 gives (1 - 0.6) / -0.01 = -40, height 0.7
        // gives 30, and both at 1 give 0.
        float i3 = 0f;
        if (mTexto.getArcWidth() < 1f) {
            i3 = (1f - mTexto.getArcWidth()) / -0.01f;
        } else if (mTexto.getArcHeight() < 1f) {
            i3 = (1f - mTexto.getArcHeight()) / 0.01f;
        }

        sliderEllipse.setValue(i3);
        inputEllipse.setText(String.format(Locale.US,"%.2f", i3));
    }

    // Sets only the controls; the button handler has already reset the model through resetArc.
    private void resetValues() {
        sliderAngle.setValue(0f);
        inputAngle.setText(String.format(Locale.US,"%.2f", 0f));

        sliderDistance.setValue(0f);
        inputDistance.setText(String.format(Locale.US,"%.2f", 0f));

        sliderEllipse.setValue(0f);
        inputEllipse.setText(String.format(Locale.US,"%.2f", 0f));

        sliderRadius.setValue(100f);
        inputRadius.setText(String.format(Locale.US,"%.2f", 100f));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Nothing was set up when the sheet was opened without a text
        if (mArcTextData == null) {
            return;
        }

        // When the arc settings differ from the snapshot, crdApplyChange.applyArcText receives the
        // document, the text and the snapshot, and setUndoX(1) is called on the document's edition
        // store.
        if (!mArcTextData.equals(mTexto.getArcTextData())) {
            crdApplyChange.applyArcText(mMainActivity.mDocumento, mTexto, mArcTextData);
            mMainActivity.mDocumento.getSaveEditions().setUndoX(1);
        }

        // Restores what opening changed: the selection mark goes back on and arc drawing goes off
        // with no text, followed by a redraw.
        mMainActivity.mDocumento.getFormasSelected().isDrawMark = true;
        mMainActivity.mDocumento.getMainLayer().setDrawArcText(false, null);
        mMainActivity.mDocumento.getFormasSelected().update();
        mMainActivity.mDocumento.getMainLayer().invalidate();
    }
}
