/*
 * A panel for moving the selected shapes to a typed position. It shows the selection's top-left
 * bound converted into the document's unit and holds it in mPosX/mPosY. Typed text is committed
 * into those fields in three ways: an editor action, loss of focus, or the document view growing
 * taller while the field is focused. On Apply, the stored values are turned back into pixels and
 * the selection is translated by the difference, or duplicated and then translated. Selection
 * changes refresh the fields, and the layout listeners are removed when the panel is detached.
 */
package br.com.midanix.tools;

import android.app.Activity;
import android.content.Context;
import android.graphics.Matrix;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import br.com.midanix.MainActivity;
import br.com.midanix.R;
import br.com.midanix.crd.crdApplyChange;
import br.com.midanix.crd.crdFormas;
import br.com.midanix.crd.crdMath;
import br.com.midanix.draw.Forma;
import br.com.midanix.draw.FormasSelected;
import br.com.midanix.enums.enumDoc;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.Locale;

public class ToolPosition extends LinearLayout {

    private final MainActivity mMainActivity;
    private final TextInputEditText inputPosX, inputPosY;
    /**
     * Mirrored into the document through setDuplicate whenever the checkbox changes.
     */
    private boolean isDuplicate = false;
    /**
     * Last committed position in document units. When new text fails to parse, the field is
     * restored to this value.
     */
    private float mPosX = 0f, mPosY = 0f;
    /**
     * Kept in fields so the next touch, the listener itself, or onDetachedFromWindow can remove
     * the exact instance that was added.
     */
    private View.OnLayoutChangeListener mLayoutListenerX, mLayoutListenerY;

    public ToolPosition(MainActivity activity) {
        super(activity);
        this.mMainActivity = activity;

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.tool_position, this, true);

        inputPosX = findViewById(R.id.input_x_toolposition);
        inputPosY = findViewById(R.id.input_y_toolposition);

        TextInputLayout textLayoutX = findViewById(R.id.inputLayout_x_toolposition);
        TextInputLayout textLayoutY = findViewById(R.id.inputLayout_y_toolposition);
        CheckBox cbDuplicate = findViewById(R.id.cb_duplicate_toolposition);
        Button btnApply = findViewById(R.id.btn_apply_toolposition);

        // Lowercasing with Locale.ROOT keeps the suffix independent of the device locale's casing
        // rules.
        String unit = String.valueOf(activity.mDocumento.getUnits()).toLowerCase(Locale.ROOT);
        textLayoutX.setSuffixText(unit);
        textLayoutY.setSuffixText(unit);

        cbDuplicate.setOnCheckedChangeListener((compoundButton, b) -> {
            isDuplicate = b;
            mMainActivity.mDocumento.setDuplicate(isDuplicate);
        });

        // Commits X when the keyboard's Next action is pressed.
        inputPosX.setOnEditorActionListener((view, i, keyEvent) -> {
            if(i == EditorInfo.IME_ACTION_NEXT) {
                try {
                    // Text is formatted with Locale.US so the decimal point is always ".", which
                    // Float.parseFloat needs when it reads the text back. For example, "12.345"
                    // becomes 12.35, while "abc" or "" throws and the previous mPosX is shown
                    // again.
                    mPosX = Float.parseFloat(String.valueOf(inputPosX.getText()));
                    String pos = String.format(Locale.US, "%.2f", mPosX);
                    inputPosX.setText(pos);
                } catch (NumberFormatException e) {
                    String pos = String.format(Locale.US, "%.2f", mPosX);
                    inputPosX.setText(pos);
                }
            }
            // Returning false leaves the action unconsumed, so the default Next behaviour still
            // moves focus.
            return false;
        });
        inputPosX.setOnTouchListener((view, motionEvent) -> {
            if(motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN) {
                // A listener is added on every touch-down, replacing the previous one, and removed
                // once the keyboard closes or the panel is detached.
                mMainActivity.mDocumento.removeOnLayoutChangeListener(mLayoutListenerX);
                mLayoutListenerX = (view1, i, i1, i2, i3, i4, i5, i6, i7) -> {
                    // bottom grew back: the soft keyboard was closed
                    boolean keyboardUp = false;
                    // Layout changes are ignored unless this field has focus. i3 is the new bottom
                    // and i7 the old bottom.
                    if(inputPosX.isFocused()) {
                        if(i3 > i7) keyboardUp = true;
                    }

                    if(keyboardUp) {
                        try {
                            mPosX = Float.parseFloat(String.valueOf(inputPosX.getText()));
                            String pos = String.format(Locale.US, "%.2f", mPosX);
                            inputPosX.setText(pos);
                        } catch (NumberFormatException e) {
                            String pos = String.format(Locale.US, "%.2f", mPosX);
                            inputPosX.setText(pos);
                        }
                        // Removing itself after committing makes the listener act only once per
                        // touch.
                        inputPosX.clearFocus();
                        mMainActivity.mDocumento.removeOnLayoutChangeListener(mLayoutListenerX);
                    }
                };
                mMainActivity.mDocumento.addOnLayoutChangeListener(mLayoutListenerX);
            }
            // The touch is not consumed, so the field still receives focus and cursor placement.
            return false;
        });
        // Commits on focus loss, which also covers clearFocus calls made elsewhere in this panel.
        inputPosX.setOnFocusChangeListener((view, b) -> {
            if(!b) {
                try {
                    mPosX = Float.parseFloat(String.valueOf(inputPosX.getText()));
                    String pos = String.format(Locale.US, "%.2f", mPosX);
                    inputPosX.setText(pos);
                } catch (NumberFormatException e) {
                    String pos = String.format(Locale.US, "%.2f", mPosX);
                    inputPosX.setText(pos);
                }
            }
        });

        inputPosY.setOnEditorActionListener((view, i, keyEvent) -> {
            if(i == EditorInfo.IME_ACTION_DONE) {
                try {
                    mPosY = Float.parseFloat(String.valueOf(inputPosY.getText()));
                    String pos = String.format(Locale.US, "%.2f", mPosY);
                    inputPosY.setText(pos);
                } catch (NumberFormatException e) {
                    String pos = String.format(Locale.US, "%.2f", mPosY);
                    inputPosY.setText(pos);
                }
                // Clearing focus also fires the Y focus listener, which parses the already
                // formatted text again.
                inputPosY.clearFocus();
            }
            return false;
        });
        inputPosY.setOnTouchListener((view, motionEvent) -> {
            if(motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN) {
                mMainActivity.mDocumento.removeOnLayoutChangeListener(mLayoutListenerY);
                mLayoutListenerY = (view1, i, i1, i2, i3, i4, i5, i6, i7) -> {
                    // bottom grew back: the soft keyboard was closed
                    boolean keyboardUp = false;
                    if(inputPosY.isFocused()) {
                        if(i3 > i7) keyboardUp = true;
                    }

                    if(keyboardUp) {
                        try {
                            mPosY = Float.parseFloat(String.valueOf(inputPosY.getText()));
                            String pos = String.format(Locale.US, "%.2f", mPosY);
                            inputPosY.setText(pos);
                        } catch (NumberFormatException e) {
                            String pos = String.format(Locale.US, "%.2f", mPosY);
                            inputPosY.setText(pos);
                        }
                        inputPosY.clearFocus();
                        mMainActivity.mDocumento.removeOnLayoutChangeListener(mLayoutListenerY);
                    }
                };
                mMainActivity.mDocumento.addOnLayoutChangeListener(mLayoutListenerY);
            }
            return false;
        });
        // Same commit-on-blur logic as X, using mPosY as the fallback.
        inputPosY.setOnFocusChangeListener((view, b) -> {
            if(!b) {
                try {
                    mPosY = Float.parseFloat(String.valueOf(inputPosY.getText()));
                    String pos = String.format(Locale.US, "%.2f", mPosY);
                    inputPosY.setText(pos);
                } catch (NumberFormatException e) {
                    String pos = String.format(Locale.US, "%.2f", mPosY);
                    inputPosY.setText(pos);
                }
            }
        });

        btnApply.setOnClickListener(view -> {
            // Clearing focus first fires the focus listeners, so any pending typing reaches
            // mPosX/mPosY before they are read below.
            clearAllFocus();
            FormasSelected selected = mMainActivity.mDocumento.getFormasSelected();
            if(selected.isSelected()) {
                float posX = selected.getBounds().left;
                float posY = selected.getBounds().top;
                // Passes the document unit and then PX, the reverse of updateFormaSelect, so that
                // both the target and the current bounds are compared in pixels.
                float px = crdMath.convertUnit(mMainActivity.mDocumento.getUnits(), enumDoc.Units.PX, mPosX);
                float py = crdMath.convertUnit(mMainActivity.mDocumento.getUnits(), enumDoc.Units.PX, mPosY);

                // Exact float comparison: when the target equals the current bounds, nothing is
                // changed and setUndoX is not called.
                if(posX != px || posY != py) {
                    // The offset is target minus current. For example, with bounds.left at 100 px
                    // and a target of 150 px, the shapes move by 50 px.
                    float x = px - posX;
                    float y = py - posY;

                    Matrix matrix = new Matrix();
                    matrix.setTranslate(x, y);
                    // The duplicate path calls applyDuplicateFormas, translates every Forma in the
                    // selection and then the selection itself, and refreshes the fields. The plain
                    // path passes the matrix to applyTranslate and moves the selection.
                    if(isDuplicate) {
                        crdApplyChange.applyDuplicateFormas(mMainActivity.mDocumento);
                        mMainActivity.mDocumento.getSaveEditions().setUndoX(1);
                        for (Forma forma : selected.getFormas()) {
                            forma.setTranslate(matrix);
                        }
                        selected.Move(matrix);
                        updateFormaSelect();
                    } else {
                        crdApplyChange.applyTranslate(mMainActivity.mDocumento, matrix);
                        mMainActivity.mDocumento.getSaveEditions().setUndoX(1);
                        selected.Move(matrix);
                    }
                    mMainActivity.mDocumento.updateUI();
                }
            }
        });

        // Activates touch handling in the select tool, sets the toolbox icon, fills the fields
        // from the current selection, and subscribes to later selection changes.
        mMainActivity.mDocumento.getToolSelect().registerTouch();
        activity.mainBinding.actionbar.ibActionbarIconToolbox.setImageResource(R.drawable.ic_handle_center);
        updateFormaSelect();
        registerSelectFormaListener();
    }

    public void registerSelectFormaListener() {
        // Every selection change reported through crdFormas refreshes the fields. Each call to
        // this method adds another listener.
        crdFormas.addOnSelectFormaListener(selected -> updateFormaSelect());
    }

    public void updateFormaSelect() {
        FormasSelected selected = mMainActivity.mDocumento.getFormasSelected();
        // With no selection, the fields and mPosX/mPosY keep their old values.
        if(!selected.isSelected()) return;

        // Converts the pixel bounds into the document unit. Any uncommitted text in the fields is
        // overwritten.
        mPosX = crdMath.convertUnit(enumDoc.Units.PX, mMainActivity.mDocumento.getUnits(), selected.getBounds().left);
        mPosY = crdMath.convertUnit(enumDoc.Units.PX, mMainActivity.mDocumento.getUnits(), selected.getBounds().top);

        String pos = String.format(Locale.US, "%.2f", mPosX);
        inputPosX.setText(pos);
        pos = String.format(Locale.US, "%.2f", mPosY);
        inputPosY.setText(pos);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaches whichever layout listeners are still registered, so none stay on the document
        // after the panel is gone.
        mMainActivity.mDocumento.removeOnLayoutChangeListener(mLayoutListenerX);
        mMainActivity.mDocumento.removeOnLayoutChangeListener(mLayoutListenerY);
    }

    /**
     * Hides the soft keyboard and clears focus for whichever field has it. The clearFocus call
     * triggers that field's focus listener, which commits its text.
     */
    private void clearAllFocus() {
        if(inputPosX.isFocused()) {
            InputMethodManager imm = (InputMethodManager) mMainActivity.getSystemService(
                    Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(inputPosX.getWindowToken(), 0);
            inputPosX.clearFocus();
        }
        if(inputPosY.isFocused()) {
            InputMethodManager imm = (InputMethodManager) mMainActivity.getSystemService(
                    Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(inputPosY.getWindowToken(), 0);
            inputPosY.clearFocus();
        }
    }
}
