/*
 * A move panel that lets the user type a horizontal and a vertical offset in the document's
 * current unit and shift the current selection by them. Each arrow button moves along one axis,
 * and the apply button moves along both at once. Typed text is parsed into mPosX and mPosY in
 * three cases: when the keyboard action fires, when the field loses focus, or when the document's
 * layout grows taller while the field still has focus. Text that does not parse falls back to the
 * last good value, and each field is redrawn with two decimals. Every button converts the stored
 * offset to pixels, builds a translation Matrix, records the edit through crdApplyChange and the
 * save-editions object, then moves the selection and refreshes the document. The duplicate
 * checkbox switches every button to a copy-then-move path and mirrors its state onto the document.
 */
package br.com.midanix.tools;

import static br.com.midanix.enums.enumDoc.Units.PX;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Matrix;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import br.com.midanix.MainActivity;
import br.com.midanix.R;
import br.com.midanix.crd.crdApplyChange;
import br.com.midanix.crd.crdMath;
import br.com.midanix.draw.Forma;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.Locale;

public class ToolMove extends LinearLayout {
    private final MainActivity mMainActivity;
    private final TextInputEditText inputPosX;
    private final TextInputEditText inputPosY;
    /**
     * These hold the last successfully parsed offsets in document units. They start at zero, and a
     * zero value makes the matching buttons return without doing anything.
     */
    private float mPosX = 0;
    private float mPosY = 0;
    /**
     * This is a local copy of the checkbox state, read by every button to choose between the
     * duplicate path and the plain translate path.
     */
    private boolean isDuplicate = false;
    /**
     * These are the layout listeners hung on the document by the touch handlers. Each field keeps
     * at most one, because the old one is removed before a new one is added, and both are removed
     * when this view is detached.
     */
    private View.OnLayoutChangeListener mLayoutListenerX;
    private View.OnLayoutChangeListener mLayoutListenerY;


    public ToolMove(MainActivity activity) {
        super(activity);

        mMainActivity = activity;

        // Inflating with attachToRoot set to true makes this LinearLayout the parent of the
        // inflated views, so the findViewById calls below search those children.
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.tool_move, this,true);

        inputPosX    = findViewById(R.id.input_x_toolmove);
        inputPosY    = findViewById(R.id.input_y_toolmove);

        TextInputLayout inputPosXLayout = findViewById(R.id.inputLayout_x_toolmove);
        TextInputLayout inputPosYLayout = findViewById(R.id.inputLayout_y_toolmove);

        CheckBox        cbDuplicate = findViewById(R.id.cb_duplicate_toolmove);
        ImageButton     btnLeft     = findViewById(R.id.btn_left_toolmove);
        ImageButton     btnUp       = findViewById(R.id.btn_up_toolmove);
        ImageButton     btnDown     = findViewById(R.id.btn_down_toolmove);
        ImageButton     btnRight    = findViewById(R.id.btn_right_toolmove);
        Button          btnApply    = findViewById(R.id.btn_apply_toolmove);

        // The unit enum's name is lowercased and shown as the suffix on both fields; for example,
        // PX is shown as px.
        String units = String.valueOf(mMainActivity.mDocumento.getUnits()).toLowerCase(Locale.ROOT);

        inputPosXLayout.setSuffixText(units);
        inputPosYLayout.setSuffixText(units);

        // Besides updating isDuplicate, the new state is pushed to the document, and close later
        // resets the document's flag to false.
        cbDuplicate.setOnCheckedChangeListener((compoundButton, b) -> {
            isDuplicate = b;
            mMainActivity.mDocumento.setDuplicate(isDuplicate);
        });

        // X is the first field, so it commits on the Next action. Returning false leaves the
        // action unconsumed, so the editor still moves focus on to the Y field.
        inputPosX.setOnEditorActionListener((textView, actionId, keyEvent) -> {
            if (actionId == EditorInfo.IME_ACTION_NEXT){
                try {
                    // Locale.US keeps the decimal point as a dot. For input 3.456 the field then
                    // shows 3.46.
                    mPosX = Float.parseFloat(String.valueOf(inputPosX.getText()));
                    String posx = String.format(Locale.US, "%.2f", mPosX);
                    inputPosX.setText(posx);
                } catch (NumberFormatException e){
                    // Empty or unparsable text such as abc throws NumberFormatException, so mPosX
                    // keeps its previous value and the field is rewritten with it.
                    String posx = String.format(Locale.US, "%.2f", mPosX);
                    inputPosX.setText(posx);
                }
            }
            return false;
        });

        // A tap only arms the keyboard watcher. Returning false lets the field still handle the
        // tap and take focus.
        inputPosX.setOnTouchListener((v, event) -> {
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                // The document growing taller means the soft keyboard was hidden
                mMainActivity.mDocumento.removeOnLayoutChangeListener(mLayoutListenerX);
                // The new listener compares the document's new bottom edge with the old one. For
                // example, a bottom that goes from 1200 to 1800 while X has focus commits the text
                // and drops focus.
                mLayoutListenerX = (view, l, t, r, b, oL, oT, oR, oB) -> {
                    boolean isFocused = inputPosX.isFocused();
                    boolean keyboardClosed = b > oB;
                    if (isFocused && keyboardClosed) {
                        try {
                            mPosX = Float.parseFloat(String.valueOf(inputPosX.getText()));
                            String posx = String.format(Locale.US, "%.2f", mPosX);
                            inputPosX.setText(posx);
                        } catch (NumberFormatException e) {
                            String posx = String.format(Locale.US, "%.2f", mPosX);
                            inputPosX.setText(posx);
                        }
                        // Clearing focus also fires the focus listener below, which parses the
                        // same text again and gets the same result.
                        inputPosX.clearFocus();
                    }
                };
                mMainActivity.mDocumento.addOnLayoutChangeListener(mLayoutListenerX);
            }
            return false;
        });

        // Losing focus by any route, including clearAllFocus, commits the typed value into mPosX.
        inputPosX.setOnFocusChangeListener((view, focused) -> {
            if (!focused){
                try {
                    mPosX = Float.parseFloat(String.valueOf(inputPosX.getText()));
                    String posx = String.format(Locale.US, "%.2f", mPosX);
                    inputPosX.setText(posx);
                } catch (NumberFormatException e){
                    String posx = String.format(Locale.US, "%.2f", mPosX);
                    inputPosX.setText(posx);
                }
            }
        });

        // Y is the last field, so it commits on the Done action and then drops its own focus.
        inputPosY.setOnEditorActionListener((textView, actionId, keyEvent) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE){
                try {
                    mPosY = Float.parseFloat(String.valueOf(inputPosY.getText()));
                    String posy = String.format(Locale.US, "%.2f", mPosY);
                    inputPosY.setText(posy);
                } catch (NumberFormatException e){
                    String posy = String.format(Locale.US, "%.2f", mPosY);
                    inputPosY.setText(posy);
                }
                inputPosY.clearFocus();
            }
            return false;
        });

        inputPosY.setOnTouchListener((v, event) -> {
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                // The document growing taller means the soft keyboard was hidden
                mMainActivity.mDocumento.removeOnLayoutChangeListener(mLayoutListenerY);
                // This mirrors the X watcher but commits into mPosY.
                mLayoutListenerY = (view, l, t, r, b, oL, oT, oR, oB) -> {
                    boolean isFocused = inputPosY.isFocused();
                    boolean keyboardClosed = b > oB;
                    if (isFocused && keyboardClosed) {
                        try {
                            mPosY = Float.parseFloat(String.valueOf(inputPosY.getText()));
                            String posy = String.format(Locale.US, "%.2f", mPosY);
                            inputPosY.setText(posy);
                        } catch (NumberFormatException e) {
                            String posy = String.format(Locale.US, "%.2f", mPosY);
                            inputPosY.setText(posy);
                        }
                        inputPosY.clearFocus();
                    }
                };
                mMainActivity.mDocumento.addOnLayoutChangeListener(mLayoutListenerY);
            }
            return false;
        });

        inputPosY.setOnFocusChangeListener((view, focused) -> {
            if (!focused){
                try {
                    mPosY = Float.parseFloat(String.valueOf(inputPosY.getText()));
                    String posy = String.format(Locale.US, "%.2f", mPosY);
                    inputPosY.setText(posy);
                } catch (NumberFormatException e){
                    String posy = String.format(Locale.US, "%.2f", mPosY);
                    inputPosY.setText(posy);
                }
            }
        });

        // Both fields start out showing 0.00, matching the zero offsets.
        inputPosX.setText(String.format(Locale.US, "%.2f", mPosX));
        inputPosY.setText(String.format(Locale.US, "%.2f", mPosY));

        // clearAllFocus runs first so that a value still being typed is committed through the
        // focus listeners before mPosX is read.
        btnLeft.setOnClickListener(view -> {
            clearAllFocus();

            // A zero offset produces no movement, so nothing is recorded or redrawn.
            if (mPosX == 0)
                return;

            Matrix matrix = new Matrix();
            // The offset is converted from document units to pixels and then negated, giving
            // leftward motion.
            matrix.setTranslate(crdMath.convertUnit(mMainActivity.mDocumento.getUnits(),
                    PX, mPosX) * -1,0);

            // In duplicate mode, applyDuplicateFormas runs first, then the counter is set, and
            // then the matrix is set on each currently selected Forma. Otherwise applyTranslate
            // receives the matrix before the counter is set.
            if (isDuplicate){
                crdApplyChange.applyDuplicateFormas(mMainActivity.mDocumento);
                mMainActivity.mDocumento.getSaveEditions().setUndoX(1);
                for (Forma forma : mMainActivity.mDocumento.getFormasSelected().getFormas())
                    forma.setTranslate(matrix);
            } else {
                crdApplyChange.applyTranslate(mMainActivity.mDocumento, matrix);
                mMainActivity.mDocumento.getSaveEditions().setUndoX(1);
            }

            // Both paths end by moving the selection by the same matrix and redrawing the
            // document.
            mMainActivity.mDocumento.getFormasSelected().Move(matrix);
            mMainActivity.mDocumento.updateUI();
        });

        // Canvas y grows downward, so Up negates the converted Y offset while Down uses it
        // unchanged.
        btnUp.setOnClickListener(view -> {
            clearAllFocus();

            if (mPosY == 0)
                return;

            Matrix matrix = new Matrix();
            matrix.setTranslate(0,
                    crdMath.convertUnit(mMainActivity.mDocumento.getUnits(), PX, mPosY) * -1);

            if (isDuplicate){
                crdApplyChange.applyDuplicateFormas(mMainActivity.mDocumento);
                mMainActivity.mDocumento.getSaveEditions().setUndoX(1);
                for (Forma forma : mMainActivity.mDocumento.getFormasSelected().getFormas())
                    forma.setTranslate(matrix);
            } else {
                crdApplyChange.applyTranslate(mMainActivity.mDocumento, matrix);
                mMainActivity.mDocumento.getSaveEditions().setUndoX(1);
            }

            mMainActivity.mDocumento.getFormasSelected().Move(matrix);
            mMainActivity.mDocumento.updateUI();
        });

        // This handler has the same flow as Up but with a positive Y translation.
        btnDown.setOnClickListener(view -> {
            clearAllFocus();

            if (mPosY == 0)
                return;

            Matrix matrix = new Matrix();
            matrix.setTranslate(0, crdMath.convertUnit(mMainActivity.mDocumento.getUnits(),
                    PX, mPosY));

            if (isDuplicate){
                crdApplyChange.applyDuplicateFormas(mMainActivity.mDocumento);
                mMainActivity.mDocumento.getSaveEditions().setUndoX(1);
                for (Forma forma : mMainActivity.mDocumento.getFormasSelected().getFormas())
                    forma.setTranslate(matrix);
            } else {
                crdApplyChange.applyTranslate(mMainActivity.mDocumento, matrix);
                mMainActivity.mDocumento.getSaveEditions().setUndoX(1);
            }

            mMainActivity.mDocumento.getFormasSelected().Move(matrix);
            mMainActivity.mDocumento.updateUI();
        });

        // This handler has the same flow as Left but with a positive X translation.
        btnRight.setOnClickListener(view -> {
            clearAllFocus();

            if (mPosX == 0)
                return;

            Matrix matrix = new Matrix();
            matrix.setTranslate(crdMath.convertUnit(mMainActivity.mDocumento.getUnits(),
                    PX, mPosX), 0);

            if (isDuplicate){
                crdApplyChange.applyDuplicateFormas(mMainActivity.mDocumento);
                mMainActivity.mDocumento.getSaveEditions().setUndoX(1);
                for (Forma forma : mMainActivity.mDocumento.getFormasSelected().getFormas())
                    forma.setTranslate(matrix);
            } else {
                crdApplyChange.applyTranslate(mMainActivity.mDocumento, matrix);
                mMainActivity.mDocumento.getSaveEditions().setUndoX(1);
            }

            mMainActivity.mDocumento.getFormasSelected().Move(matrix);
            mMainActivity.mDocumento.updateUI();
        });

        // This runs when at least one offset is nonzero and translates on both axes. For example,
        // mPosX 2 and mPosY -1 move right by two units and up by one unit, each converted to
        // pixels.
        btnApply.setOnClickListener(view -> {
            clearAllFocus();

            if (mPosX == 0 && mPosY == 0)
                return;

            Matrix matrix = new Matrix();
            matrix.setTranslate(crdMath.convertUnit(mMainActivity.mDocumento.getUnits(),
                    PX, mPosX),
                    crdMath.convertUnit(mMainActivity.mDocumento.getUnits(), PX, mPosY));

            if (isDuplicate){
                crdApplyChange.applyDuplicateFormas(mMainActivity.mDocumento);
                mMainActivity.mDocumento.getSaveEditions().setUndoX(1);
                for (Forma forma : mMainActivity.mDocumento.getFormasSelected().getFormas())
                    forma.setTranslate(matrix);
            } else {
                crdApplyChange.applyTranslate(mMainActivity.mDocumento, matrix);
                mMainActivity.mDocumento.getSaveEditions().setUndoX(1);
            }

            mMainActivity.mDocumento.getFormasSelected().Move(matrix);
            mMainActivity.mDocumento.updateUI();
        });

        // Once everything is wired, registerTouch is called on the document's select tool, and the
        // action bar icon becomes the move icon tinted white.
        activity.mDocumento.getToolSelect().registerTouch();
        activity.mainBinding.actionbar.ibActionbarIconToolbox.setImageTintList(ColorStateList.valueOf(Color.WHITE));
        activity.mainBinding.actionbar.ibActionbarIconToolbox.setImageResource(R.drawable.ic_move);
    }

    /**
     * This hides the soft keyboard for whichever field has focus and then drops that focus, which
     * makes the field's focus listener commit its text.
     */
    private void clearAllFocus()
    {
        if (inputPosX.isFocused()){
            InputMethodManager imm = (InputMethodManager) mMainActivity
                    .getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(inputPosX.getWindowToken(), 0);
            inputPosX.clearFocus();
        }
        if (inputPosY.isFocused()){
            InputMethodManager imm = (InputMethodManager) mMainActivity
                    .getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(inputPosY.getWindowToken(), 0);
            inputPosY.clearFocus();
        }
    }

    /**
     * Removing both listeners stops the document from keeping lambdas that reference this view
     * after it leaves the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mMainActivity.mDocumento != null) {
            mMainActivity.mDocumento.removeOnLayoutChangeListener(mLayoutListenerX);
            mMainActivity.mDocumento.removeOnLayoutChangeListener(mLayoutListenerY);
        }
    }

    /**
     * This resets the document's duplicate flag whatever the checkbox shows, and hides the
     * keyboard using this panel's window token.
     */
    public void close()
    {
        mMainActivity.mDocumento.setDuplicate(false);

        InputMethodManager imm = (InputMethodManager) mMainActivity.getSystemService(
                Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(this.getWindowToken(), 0);
    }

    /**
     * The panel consumes every touch that reaches it, so the touch does not fall through to the
     * views underneath.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

}
