/*
 * Provides a resize panel that changes the size of the selected shapes either from typed width and
 * height values or by dragging around the selection on the document. Typed values are reformatted
 * to two decimals and fall back to the last known size held in mWidth and mHeight when they don't
 * parse. applyChange turns the fields into a size change anchored at the top-left corner or the
 * centre, optionally calling applyDuplicateFormas first. A drag goes through the document touch
 * listener: a press picks a handle with selectAncorPoint, each move calls ResizeSelection with the
 * step since the last event, and lifting the finger commits the scale gathered in mMatrixResize.
 * The proportional, symmetric and duplicate checkboxes set flags that both paths read.
 */
package br.com.midanix.tools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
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
import br.com.midanix.crd.crdValues;
import br.com.midanix.draw.Forma;
import br.com.midanix.draw.FormasSelected;
import br.com.midanix.enums.enumTools;
import br.com.midanix.views.Documento;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.Locale;

/**
 * Panel view inflated from its own layout; its constructor also takes over the document's touch
 * listener, so drags on the document resize the selection while this panel exists.
 */
public class ToolResize extends LinearLayout {

    private final TextInputEditText inputWidth;
    private final TextInputEditText inputHeight;

    private final MainActivity mMainActivity;
    private final Documento mDocumento;

    /**
     * Handle chosen on ACTION_DOWN; ResizeSelection reads it to decide which edges move and where
     * the pivot lies.
     */
    private enumTools.PointResize mPointResize;
    /**
     * Slot 0 holds the last touch point in document coordinates, so each ACTION_MOVE yields only
     * the step since the previous event.
     */
    private final PointF[] pointsMove = new PointF[2];
    /**
     * Last size applied or read from the selection; used to restore a field whose text doesn't
     * parse and, in proportional mode, to see which field the user changed.
     */
    private float mWidth,mHeight;
    /**
     * Kept so the touch listeners can remove the previous one before adding a new one, and so
     * onDetachedFromWindow can remove both from the document.
     */
    private View.OnLayoutChangeListener mWidthLayoutListener, mHeightLayoutListener;
    /**
     * Mirrors of the three checkboxes; they start false and change only through the checkbox
     * listeners.
     */
    private boolean isProportional = false,
                    isSymmetric = false,
                    isDuplicate = false;

    /**
     * Product of every incremental scale in the current drag; it is reset after a drag is
     * committed and after a two-finger gesture ends.
     */
    private final Matrix mMatrixResize = new Matrix();

    public ToolResize(MainActivity mainActivity) {
        super(mainActivity);
        this.mMainActivity = mainActivity;
        this.mDocumento = mainActivity.mDocumento;

        LayoutInflater layoutInflater = (LayoutInflater) mainActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Attaching to this view with attachToRoot true makes the layout's views children of the
        // panel, so the findViewById calls below search inside it.
        layoutInflater.inflate(R.layout.tool_resize, this, true);

        inputWidth = findViewById(R.id.input_width_toolresize);
        inputHeight = findViewById(R.id.input_height_toolresize);
        CheckBox checkBoxProportional = findViewById(R.id.cb_proportional_toolresize);
        CheckBox checkBoxSymmetric = findViewById(R.id.cb_symmetric_toolresize);
        CheckBox checkBoxDuplicate = findViewById(R.id.cb_duplicate_toolresize);
        TextInputLayout inputLayoutWidth = findViewById(R.id.inputLayout_width_toolresize);
        TextInputLayout inputLayoutHeight = findViewById(R.id.inputLayout_height_toolresize);
        Button btnApply = findViewById(R.id.btn_apply_toolresize);

        // The document's units enum, lowercased, becomes the suffix shown after both numbers.
        String suffixText = String.valueOf(mDocumento.getUnits()).toLowerCase(Locale.ROOT);
        inputLayoutWidth.setSuffixText(suffixText);
        inputLayoutHeight.setSuffixText(suffixText);

        // The flags are read when a size is applied or a drag moves, so ticking a box changes the
        // next action and doesn't resize anything by itself.
        checkBoxProportional.setOnCheckedChangeListener((buttonView, isChecked) -> isProportional = isChecked);
        checkBoxSymmetric.setOnCheckedChangeListener((buttonView, isChecked) -> isSymmetric = isChecked);
        checkBoxDuplicate.setOnCheckedChangeListener((buttonView, isChecked) -> isDuplicate = isChecked);

        // On the keyboard's Next action the width text is reformatted; returning false leaves the
        // default handling, so focus still moves on.
        inputWidth.setOnEditorActionListener((v, actionId, event) -> {
            if(actionId == EditorInfo.IME_ACTION_NEXT){
                try{
                    // Locale.US keeps a dot as the decimal separator, matching what
                    // Float.parseFloat accepts when the text is read back.
                    String s = String.format(Locale.US,"%.2f",Float.parseFloat(String.valueOf(inputWidth.getText())));
                    inputWidth.setText(s);
                } catch (NumberFormatException ignore){
                    // Text that isn't a number, including an empty field, is replaced by the last
                    // known width.
                    String s = String.format(Locale.US,"%.2f",mWidth);
                    inputWidth.setText(s);
                }
            }
            return false;
        });
        // On each press in the field a fresh layout listener replaces the previous one, so at most
        // one width listener stays on the document.
        inputWidth.setOnTouchListener((v, event) -> {
            if(event.getActionMasked() == MotionEvent.ACTION_DOWN){
                mMainActivity.mDocumento.removeOnLayoutChangeListener(mWidthLayoutListener);
                mMainActivity.mDocumento.addOnLayoutChangeListener(mWidthLayoutListener = (v12, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
                    if(inputWidth.isFocused()){
                        // Acts only when the document's bottom grows while the field still has
                        // focus; the text is normalised and focus dropped, which also fires the
                        // focus listener below.
                        if(bottom > oldBottom) {
                            try {
                                String s = String.format(Locale.US, "%.2f", Float.parseFloat(String.valueOf(inputWidth.getText())));
                                inputWidth.setText(s);
                            } catch (NumberFormatException ignore) {
                                String s = String.format(Locale.US, "%.2f", mWidth);
                                inputWidth.setText(s);
                            }
                            inputWidth.clearFocus();
                        }
                    }
                });
            }
            return false;
        });
        // Losing focus normalises the text the same way, so the field holds a two-decimal number
        // or the previous width once editing ends.
        inputWidth.setOnFocusChangeListener((v, hasFocus) -> {
            if(!hasFocus){
                try{
                    String s = String.format(Locale.US,"%.2f",Float.parseFloat(String.valueOf(inputWidth.getText())));
                    inputWidth.setText(s);
                } catch (NumberFormatException ignore){
                    String s = String.format(Locale.US,"%.2f",mWidth);
                    inputWidth.setText(s);
                }
            }
        });
        // The height field answers Done rather than Next and clears its own focus after
        // normalising, so the focus listener normalises it again.
        inputHeight.setOnEditorActionListener((v, actionId, event) -> {
            if(actionId == EditorInfo.IME_ACTION_DONE){
                try{
                    String s = String.format(Locale.US,"%.2f",Float.parseFloat(String.valueOf(inputHeight.getText())));
                    inputHeight.setText(s);
                } catch (NumberFormatException ignore){
                    String s = String.format(Locale.US,"%.2f",mHeight);
                    inputHeight.setText(s);
                }
                inputHeight.clearFocus();
            }
            return false;
        });
        // Same mechanism as the width field, using mHeightLayoutListener and mHeight.
        inputHeight.setOnTouchListener((v, event) -> {
            if(event.getActionMasked() == MotionEvent.ACTION_DOWN){
                mMainActivity.mDocumento.removeOnLayoutChangeListener(mHeightLayoutListener);
                mMainActivity.mDocumento.addOnLayoutChangeListener(mHeightLayoutListener = (v1, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
                    if(inputHeight.isFocused()){
                        if(bottom > oldBottom) {
                            try {
                                String s = String.format(Locale.US, "%.2f", Float.parseFloat(String.valueOf(inputHeight.getText())));
                                inputHeight.setText(s);
                            } catch (NumberFormatException ignore) {
                                String s = String.format(Locale.US, "%.2f", mHeight);
                                inputHeight.setText(s);
                            }
                            inputHeight.clearFocus();
                        }
                    }
                });
            }
            return false;
        });
        inputHeight.setOnFocusChangeListener((v, hasFocus) -> {
            if(!hasFocus){
                try{
                    String s = String.format(Locale.US,"%.2f",Float.parseFloat(String.valueOf(inputHeight.getText())));
                    inputHeight.setText(s);
                } catch (NumberFormatException ignore){
                    String s = String.format(Locale.US,"%.2f",mHeight);
                    inputHeight.setText(s);
                }
            }
        });

        // Clearing focus first triggers the focus listeners, which replace unparseable text in a
        // focused field before applyChange parses both fields.
        btnApply.setOnClickListener(v -> {
            clearAllFocus();
            applyChange();
        });

        // Shows this tool's icon in the activity's action bar.
        mainActivity.mainBinding.actionbar.ibActionbarIconToolbox.setImageResource(R.drawable.ic_tool_resize);

        // Fills the fields from the current selection, if any, before the listeners start working.
        updateFormaSelect();

        registerOnTouchDocumento();
        registerSelectFormaListener();
    }

    /**
     * Update Formas Selected
     */
    public void updateFormaSelect(){
        // With nothing selected the fields keep their previous text and mWidth and mHeight stay as
        // they were.
        if(mDocumento.getFormasSelected().isSelected()) {
            mWidth = mDocumento.getFormasSelected().getWidth();
            mHeight = mDocumento.getFormasSelected().getHeight();

            String s = String.format(Locale.US,"%.2f",mWidth);
            inputWidth.setText(s);
            s = String.format(Locale.US,"%.2f",mHeight);
            inputHeight.setText(s);
        }
    }

    /**
     * Apply Change
     */
    private void applyChange(){
        // Each branch ends by storing the applied size in mWidth and mHeight and rewriting both
        // fields, so the next proportional comparison starts from the new size.
        FormasSelected formasSelected = mDocumento.getFormasSelected();
        if(formasSelected.isSelected()){
            // Proportional mode uses only one of the two typed values and derives the other from
            // the selection's current aspect ratio.
            if(isProportional){
                float w = Float.parseFloat(String.valueOf(inputWidth.getText()));
                float h = Float.parseFloat(String.valueOf(inputHeight.getText()));
                // The field that moved further from the last known size leads. Example: mWidth 10,
                // mHeight 5, typed 20 and 5 gives a width change of 10 against 0, so width leads.
                if(Math.abs(mWidth - w) > Math.abs(mHeight - h)){
                    w = Float.parseFloat(String.valueOf(inputWidth.getText()));
                    // Continuing the example with a 10 by 5 selection: h = 5 / 10 * 20 = 10,
                    // keeping the 2:1 ratio.
                    h = formasSelected.getHeight() / formasSelected.getWidth() * w;
                    if(isSymmetric){
                        // In duplicate mode the size goes through setSizeCopy, which scales each
                        // Forma and the selection by a matrix, instead of formasSelected.setSize.
                        if(isDuplicate){
                            crdApplyChange.applyDuplicateFormas(mDocumento);
                            // Records one step for undo after the duplicate call.
                            mMainActivity.mDocumento.getSaveEditions().setUndoX(1);
                            setSizeCopy(formasSelected, w, h, crdValues.SRC_POINT_CENTER);
                        } else {
                            // Symmetric mode anchors at the centre so both sides change; otherwise
                            // the top-left corner stays put.
                            formasSelected.setSize(w, h, crdValues.SRC_POINT_CENTER);
                        }
                    } else {
                        if(isDuplicate) {
                            crdApplyChange.applyDuplicateFormas(mDocumento);
                            mMainActivity.mDocumento.getSaveEditions().setUndoX(1);
                            setSizeCopy(formasSelected, w, h, crdValues.SRC_POINT_LEFT_TOP);
                        } else {
                            formasSelected.setSize(w, h, crdValues.SRC_POINT_LEFT_TOP);
                        }
                    }
                    // Both values are stored back here and written to their fields.
                    mWidth = w;
                    mHeight = h;
                    String s = String.format(Locale.US,"%.2f",mWidth);
                    inputWidth.setText(s);
                    s = String.format(Locale.US,"%.2f",h);
                    inputHeight.setText(s);
                    mDocumento.updateUI();
                } else {
                    h = Float.parseFloat(String.valueOf(inputHeight.getText()));
                    // Height leads here, including a tie; for a 10 by 5 selection with 8 typed in
                    // height, w = 10 / 5 * 8 = 16.
                    w = formasSelected.getWidth() / formasSelected.getHeight() * h;
                    if(isSymmetric){
                        if(isDuplicate){
                            crdApplyChange.applyDuplicateFormas(mDocumento);
                            mMainActivity.mDocumento.getSaveEditions().setUndoX(1);
                            setSizeCopy(formasSelected, w, h, crdValues.SRC_POINT_CENTER);
                        } else {
                            formasSelected.setSize(w, h, crdValues.SRC_POINT_CENTER);
                        }
                    } else {
                        if(isDuplicate) {
                            crdApplyChange.applyDuplicateFormas(mDocumento);
                            mMainActivity.mDocumento.getSaveEditions().setUndoX(1);
                            setSizeCopy(formasSelected, w, h, crdValues.SRC_POINT_LEFT_TOP);
                        } else {
                            formasSelected.setSize(w, h, crdValues.SRC_POINT_LEFT_TOP);
                        }
                    }
                    mHeight = h;
                    mWidth = w;
                    String s = String.format(Locale.US,"%.2f",mHeight);
                    inputHeight.setText(s);
                    s = String.format(Locale.US,"%.2f",w);
                    inputWidth.setText(s);
                    mDocumento.updateUI();
                }
            } else {
                // Without the proportional flag both typed values are used as they are, so the
                // aspect ratio may change.
                float w = Float.parseFloat(String.valueOf(inputWidth.getText()));
                float h = Float.parseFloat(String.valueOf(inputHeight.getText()));
                if(isSymmetric){
                    if(isDuplicate){
                        crdApplyChange.applyDuplicateFormas(mDocumento);
                        mMainActivity.mDocumento.getSaveEditions().setUndoX(1);
                        setSizeCopy(formasSelected, w, h, crdValues.SRC_POINT_CENTER);
                    } else {
                        formasSelected.setSize(w, h, crdValues.SRC_POINT_CENTER);
                    }
                } else {
                    if(isDuplicate) {
                        crdApplyChange.applyDuplicateFormas(mDocumento);
                        mMainActivity.mDocumento.getSaveEditions().setUndoX(1);
                        setSizeCopy(formasSelected, w, h, crdValues.SRC_POINT_LEFT_TOP);
                    } else {
                        formasSelected.setSize(w, h, crdValues.SRC_POINT_LEFT_TOP);
                    }
                }
                // Unlike the proportional branches, the UI refresh here comes before the fields
                // are rewritten.
                mDocumento.updateUI();
                mWidth = w;
                String s = String.format(Locale.US,"%.2f",mWidth);
                inputWidth.setText(s);
                mHeight = h;
                s = String.format(Locale.US,"%.2f",mHeight);
                inputHeight.setText(s);
            }
        } else {
            // With no selection the typed numbers are only stored and reformatted, so they become
            // the fallback values for later edits.
            mWidth = Float.parseFloat(String.valueOf(inputWidth.getText()));
            mHeight = Float.parseFloat(String.valueOf(inputHeight.getText()));

            String s = String.format(Locale.US,"%.2f",mWidth);
            inputWidth.setText(s);
            s = String.format(Locale.US,"%.2f",mHeight);
            inputHeight.setText(s);
        }
    }

    /**
     * Register Touch in Documento
     */
    @SuppressLint({"ClickableViewAccessibility"})
    private void registerOnTouchDocumento(){
        // The matrix is fetched once and captured by the listener, which uses it to map every
        // touch into document coordinates.
        Matrix matrixCanvas = mDocumento.getMatrixCanvas();
        mDocumento.setOnTouchListener((v, event) -> {
            // Touch coordinates are converted before any use, so deltas and handle tests are in
            // the same units as the selection bounds.
            PointF pCoord = crdMath.convertPointsByMatrix(event.getX(), event.getY(), matrixCanvas);
            FormasSelected formasSelected = mDocumento.getFormasSelected();

            // Any event with two or more pointers goes to the document's scale detector and marks
            // a two-finger gesture, so no resize step runs for it.
            if(event.getPointerCount() > 1){
                mDocumento.setTwoTouch(true);
                mDocumento.setScaleDetectorEvent(event);
            } else {
                // After a two-finger gesture, single-pointer events are ignored until the finger
                // lifts; then the selection is updated, the accumulated matrix is dropped and the
                // flag is cleared.
                if(mDocumento.getTwoTouch()){
                    switch (event.getActionMasked()) {
                        case MotionEvent.ACTION_UP:
                            formasSelected.isDrawPath = false;
                            formasSelected.update();
                            mMatrixResize.reset();
                            mDocumento.updateUI();
                            mDocumento.setTwoTouch(false);
                            break;
                    }
                } else {
                    switch (event.getActionMasked()) {
                        case MotionEvent.ACTION_DOWN:
                            // New points are created on each press, so the move handler never
                            // measures from a previous gesture's last position.
                            pointsMove[0] = new PointF();
                            pointsMove[1] = new PointF();
                            pointsMove[0].x = pCoord.x;
                            pointsMove[0].y = pCoord.y;

                            if (formasSelected.isSelected()) {
                                // A handle is chosen only when something is selected; otherwise
                                // mPointResize keeps whatever value it had.
                                selectAncorPoint(pCoord.x, pCoord.y);
                            }
                            break;
                        case MotionEvent.ACTION_MOVE:
                            if (formasSelected.isSelected()) {
                                // Passes the step since the last event. Example: press at x 10,
                                // move to 13 gives dx 3, then move to 15 gives dx 2.
                                ResizeSelection(pCoord.x - pointsMove[0].x, pCoord.y - pointsMove[0].y);
                                // Updating the stored point after resizing keeps the next delta
                                // incremental and avoids applying the same movement twice.
                                pointsMove[0].x = pCoord.x;
                                pointsMove[0].y = pCoord.y;
                                mDocumento.getMainLayer().setDrawFormasSelected(true);
                                mDocumento.getMainLayer().invalidate();
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            // An identity matrix means the drag produced no scale, so nothing is
                            // committed and no undo step is recorded.
                            if (isDuplicate && !mMatrixResize.isIdentity()) {
                                crdApplyChange.applyDuplicateFormas(mDocumento);
                                mMainActivity.mDocumento.getSaveEditions().setUndoX(1);
                                // In duplicate mode each Forma gets the whole drag's matrix
                                // through setScale, and the selection is then resized by that same
                                // matrix.
                                for(Forma f : mDocumento.getFormasSelected().getFormas()){
                                    f.setScale(mMatrixResize);
                                }
                                mDocumento.getFormasSelected().Resize(mMatrixResize);
                            } else if (!mMatrixResize.isIdentity()) {
                                // Without duplicate mode the whole drag's matrix goes to
                                // applyResize as a single change with one undo step.
                                crdApplyChange.applyResize(mDocumento, mMatrixResize);
                                mDocumento.getSaveEditions().setUndoX(1);
                            }
                            // Reset after each lift so the next drag starts from the identity
                            // matrix.
                            mMatrixResize.reset();
                            mDocumento.updateUI();
                            break;
                        default:
                            // Other actions are passed to LinearLayout's onTouchEvent, and its
                            // result is returned in place of true.
                            return super.onTouchEvent(event);
                    }
                }
            }
            return true;
        });
    }
    /**
     * Register Listener from Forma Select
     */
    public void registerSelectFormaListener(){
        // Adds a new listener on each call; every selection change refills the fields through
        // updateFormaSelect.
        crdFormas.addOnSelectFormaListener(f -> updateFormaSelect());
    }

    /**
     * Classifies the touch against the padded selection rectangle: left or right of it picks a
     * horizontal side, above or below picks a vertical side, and both together give a corner.
     * Example: x below left and y beyond bottom gives BOTTOM_LEFT.
     */
    private void selectAncorPoint(float x,float y){
        RectF r = getRectF();
        float left = r.left;
        float right = r.right;
        float top = r.top;
        float bottom = r.bottom;

        // Reset first so a value from an earlier press can't leak into this classification.
        mPointResize = enumTools.PointResize.NULL;

        if(x < left){
            mPointResize = enumTools.PointResize.LEFT;
        } else if (x > right){
            mPointResize = enumTools.PointResize.RIGHT;
        }

        if(y < top){
            if(mPointResize == enumTools.PointResize.LEFT){
                mPointResize = enumTools.PointResize.TOP_LEFT;
            } else if(mPointResize == enumTools.PointResize.RIGHT){
                mPointResize = enumTools.PointResize.TOP_RIGHT;
            } else {
                mPointResize = enumTools.PointResize.TOP;
            }
        } else if (y > bottom){
            if(mPointResize == enumTools.PointResize.LEFT){
                mPointResize = enumTools.PointResize.BOTTOM_LEFT;
            } else if(mPointResize == enumTools.PointResize.RIGHT){
                mPointResize = enumTools.PointResize.BOTTOM_RIGHT;
            } else {
                mPointResize = enumTools.PointResize.BOTTOM;
            }
        }

        // touch inside the bounds
        if(mPointResize == enumTools.PointResize.NULL){
            mPointResize = enumTools.PointResize.TOP_RIGHT;
        }
    }
    /**
     * Returns the selection bounds widened so each axis covers at least 48 on screen after
     * applying mDipFactor and scaleFactor, keeping small selections easy to grab.
     */
    private RectF getRectF(){
        // Copying the bounds lets the padding change only this rectangle, not the selection's own
        // bounds.
        RectF r = new RectF(mDocumento.getFormasSelected().getBounds());

        float w = r.width() * mDocumento.mDipFactor * mDocumento.scaleFactor;
        float h = r.height() * mDocumento.mDipFactor * mDocumento.scaleFactor;

        if(w < 48f){
            // Half of the 48 screen units, turned back into document units, goes on each side.
            // Example: mDipFactor 2, scaleFactor 1, width 10 gives 20 on screen, so dx is 12 and
            // the width becomes 34.
            float dx = (48f / mDocumento.mDipFactor / mDocumento.scaleFactor) / 2f;
            r.set(r.left - dx, r.top, r.right + dx, r.bottom);
        }
        if(h < 48f){
            float dy = (48f / mDocumento.mDipFactor / mDocumento.scaleFactor) / 2f;
            r.set(r.left, r.top - dy, r.right, r.bottom + dy);
        }
        return r;
    }

    /**
     * Turns one drag step into a scale about a pivot, applies it to the selection at once and adds
     * it to mMatrixResize for the commit on lift.
     */
    private void ResizeSelection(float dx,float dy){
        RectF r = mDocumento.getFormasSelected().getBounds();
        // Both factors start at 0; the switch sets them for every handle it lists.
        float fx = 0f,fy = 0f,px = 0f,py = 0f;
        //f : factor ; p : pivot
        switch (mPointResize){
            case LEFT:
                // Dragging left makes dx negative, so the width grows. Example: width 100 and dx
                // -10 give fx = (10 + 100) / 100 = 1.1 about the right edge.
                fx = (1f / r.width()) * (-dx + r.width());
                px = r.right;
                // On a side handle the other axis keeps a factor of 1, so its pivot value has no
                // effect.
                fy = 1f;
                py = 0f;

                // Proportional mode copies the factor to the other axis and centres that axis'
                // pivot, so the shape grows evenly above and below.
                if(isProportional){
                    fy = fx;
                    if(isSymmetric){
                        // With a centred pivot the same factor spreads over both sides: for width
                        // 100 and fx 1.1 each side moves out by 5.
                        px = r.left + (r.width() / 2f);
                    }
                    py = r.centerY();
                } else if(isSymmetric){
                    px = r.left + (r.width() / 2f);
                }

                break;
            case RIGHT:
                // Example: width 100 and dx 10 give fx 1.1 about the left edge, so only the right
                // edge moves.
                fx = (1f / r.width()) * (dx + r.width());
                px = r.left;
                fy = 1f;
                py = 0f;

                if(isProportional){
                    fy = fx;
                    if(isSymmetric){
                        px = r.left + (r.width() / 2f);
                    }
                    py = r.centerY();
                } else if(isSymmetric){
                    px = r.left + (r.width() / 2f);
                }

                break;
            case BOTTOM:
                fx = 1f;
                px = 0f;
                // A selection with no height takes fx as its vertical factor.
                fy = r.height() == 0f ? fx : (1f / r.height()) * (dy + r.height());
                // Pivot on the top edge, so only the bottom moves; dy is added because y grows
                // downward.
                py = r.top;

                if(isProportional){
                    fx = fy;
                    if(isSymmetric){
                        py = r.top + (r.height() / 2);
                    }
                    px = r.centerX();
                } else if(isSymmetric){
                    py = r.top + (r.height() / 2f);
                }
                break;
            case TOP:
                fx = 1f;
                px = 0f;
                // For the top handle an upward drag gives a negative dy, which increases the
                // height about the bottom edge.
                fy = r.height() == 0f ? fx : (1f / r.height()) * (-dy + r.height());
                py = r.bottom;

                if(isProportional){
                    fx = fy;
                    if(isSymmetric){
                        py = r.top + (r.height() / 2);
                    }
                    px = r.centerX();
                } else if(isSymmetric){
                    py = r.top + (r.height() / 2f);
                }
                break;
            case BOTTOM_LEFT:
                // A corner scales both axes at once, each about the opposite edge of that axis.
                fx = (1f / r.width()) * (-dx + r.width());
                px = r.right;
                fy = r.height() == 0f ? fx : (1f / r.height()) * (dy + r.height());
                py = r.top;

                if(isProportional){
                    // Proportional corners keep the larger factor on both axes. Example: fx 1.1
                    // and fy 1.05 become 1.1 and 1.1.
                    if(fx > fy){
                        fy = fx;
                    } else fx = fy;

                    // Symmetric corners scale about the centre of the bounds on both axes.
                    if(isSymmetric){
                        px = r.left + (r.width() / 2f);
                        py = r.top + (r.height() / 2f);
                    }
                }else if(isSymmetric){
                    px = r.left + (r.width() / 2f);
                    py = r.top + (r.height() / 2f);
                }

                break;
            case BOTTOM_RIGHT:
                fx = (1f / r.width()) * (dx + r.width());
                px = r.left;
                fy = r.height() == 0f ? fx : (1f / r.height()) * (dy + r.height());
                py = r.top;

                if(isProportional){
                    if(fx > fy){
                        fy = fx;
                    } else fx = fy;

                    if(isSymmetric){
                        px = r.left + (r.width() / 2f);
                        py = r.top + (r.height() / 2f);
                    }
                } else if(isSymmetric){
                    px = r.left + (r.width() / 2f);
                    py = r.top + (r.height() / 2f);
                }

                break;
            case TOP_RIGHT:
                fx = (1f / r.width()) * (dx + r.width());
                px = r.left;
                fy = r.height() == 0f ? fx : (1f / r.height()) * (-dy + r.height());
                py = r.bottom;

                if(isProportional){
                    if(fx > fy){
                        fy = fx;
                    } else fx = fy;

                    if(isSymmetric){
                        px = r.left + (r.width() / 2f);
                        py = r.top + (r.height() / 2f);
                    }
                } else if(isSymmetric){
                    px = r.left + (r.width() / 2f);
                    py = r.top + (r.height() / 2f);
                }

                break;
            case TOP_LEFT:
                fx = (1f / r.width()) * (-dx + r.width());
                px = r.right;
                fy = r.height() == 0f ? fx : (1f / r.height()) * (-dy + r.height());
                py = r.bottom;

                if(isProportional){
                    if(fx > fy){
                        fy = fx;
                    } else fx = fy;

                    if(isSymmetric){
                        px = r.left + (r.width() / 2f);
                        py = r.top + (r.height() / 2f);
                    }
                } else if(isSymmetric){
                    px = r.left + (r.width() / 2f);
                    py = r.top + (r.height() / 2f);
                }

                break;
        }

        // The step matrix is built fresh and applied only once to the selection, while the running
        // total keeps every step.
        Matrix m = new Matrix();
        m.setScale (fx, fy,px,py);
        // postConcat applies this step after the earlier ones, matching the order in which they
        // were applied to the selection.
        mMatrixResize.postConcat(m);
        mDocumento.getFormasSelected().Resize(m);

        // The fields follow the selection's new size during the drag, so their text matches the
        // shape when the finger lifts.
        mWidth = mDocumento.getFormasSelected().getWidth();
        mHeight = mDocumento.getFormasSelected().getHeight();
        String s = String.format(Locale.US,"%.2f",mWidth);
        inputWidth.setText(s);
        s = String.format(Locale.US,"%.2f",mHeight);
        inputHeight.setText(s);
    }
    /**
     * Set Size at Forma
     * @param f Forma Selected
     * @param width Width Size
     * @param height Height Size
     * @param sourcePoint 1 scales from the left top corner, 5 from the center
     */
    public void setSizeCopy(FormasSelected f, float width, float height, int sourcePoint) {
       // Factors are target size over current size. Example: current width 50 and target 75 give
       // fx 1.5.
       float fx = (1f / f.getWidth()) * width;
       float fy = (1f / f.getHeight()) * height;

       Matrix m = new Matrix();
       // The pivot comes from the numeric anchor code; any value other than 1 or 5 leaves m as the
       // identity matrix.
       if (sourcePoint == 1) {
           m.setScale(fx, fy, f.getBounds().left ,f.getBounds().top);
       } else if (sourcePoint == 5) {
           m.setScale(fx, fy, f.getBounds().centerX(), f.getBounds().centerY());
       }
       // Each Forma is scaled by the matrix, and the selection itself is resized by the same
       // matrix afterwards.
       for(Forma forma : f.getFormas()){
           forma.setScale(m);
       }
       f.Resize(m);
    }
    /**
     * Clear All Focus
     */
    private void clearAllFocus(){
        // Hides the soft keyboard for the focused field before clearing focus; clearing focus runs
        // that field's focus listener.
        if(inputWidth.isFocused()){
            InputMethodManager imm = (InputMethodManager) mMainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(this.inputWidth.getWindowToken(), 0);
            inputWidth.clearFocus();
        }
        if(inputHeight.isFocused()){
            InputMethodManager imm = (InputMethodManager) mMainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(this.inputHeight.getWindowToken(), 0);
            inputHeight.clearFocus();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes both layout listeners from the document once the panel leaves the window.
        super.onDetachedFromWindow();
        mDocumento.removeOnLayoutChangeListener(mWidthLayoutListener);
        mDocumento.removeOnLayoutChangeListener(mHeightLayoutListener);
    }

    /**
     * Returning true consumes every touch on the panel, so it doesn't pass to views beneath it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

}
