/*
 * Lets the user skew the selected shapes, either by typing X and Y angles in degrees and pressing
 * apply, or by dragging on the document. A drag goes through three steps. On touch down,
 * selectAncorPoint picks a handle region from the touch position. On each move, SkewSelection
 * applies a small skew to the selection and adds that step into mMatrixSkew. On release, the total
 * is committed through crdApplyChange, or discarded if a second finger joined the gesture. Both
 * inputs show the last selected shape's skew as the arctangent of its matrix skew factor.
 * updateFormaSelect refreshes them whenever the selection changes.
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
import android.widget.TextView;

import androidx.annotation.NonNull;

import br.com.midanix.MainActivity;
import br.com.midanix.R;
import br.com.midanix.crd.crdApplyChange;
import br.com.midanix.crd.crdFormas;
import br.com.midanix.crd.crdMath;
import br.com.midanix.draw.Forma;
import br.com.midanix.draw.Formas;
import br.com.midanix.draw.FormasSelected;
import br.com.midanix.enums.enumTools;
import br.com.midanix.views.Documento;
import br.com.midanix.views.WatcherFloat;

import java.util.Locale;

@SuppressLint("ClickableViewAccessibility")
public class ToolSkew extends LinearLayout {
    private final MainActivity mMainActivity;
    private final Documento mDocumento;

    private final TextView inputAngleX;
    private final TextView inputAngleY;

    //Auxilares
    private final PointF[] pointsMove = new PointF[2];
    /**
     * Set by the proportional checkbox. When true, drags skew around the selection's centre
     * instead of around the edge opposite the handle.
     */
    private boolean isProportional = false;
    /**
     * Set by the duplicate checkbox. When true, both the apply button and a finished drag copy the
     * selection before skewing it.
     */
    private boolean isDuplicate = false;
    /**
     * Holds the sum of every step of the current drag. SkewSelection builds it, and it is reset
     * after each release, whether it was committed or discarded.
     */
    private final Matrix mMatrixSkew = new Matrix();
    /**
     * Angle in degrees currently shown in the X input. It is written back when the input's text
     * can't be parsed, and drags add their steps to it.
     */
    private float mAngleX = 0f;
    private float mAngleY = 0f;
    /**
     * Handle region chosen by selectAncorPoint on touch down. SkewSelection switches on it for
     * every move.
     */
    private enumTools.PointResize mPointResize;
    /**
     * Input text and angles saved on touch down. They are restored if a two-finger gesture
     * interrupts the drag.
     */
    private String angleX_Back;
    private String angleY_Back;
    private float mAngleX_Back = 0f;
    private float mAngleY_Back = 0f;
    /**
     * The layout listener each input last registered on the document. It is kept so it can be
     * removed before a new one is added and when the panel detaches.
     */
    private View.OnLayoutChangeListener mLayoutListenerX;
    private View.OnLayoutChangeListener mLayoutListenerY;

    /**
     * Reads mainActivity.mDocumento once, so every handler below stays bound to that document for
     * the panel's lifetime.
     */
    public ToolSkew(@NonNull MainActivity mainActivity) {
        super(mainActivity);
        mMainActivity = mainActivity;
        mDocumento = mainActivity.mDocumento;

        //Inflate Layout
        LayoutInflater mLayoutInflater = (LayoutInflater) mainActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mLayoutInflater.inflate(R.layout.tool_skew, this, true);

        //Instance Inputs
        inputAngleX = findViewById(R.id.input_angle_x_toolrotate);
        inputAngleY = findViewById(R.id.input_angle_y_toolrotate);

        //instance Buttons
        CheckBox cb_proportional = findViewById(R.id.cb_proportional_toolskew);
        CheckBox cb_duplicate = findViewById(R.id.cb_duplicate_toolskew);
        final Button btn_ok = findViewById(R.id.btn_apply_toolskew);

        cb_proportional.setOnCheckedChangeListener((buttonView, isChecked) -> isProportional = isChecked);
        cb_duplicate.setOnCheckedChangeListener((buttonView, isChecked) -> isDuplicate = isChecked);

        //Input do angulo X
        inputAngleX.addTextChangedListener(new WatcherFloat(inputAngleX, -360f, 360f));

        // On the keyboard's Next action, the text is rewritten with two decimals, so "12.5"
        // becomes "12.50". Text that doesn't parse, such as a lone "-", is replaced by mAngleX.
        // Returning false lets the default Next handling still run.
        inputAngleX.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                try {
                    String result = String.format(Locale.US, "%.2f", Float.parseFloat(String.valueOf(inputAngleX.getText())));
                    inputAngleX.setText(result);
                } catch (NumberFormatException e) {
                    String result = String.format(Locale.US, "%.2f", mAngleX);
                    inputAngleX.setText(result);
                }
            }
            return false;
        });

        // Each touch down replaces this field's layout listener on the document, removing the
        // previous one first so repeated taps keep only one. That listener treats a layout pass in
        // which the document's bottom edge moves down while the field has focus as the end of
        // editing. It then normalizes the text and drops focus.
        inputAngleX.setOnTouchListener((view, motionEvent) -> {
            if (motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN) {
                mainActivity.mDocumento.removeOnLayoutChangeListener(mLayoutListenerX);
                mainActivity.mDocumento.addOnLayoutChangeListener(mLayoutListenerX = (v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
                    if (inputAngleX.isFocused()) {
                        if (bottom > oldBottom) {
                            try {
                                String result = String.format(Locale.US, "%.2f", Float.parseFloat(String.valueOf(inputAngleX.getText())));
                                inputAngleX.setText(result);
                            } catch (NumberFormatException e) {
                                String result = String.format(Locale.US, "%.2f", mAngleX);
                                inputAngleX.setText(result);
                            }
                            inputAngleX.clearFocus();
                        }
                    }
                });
            }
            // Returning false leaves the touch to the field's own handling, so the field still
            // takes focus.
            return false;
        });

        // Losing focus normalizes the text the same way. This is what lets clearAllFocus leave
        // formatted numbers in a field that was being edited.
        inputAngleX.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                try {
                    String result = String.format(Locale.US, "%.2f", Float.parseFloat(String.valueOf(inputAngleX.getText())));
                    inputAngleX.setText(result);
                } catch (NumberFormatException e) {
                    String result = String.format(Locale.US, "%.2f", mAngleX);
                    inputAngleX.setText(result);
                }
            }
        });

        //Input do angulo Y
        inputAngleY.addTextChangedListener(new WatcherFloat(inputAngleY, -360f, 360f));

        // Unlike the X field, this reacts to Done instead of Next and clears its own focus, which
        // also fires the focus listener below.
        inputAngleY.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                try {
                    String result = String.format(Locale.US, "%.2f", Float.parseFloat(String.valueOf(inputAngleY.getText())));
                    inputAngleY.setText(result);
                } catch (NumberFormatException e) {
                    String result = String.format(Locale.US, "%.2f", mAngleY);
                    inputAngleY.setText(result);
                }
                inputAngleY.clearFocus();
            }
            return false;
        });

        // Works like the X field's touch listener, but is tracked in mLayoutListenerY.
        inputAngleY.setOnTouchListener((view, motionEvent) -> {
            if (motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN) {
                mainActivity.mDocumento.removeOnLayoutChangeListener(mLayoutListenerY);
                mainActivity.mDocumento.addOnLayoutChangeListener(mLayoutListenerY = (v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
                    if (inputAngleY.isFocused()) {
                        if (bottom > oldBottom) {
                            try {
                                String result = String.format(Locale.US, "%.2f", Float.parseFloat(String.valueOf(inputAngleY.getText())));
                                inputAngleY.setText(result);
                            } catch (NumberFormatException e) {
                                String result = String.format(Locale.US, "%.2f", mAngleY);
                                inputAngleY.setText(result);
                            }
                            inputAngleY.clearFocus();
                        }
                    }
                });
            }
            return false;
        });

        inputAngleY.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                try {
                    String result = String.format(Locale.US, "%.2f", Float.parseFloat(String.valueOf(inputAngleY.getText())));
                    inputAngleY.setText(result);
                } catch (NumberFormatException e) {
                    String result = String.format(Locale.US, "%.2f", mAngleY);
                    inputAngleY.setText(result);
                }
            }
        });

        //Botão Aplicar
        btn_ok.setOnClickListener(v -> {
            // Clearing focus first hides the keyboard and runs the focus listeners, so an edited
            // field holds formatted text before it is parsed.
            clearAllFocus();
            FormasSelected mFormasSelected = mDocumento.getFormasSelected();

            // With nothing selected, pressing apply does nothing.
            if (mFormasSelected.isSelected()) {
                float skewX = Float.parseFloat(inputAngleX.getText().toString());
                float skewY = Float.parseFloat(inputAngleY.getText().toString());
                // The typed angles become the displayed ones, so later parse fallbacks and drags
                // start from them.
                mAngleX = skewX;
                mAngleY = skewY;

                // The change is measured against the last shape in the selection only, and one
                // matrix built from it is used for the whole selection.
                Forma formaSelect = mFormasSelected.getFormas().lastElement();
                float[] values = new float[9];
                formaSelect.matrixSkew.getValues(values);

                // Android's Matrix.getValues puts the X skew at index 1 and the Y skew at index 3.
                // A typed angle becomes the skew factor tan(angle); subtracting the current factor
                // turns it into a change relative to the shape's existing skew. For example, 45
                // degrees is a factor of 1, and with 0.1 already stored the change is 0.9.
                skewX = (float) Math.tan(Math.toRadians(skewX)) - values[1];
                skewY = (float) Math.tan(Math.toRadians(skewY)) - values[3];

                Matrix mFinalSkew = new Matrix();
                // The skew pivots on the centre of the selection's bounds, so that point stays
                // where it is.
                mFinalSkew.setSkew(skewX, skewY, mFormasSelected.getBounds().centerX(), mFormasSelected.getBounds().centerY());

                // With duplicate on, the copy is made first. The skew then goes to the selection
                // that results and, through setSkew, to each of its shapes.
                if (isDuplicate) {
                    crdApplyChange.applyDuplicateFormas(mDocumento);
                    mDocumento.getSaveEditions().setUndoX(1);
                    mFormasSelected.Skew(mFinalSkew);
                    Formas mFormas = mFormasSelected.getFormas();
                    for (int i = 0; i < mFormas.size(); i++) {
                        mFormas.get(i).setSkew(mFinalSkew);
                    }
                } else {
                    // Without duplicate, the selection is skewed and applySkew is then given the
                    // same matrix for the document.
                    mFormasSelected.Skew(mFinalSkew);
                    crdApplyChange.applySkew(mDocumento, mFinalSkew);
                    mDocumento.getSaveEditions().setUndoX(1);
                }
                mDocumento.updateUI();
            }
        });

        //Update
        mainActivity.mainBinding.actionbar.ibActionbarIconToolbox.setImageResource(R.drawable.ic_tool_skew);
        // Fills the inputs from the current selection, takes over the document's touch handling
        // and follows later selection changes.
        updateFormaSelect();
        registerOnTouchDocumento();
        registerSelectFormaListener();
    }

    /**
     * This shows the last selected shape's skew in degrees. Nothing changes when no shape
     * is selected.
     */
    public void updateFormaSelect() {
        // Android's Matrix stores the skew factor, which is the tangent of the angle, so atan
        // turns it back into degrees: a factor of 0.5 shows as 26.57. Results always lie between
        // -90 and 90, although the inputs accept up to ±360.
        FormasSelected mFormasSelected = mDocumento.getFormasSelected();
        if (mFormasSelected.isSelected()) {
            Forma formaSelect = mFormasSelected.getFormas().lastElement();
            float[] values = new float[9];
            formaSelect.matrixSkew.getValues(values);
            mAngleX = (float) Math.toDegrees(Math.atan(values[1]));
            String resultAngleX = String.format(Locale.US, "%.2f", mAngleX);
            inputAngleX.setText(resultAngleX);
            mAngleY = (float) Math.toDegrees(Math.atan(values[3]));
            String resultAngleY = String.format(Locale.US, "%.2f", mAngleY);
            inputAngleY.setText(resultAngleY);
        }
    }

    /**
     * Replaces the document's touch listener, so while this panel is in use every touch on the
     * document goes through the handler below.
     */
    private void registerOnTouchDocumento() {
        // The canvas matrix is fetched once, and each touch point is converted through it before
        // use.
        Matrix matrix1 = mDocumento.getMatrixCanvas();

        mDocumento.setOnTouchListener((view, motionEvent) -> {
            PointF point1 = crdMath.convertPointsByMatrix(motionEvent.getX(), motionEvent.getY(), matrix1);
            FormasSelected mFormaSelected = mDocumento.getFormasSelected();

            // A second pointer turns the gesture into a two-finger one, which is passed to the
            // document's scale detector. The flag stays set until the remaining finger lifts.
            if (motionEvent.getPointerCount() > 1) {
                mDocumento.setTwoTouch(true);
                mDocumento.setScaleDetectorEvent(motionEvent);
            } else {
                //Se dois dedos ativos alterna dedos
                if (mDocumento.getTwoTouch()) {//Dois ou mais dedos
                    // After a two-finger gesture, moves from the remaining finger are ignored and
                    // its release discards the drag. mMatrixSkew is reset and the inputs and
                    // angles go back to the values saved on touch down, with nothing committed.
                    switch (motionEvent.getActionMasked()) {
                        case MotionEvent.ACTION_UP:
                            mFormaSelected.isDrawPath = false;
                            mFormaSelected.update();
                            mMatrixSkew.reset();
                            inputAngleX.setText(angleX_Back);
                            inputAngleY.setText(angleY_Back);
                            mAngleX = mAngleX_Back;
                            mAngleY = mAngleY_Back;
                            mDocumento.updateUI();
                            mDocumento.setTwoTouch(false);
                            break;
                    }
                } else {
                    switch (motionEvent.getActionMasked()) {
                        case MotionEvent.ACTION_DOWN:
                            // The start point is the reference for the first move. SkewSelection
                            // then moves it to each processed point, so every step uses only the
                            // movement since the previous event.
                            pointsMove[0] = new PointF();
                            pointsMove[1] = new PointF();

                            pointsMove[0].x = point1.x;
                            pointsMove[0].y = point1.y;

                            // A handle is picked and the current angles are saved for a possible
                            // two-finger cancel only when something is selected.
                            if (mFormaSelected.isSelected()) {
                                selectAncorPoint(point1.x, point1.y);
                                angleX_Back = inputAngleX.getText().toString();
                                angleY_Back = inputAngleY.getText().toString();
                                mAngleX_Back = mAngleX;
                                mAngleY_Back = mAngleY;
                                mDocumento.getMainLayer().setDrawFormasSelected(true);
                            }
                            break;

                        case MotionEvent.ACTION_MOVE:
                            // Moves with nothing selected change nothing.
                            if (mFormaSelected.isSelected()) {
                                SkewSelection(point1.x, point1.y);
                            }
                            break;

                        case MotionEvent.ACTION_UP:
                            // On release, the skew accumulated during the drag is committed; a tap
                            // commits nothing. The duplicate path duplicates first and then
                            // applies the total to the current selection.
                            if (isDuplicate && !mMatrixSkew.isIdentity()) {
                                crdApplyChange.applyDuplicateFormas(mDocumento);
                                mDocumento.getSaveEditions().setUndoX(1);
                                Formas mFormas = mDocumento.getFormasSelected().getFormas();
                                for (int i = 0; i < mFormas.size(); i++) {
                                    mFormas.get(i).setSkew(mMatrixSkew);
                                }
                                mDocumento.getFormasSelected().Skew(mMatrixSkew);
                                updateFormaSelect();
                            } else if (!mMatrixSkew.isIdentity()) {
                                crdApplyChange.applySkew(mDocumento, mMatrixSkew);
                                mDocumento.getSaveEditions().setUndoX(1);
                            }
                            mMatrixSkew.reset();
                            mDocumento.updateUI();
                            break;

                        default:
                            return super.onTouchEvent(motionEvent);
                    }
                }
            }
            return true;
        });
    }

    public void registerSelectFormaListener() {
        // Keeps the inputs in step with the selection by calling updateFormaSelect whenever
        // crdFormas reports a selection.
        crdFormas.addOnSelectFormaListener(selected -> updateFormaSelect());
    }

    /**
     * Splits the selection bounds into a three-by-three grid and maps the touch to the handle of
     * its cell. With bounds from 0 to 300 on both axes, x 50 and y 150 gives LEFT, and x 250 and y
     * 50 gives TOP_RIGHT. Comparisons are strict, so x exactly 100 counts as the middle column.
     * Points outside the bounds fall into the nearest outer cell.
     */
    private void selectAncorPoint(float x, float y) {
        RectF mRectF = mDocumento.getFormasSelected().getBounds();

        float sizeX = mRectF.width() / 3f;
        float sizeY = mRectF.height() / 3f;
        float leftRect = mRectF.left + sizeX;
        float rightRect = mRectF.right - sizeX;
        float topRect = mRectF.top + sizeY;
        float bottomRect = mRectF.bottom - sizeY;

        mPointResize = enumTools.PointResize.NULL;
        if (x < leftRect)
            mPointResize = enumTools.PointResize.LEFT;
        else if (x > rightRect)
            mPointResize = enumTools.PointResize.RIGHT;

        if (y < topRect) {
            if (mPointResize == enumTools.PointResize.LEFT)
                mPointResize = enumTools.PointResize.TOP_LEFT;
            else if (mPointResize == enumTools.PointResize.RIGHT)
                mPointResize = enumTools.PointResize.TOP_RIGHT;
            else
                mPointResize = enumTools.PointResize.TOP;
        } else if (y > bottomRect) {
            if (mPointResize == enumTools.PointResize.LEFT)
                mPointResize = enumTools.PointResize.BOTTOM_LEFT;
            else if (mPointResize == enumTools.PointResize.RIGHT)
                mPointResize = enumTools.PointResize.BOTTOM_RIGHT;
            else
                mPointResize = enumTools.PointResize.BOTTOM;
        }

        // The centre cell has no handle of its own and acts as TOP_RIGHT; a touch at 150,150 in
        // the bounds above ends here.
        if (mPointResize == enumTools.PointResize.NULL)
            mPointResize = enumTools.PointResize.TOP_RIGHT;
    }

    /**
     * Skews the selection by the finger's movement since the last event, around a pivot chosen by
     * the handle and the proportional flag. It then adds that step to mMatrixSkew and updates the
     * displayed angles. The bounds are read again on every move.
     */
    private void SkewSelection(float pointX, float pointY) {
        RectF mRectF = mDocumento.getFormasSelected().getBounds();
        // The skew factor is the pixel movement divided by twice the bounds' size. With a height
        // of 100, sizeY is 0.005, and a 20 pixel horizontal drag gives 0.1. A zero width or height
        // gives a factor of 0 instead of dividing by zero.
        float width = mRectF.width() * 2f;
        float height = mRectF.height() * 2f;
        float sizeY = height == 0f ? 0f : 1f / height;
        float sizeX = width == 0f ? 0f : 1f / width;

        Matrix mMatrixSkewTemp = new Matrix();
        float skewX = 0, skewY = 0;
        switch (mPointResize) {
            // Skewing around the bottom edge keeps that edge fixed and moves the top by half the
            // drag, since a factor of -d/(2h) times the offset -h is d/2. Around the centre, top
            // and bottom each move a quarter of the drag in opposite directions.
            case TOP:
                if (isProportional) {
                    skewX = sizeY * (pointsMove[0].x - pointX);
                    mMatrixSkewTemp.postSkew(skewX, 0, mRectF.centerX(), mRectF.centerY());
                    mDocumento.getFormasSelected().Skew(mMatrixSkewTemp);
                    pointsMove[0].x = pointX;
                } else {
                    skewX = sizeY * (pointsMove[0].x - pointX);
                    mMatrixSkewTemp.postSkew(skewX, 0, mRectF.left, mRectF.bottom);
                    mDocumento.getFormasSelected().Skew(mMatrixSkewTemp);
                    pointsMove[0].x = pointX;
                }
                break;
            // The sign is flipped relative to TOP because the pivot now lies above the moving
            // edge. The bottom still follows the finger, pivoting on the top edge.
            case BOTTOM:
                if (isProportional) {
                    skewX = sizeY * (pointX - pointsMove[0].x);
                    mMatrixSkewTemp.postSkew(skewX, 0, mRectF.centerX(), mRectF.centerY());
                    mDocumento.getFormasSelected().Skew(mMatrixSkewTemp);
                    pointsMove[0].x = pointX;
                } else {
                    skewX = sizeY * (pointX - pointsMove[0].x);
                    mMatrixSkewTemp.postSkew(skewX, 0, mRectF.left, mRectF.top);
                    mDocumento.getFormasSelected().Skew(mMatrixSkewTemp);
                    pointsMove[0].x = pointX;
                }
                break;
            // A vertical skew pivoting on the right edge keeps that edge fixed while the left edge
            // follows half the finger's vertical movement.
            case LEFT:
                if (isProportional) {
                    skewY = sizeX * (pointsMove[0].y - pointY);
                    mMatrixSkewTemp.postSkew(0, skewY, mRectF.centerX(), mRectF.centerY());
                    mDocumento.getFormasSelected().Skew(mMatrixSkewTemp);
                    pointsMove[0].y = pointY;
                } else {
                    skewY = sizeX * (pointsMove[0].y - pointY);
                    mMatrixSkewTemp.postSkew(0, skewY, mRectF.right, mRectF.top);
                    mDocumento.getFormasSelected().Skew(mMatrixSkewTemp);
                    pointsMove[0].y = pointY;
                }
                break;
            // The sign is flipped relative to LEFT because the pivot is on the left edge, so the
            // right edge follows the finger.
            case RIGHT:
                if (isProportional) {
                    skewY = sizeX * (pointY - pointsMove[0].y);
                    mMatrixSkewTemp.postSkew(0, skewY, mRectF.centerX(), mRectF.centerY());
                    mDocumento.getFormasSelected().Skew(mMatrixSkewTemp);
                    pointsMove[0].y = pointY;
                } else {
                    skewY = sizeX * (pointY - pointsMove[0].y);
                    mMatrixSkewTemp.postSkew(0, skewY, mRectF.left, mRectF.top);
                    mDocumento.getFormasSelected().Skew(mMatrixSkewTemp);
                    pointsMove[0].y = pointY;
                }
                break;
            // Corners put both axes into one temporary matrix, with the vertical skew after the
            // horizontal one. When not proportional, each axis uses the pivot of the matching edge
            // handle, here TOP and LEFT.
            case TOP_LEFT:
                if (isProportional) {
                    skewX = sizeY * (pointsMove[0].x - pointX);
                    mMatrixSkewTemp.postSkew(skewX, 0, mRectF.centerX(), mRectF.centerY());
                    pointsMove[0].x = pointX;

                    skewY = sizeX * (pointsMove[0].y - pointY);
                    mMatrixSkewTemp.postSkew(0, skewY, mRectF.centerX(), mRectF.centerY());
                    pointsMove[0].y = pointY;

                    mDocumento.getFormasSelected().Skew(mMatrixSkewTemp);
                } else {
                    skewX = sizeY * (pointsMove[0].x - pointX);
                    mMatrixSkewTemp.postSkew(skewX, 0, mRectF.left, mRectF.bottom);
                    pointsMove[0].x = pointX;

                    skewY = sizeX * (pointsMove[0].y - pointY);
                    mMatrixSkewTemp.postSkew(0, skewY, mRectF.right, mRectF.top);
                    pointsMove[0].y = pointY;

                    mDocumento.getFormasSelected().Skew(mMatrixSkewTemp);
                }
                break;
            // Combines the TOP horizontal step with the RIGHT vertical step, each with its own
            // pivot when not proportional.
            case TOP_RIGHT:
                if (isProportional) {
                    skewX = sizeY * (pointsMove[0].x - pointX);
                    mMatrixSkewTemp.postSkew(skewX, 0, mRectF.centerX(), mRectF.centerY());
                    pointsMove[0].x = pointX;

                    skewY = sizeX * (pointY - pointsMove[0].y);
                    mMatrixSkewTemp.postSkew(0, skewY, mRectF.centerX(), mRectF.centerY());
                    pointsMove[0].y = pointY;

                    mDocumento.getFormasSelected().Skew(mMatrixSkewTemp);
                } else {
                    skewX = sizeY * (pointsMove[0].x - pointX);
                    mMatrixSkewTemp.postSkew(skewX, 0, mRectF.left, mRectF.bottom);
                    pointsMove[0].x = pointX;

                    skewY = sizeX * (pointY - pointsMove[0].y);
                    mMatrixSkewTemp.postSkew(0, skewY, mRectF.left, mRectF.top);
                    pointsMove[0].y = pointY;

                    mDocumento.getFormasSelected().Skew(mMatrixSkewTemp);
                }
                break;
            // Combines the BOTTOM horizontal step with the LEFT vertical step.
            case BOTTOM_LEFT:
                if (isProportional) {
                    skewX = sizeY * (pointX - pointsMove[0].x);
                    mMatrixSkewTemp.postSkew(skewX, 0, mRectF.centerX(), mRectF.centerY());
                    pointsMove[0].x = pointX;

                    skewY = sizeX * (pointsMove[0].y - pointY);
                    mMatrixSkewTemp.postSkew(0, skewY, mRectF.centerX(), mRectF.centerY());
                    pointsMove[0].y = pointY;

                    mDocumento.getFormasSelected().Skew(mMatrixSkewTemp);
                } else {
                    skewX = sizeY * (pointX - pointsMove[0].x);
                    mMatrixSkewTemp.postSkew(skewX, 0, mRectF.left, mRectF.top);
                    pointsMove[0].x = pointX;

                    skewY = sizeX * (pointsMove[0].y - pointY);
                    mMatrixSkewTemp.postSkew(0, skewY, mRectF.right, mRectF.top);
                    pointsMove[0].y = pointY;

                    mDocumento.getFormasSelected().Skew(mMatrixSkewTemp);
                }
                break;
            // Combines the BOTTOM horizontal step with the RIGHT vertical step, both pivoting on
            // the top-left corner when not proportional.
            case BOTTOM_RIGHT:
                if (isProportional) {
                    skewX = sizeY * (pointX - pointsMove[0].x);
                    mMatrixSkewTemp.postSkew(skewX, 0, mRectF.centerX(), mRectF.centerY());
                    pointsMove[0].x = pointX;

                    skewY = sizeX * (pointY - pointsMove[0].y);
                    mMatrixSkewTemp.postSkew(0, skewY, mRectF.centerX(), mRectF.centerY());
                    pointsMove[0].y = pointY;

                    mDocumento.getFormasSelected().Skew(mMatrixSkewTemp);
                } else {
                    skewX = sizeY * (pointX - pointsMove[0].x);
                    mMatrixSkewTemp.postSkew(skewX, 0, mRectF.left, mRectF.top);
                    pointsMove[0].x = pointX;

                    skewY = sizeX * (pointY - pointsMove[0].y);
                    mMatrixSkewTemp.postSkew(0, skewY, mRectF.left, mRectF.top);
                    pointsMove[0].y = pointY;

                    mDocumento.getFormasSelected().Skew(mMatrixSkewTemp);
                }
                break;
        }

        // Post-concatenating keeps the steps in the order they were applied, so on release
        // mMatrixSkew reproduces the whole drag.
        mMatrixSkew.postConcat(mMatrixSkewTemp);

        // Each step's skew factor is added to the factor of the displayed angle, and the angle of
        // that total, atan(factor), is displayed. An axis the handle does not move adds 0.
        mAngleX = (float) Math.toDegrees(Math.atan(Math.tan(Math.toRadians(mAngleX)) + skewX));
        mAngleY = (float) Math.toDegrees(Math.atan(Math.tan(Math.toRadians(mAngleY)) + skewY));

        String resultAngleX = String.format(Locale.US, "%.2f", mAngleX);
        inputAngleX.setText(resultAngleX);

        String resultAngleY = String.format(Locale.US, "%.2f", mAngleY);
        inputAngleY.setText(resultAngleY);

        // Only the main layer is redrawn during the drag; the full updateUI runs on release.
        mDocumento.getMainLayer().invalidate();
    }

    /**
     * Hides the keyboard and clears focus on whichever input has it. clearFocus also fires that
     * input's focus listener.
     */
    private void clearAllFocus() {
        if (inputAngleX.isFocused()) {
            InputMethodManager imm = (InputMethodManager) mMainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(inputAngleX.getWindowToken(), 0);
            inputAngleX.clearFocus();
        }

        if (inputAngleY.isFocused()) {
            InputMethodManager imm = (InputMethodManager) mMainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(inputAngleY.getWindowToken(), 0);
            inputAngleY.clearFocus();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes the layout listeners the inputs' touch handlers added to the document. Otherwise
        // the document would keep calling them after the panel is gone.
        mDocumento.removeOnLayoutChangeListener(mLayoutListenerX);
        mDocumento.removeOnLayoutChangeListener(mLayoutListenerY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }
}
