/*
 * A panel that rotates the document's selected shapes in three ways: to a typed target angle, by a
 * typed fixed step, or by dragging on the document around the selection's bounds center. The
 * constructor inflates the layout and wires the two angle fields, the checkboxes and the Apply
 * button. It then installs a touch listener on the Documento and a selection listener so the angle
 * field follows the last selected shape. During a drag, mMatrixRotate gathers every small rotation
 * so that ACTION_UP can commit the whole drag as one edit. The document layout listeners that the
 * fields add are removed when the panel detaches.
 */
package br.com.midanix.tools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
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
import br.com.midanix.draw.Formas;
import br.com.midanix.draw.FormasSelected;
import br.com.midanix.views.Documento;
import br.com.midanix.views.WatcherFloat;

import com.google.android.material.textfield.TextInputEditText;

import java.util.Locale;

@SuppressLint({"SetTextI18n", "ViewConstructor"})
public class ToolRotate extends LinearLayout {

    private final MainActivity mMainActivity;
    private final Documento mDocumento;
    // Sum of all small rotations of the current drag. It is reset at ACTION_UP and when a
    // two-finger gesture ends, and ACTION_UP treats an identity matrix as no rotation at all.
    private final Matrix mMatrixRotate = new Matrix();
    // Pivot for every rotation: the selection's bounds center, taken again at each apply and at
    // ACTION_DOWN.
    private PointF angleObjeto = new PointF();
    // angleAtual is the base angle a drag adds to; angleFinal is that base plus the drag rotation,
    // wrapped into 0..360.
    private double angleAtual = 0, angleFinal = 0;
    // mAngle is the selection angle shown in inputAngle. applyAngle uses it as the baseline of its
    // delta, and the field falls back to it when text cannot be parsed. mAngleFixed is the step
    // used by applyRotate.
    private float mAngle = 0, mAngleFixed = 0;
    private boolean isDuplicate = false, isRotate = false;
    // Only slot 0 is read: the ACTION_DOWN point in document coordinates, which stays the
    // reference for the whole drag.
    private final PointF[] pointsMove = new PointF[2];
    private final TextInputEditText inputAngle;
    private final TextInputEditText inputAngleFixed;
    // Kept so the next tap can replace each listener and onDetachedFromWindow can remove it.
    private View.OnLayoutChangeListener mAngleLayoutListener, mAngleFixedLayoutListener;

    public ToolRotate(MainActivity context) {
        super(context);

        mMainActivity = context;
        mDocumento = context.mDocumento;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the inflated children belong to this LinearLayout and the
        // findViewById calls below find them.
        inflater.inflate(R.layout.tool_rotate,this, true);

        inputAngle = findViewById(R.id.input_angle_toolrotate);
        inputAngleFixed = findViewById(R.id.input_angle_fixed_toolrotate);
        Button buttonApply = findViewById(R.id.btn_apply_toolrotate);
        CheckBox checkBoxDuplicate = findViewById(R.id.cb_duplicate_toolrotate);
        CheckBox checkBoxRotate = findViewById(R.id.cb_rotate_toolrotate);

        // These flags are only read when Apply is pressed or a drag ends.
        checkBoxDuplicate.setOnCheckedChangeListener((buttonView, isChecked) -> isDuplicate = isChecked);

        checkBoxRotate.setOnCheckedChangeListener((buttonView, isChecked) -> isRotate = isChecked);

        // The target field is given the range 0 to 360, while the step field below is given -360
        // to 360.
        inputAngle.addTextChangedListener(new WatcherFloat(inputAngle, 0.0f, 360.0f));
        inputAngle.setOnEditorActionListener((view, actionId, event) -> {
            // On Next, the text is rewritten with two decimals in Locale.US, so the separator
            // stays a dot that Float.parseFloat accepts; for example "45.5" becomes "45.50". Text
            // that cannot be parsed is replaced by mAngle. Returning false lets the keyboard's own
            // action still run.
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                try {
                    float angle = Float.parseFloat(String.valueOf(inputAngle.getText()));
                    String txt = String.format(Locale.US,"%.2f", angle);
                    inputAngle.setText(txt);
                } catch (NumberFormatException e) {
                    String txt = String.format(Locale.US,"%.2f", mAngle);
                    inputAngle.setText(txt);
                }
            }
            return false;
        });
        inputAngle.setOnTouchListener((view, event) -> {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                // When the keyboard closes (document grows), commit the typed value
                mMainActivity.mDocumento.removeOnLayoutChangeListener(mAngleLayoutListener);
                mMainActivity.mDocumento.addOnLayoutChangeListener(mAngleLayoutListener = (v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
                    // The focus check limits this to a field still being edited. clearFocus then
                    // fires the focus listener, which formats the text once more.
                    if (inputAngle.isFocused() && bottom > oldBottom) {
                        try {
                            float angle = Float.parseFloat(String.valueOf(inputAngle.getText()));
                            String txt = String.format(Locale.US, "%.2f", angle);
                            inputAngle.setText(txt);
                        } catch (NumberFormatException e) {
                            String txt = String.format(Locale.US, "%.2f", mAngle);
                            inputAngle.setText(txt);
                        }
                        inputAngle.clearFocus();
                    }
                });
            }
            return false;
        });
        inputAngle.setOnFocusChangeListener((view, hasFocus) -> {
            // Only the text is normalized here; mAngle stays unchanged until Apply reads the
            // field.
            if (!hasFocus) {
                try {
                    float angle = Float.parseFloat(String.valueOf(inputAngle.getText()));
                    String txt = String.format(Locale.US,"%.2f", angle);
                    inputAngle.setText(txt);
                } catch (NumberFormatException e) {
                    String txt = String.format(Locale.US, "%.2f", mAngle);
                    inputAngle.setText(txt);
                }
            }
        });

        inputAngleFixed.addTextChangedListener(new WatcherFloat(inputAngleFixed, -360.0f, 360.0f));
        inputAngleFixed.setOnEditorActionListener((view, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                try {
                    // Unlike the target field, the step field stores its parsed value in
                    // mAngleFixed right away, on Done, on keyboard close and on focus loss. Bad
                    // text reverts to the last good value.
                    mAngleFixed = Float.parseFloat(String.valueOf(inputAngleFixed.getText()));
                    String txt = String.format(Locale.US,"%.2f", mAngleFixed);
                    inputAngleFixed.setText(txt);
                } catch (NumberFormatException e) {
                    String txt = String.format(Locale.US,"%.2f", mAngleFixed);
                    inputAngleFixed.setText(txt);
                }
                inputAngleFixed.clearFocus();
            }
            return false;
        });
        inputAngleFixed.setOnTouchListener((view, event) -> {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                mMainActivity.mDocumento.removeOnLayoutChangeListener(mAngleFixedLayoutListener);
                mMainActivity.mDocumento.addOnLayoutChangeListener(mAngleFixedLayoutListener = (v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
                    if (inputAngleFixed.isFocused() && bottom > oldBottom) {
                        try {
                            mAngleFixed = Float.parseFloat(String.valueOf(inputAngleFixed.getText()));
                            String txt = String.format(Locale.US,"%.2f", mAngleFixed);
                            inputAngleFixed.setText(txt);
                        } catch (NumberFormatException e) {
                            String txt = String.format(Locale.US,"%.2f", mAngleFixed);
                            inputAngleFixed.setText(txt);
                        }
                        inputAngleFixed.clearFocus();
                    }
                });
            }
            return false;
        });
        inputAngleFixed.setOnFocusChangeListener((view, hasFocus) -> {
            if (!hasFocus) {
                try {
                    mAngleFixed = Float.parseFloat(String.valueOf(inputAngleFixed.getText()));
                    String txt = String.format(Locale.US,"%.2f", mAngleFixed);
                    inputAngleFixed.setText(txt);
                } catch (NumberFormatException e) {
                    String txt = String.format(Locale.US,"%.2f", mAngleFixed);
                    inputAngleFixed.setText(txt);
                }
            }
        });
        // Shows the starting step as "0.00".
        inputAngleFixed.setText(String.format(Locale.US,"%.2f", mAngleFixed));

        buttonApply.setOnClickListener(view -> {
            // Clearing focus first hides the keyboard and, through the focus listeners, stores any
            // typed step in mAngleFixed before it is used.
            clearAllFocus();
            // Checked: turn by the fixed step; unchecked: turn to the typed target angle.
            if (isRotate) {
                applyRotate();
            } else {
                applyAngle();
            }
        });

        context.mainBinding.actionbar.ibActionbarIconToolbox.setImageResource(R.drawable.ic_tool_rotation);

        // Fills inputAngle with the current selection angle, if a shape is selected.
        updateFormaSelect();

        registerOnTouchDocumento();
        registerSelectFormaListener();
    }

    // Turns the selection by the difference between the typed angle and mAngle. For example,
    // mAngle 30 and typed 75 give a 45 degree turn about the bounds center. Unparsable text keeps
    // angle equal to mAngle, so nothing happens; the same holds when nothing is selected.
    private void applyAngle() {
        float angle = mAngle;
        try {
            angle = Float.parseFloat(String.valueOf(inputAngle.getText()));
        } catch (NumberFormatException e) {
            System.out.println("Input Angle null: " + e);
        }

        if (angle != mAngle && mDocumento.getFormasSelected().isSelected()) {
            angleObjeto = new PointF(mDocumento.getFormasSelected().getBounds().centerX(),
                    mDocumento.getFormasSelected().getBounds().centerY());
            float rotate = angle - mAngle;
            Matrix matrix = new Matrix();
            matrix.setRotate(rotate, angleObjeto.x, angleObjeto.y);
            // With duplicate on, the shapes are copied first, and the matrix is then applied to
            // each shape the selection holds afterwards.
            if (isDuplicate) {
                crdApplyChange.applyDuplicateFormas(mDocumento);
                mMainActivity.mDocumento.getSaveEditions().setUndoX(1);

                Formas formas = mDocumento.getFormasSelected().getFormas();
                for (int i = 0; i < formas.size(); i++) {
                    formas.get(i).setRotate(matrix);
                }
            } else {
                crdApplyChange.applyRotate(mDocumento, matrix);
                mMainActivity.mDocumento.getSaveEditions().setUndoX(1);
            }
            // The selection is refreshed before the angle is read back, so the field shows the
            // angle stored on the first shape, not the raw typed value.
            mDocumento.getFormasSelected().update();
            mDocumento.updateUI();
            angleAtual = mDocumento.getFormasSelected().getFormas().get(0).getAngle();
            mAngle = (float) angleAtual;

            String txt = String.format(Locale.US,"%.2f", mAngle);
            inputAngle.setText(txt);
        }
    }

    // Turns the selection by mAngleFixed about its bounds center, so pressing Apply again turns it
    // by the same step once more. A step of zero does nothing.
    private void applyRotate() {
        FormasSelected formasSelected = mDocumento.getFormasSelected();
        if (formasSelected.isSelected()) {
            mAngleFixed = Float.parseFloat(String.valueOf(inputAngleFixed.getText()));
            if (mAngleFixed != 0) {
                angleObjeto = new PointF(formasSelected.getBounds().centerX(), formasSelected.getBounds().centerY());
                Matrix matrix = new Matrix();
                matrix.setRotate(mAngleFixed, angleObjeto.x, angleObjeto.y);
                if (isDuplicate) {
                    crdApplyChange.applyDuplicateFormas(mDocumento);
                    mMainActivity.mDocumento.getSaveEditions().setUndoX(1);

                    Formas formas = formasSelected.getFormas();
                    for (int i = 0; i < formas.size(); i++) {
                        formas.get(i).setRotate(matrix);
                    }
                } else {
                    crdApplyChange.applyRotate(mDocumento, matrix);
                    mMainActivity.mDocumento.getSaveEditions().setUndoX(1);
                }
                formasSelected.update();
                mDocumento.updateUI();
                // The shown angle is read from the last selected shape.
                angleAtual = formasSelected.getFormas().lastElement().getAngle();
                mAngle = (float) angleAtual;

                String txt = String.format(Locale.US,"%.2f", mAngle);
                inputAngle.setText(txt);
            }
        }
    }

    // Syncs mAngle and inputAngle with the last selected shape. It runs at construction, on every
    // selection change and after a duplicating drag. With no selection, the field is left as it
    // is.
    public void updateFormaSelect() {
        if (mDocumento.getFormasSelected().isSelected()) {
            angleAtual = mDocumento.getFormasSelected().getFormas().lastElement().getAngle();
            mAngle = (float) angleAtual;

            String txt = String.format(Locale.US,"%.2f", mAngle);
            inputAngle.setText(txt);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching drops the document listeners, which capture this panel's fields.
        mDocumento.removeOnLayoutChangeListener(mAngleLayoutListener);
        mDocumento.removeOnLayoutChangeListener(mAngleFixedLayoutListener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consuming every touch keeps touches on the panel from reaching the views beneath it.
        return true;
    }

    @SuppressLint("ClickableViewAccessibility")
    private void registerOnTouchDocumento() {
        // The canvas matrix is fetched once, and its current values map each event from screen to
        // document coordinates.
        Matrix matrix = mDocumento.getMatrixCanvas();
        mDocumento.setOnTouchListener((v, event) -> {
            PointF touchpoint = crdMath.convertPointsByMatrix(event.getX(), event.getY(), matrix);
            FormasSelected formasSelected = mDocumento.getFormasSelected();

            // Two or more pointers go to the document's scale handling. The twoTouch flag keeps
            // the remaining single pointer out of rotation until it lifts.
            if (event.getPointerCount() > 1) {
                mDocumento.setTwoTouch(true);
                mDocumento.setScaleDetectorEvent(event);
            } else if (mDocumento.getTwoTouch()) {
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    formasSelected.isDrawPath = false;
                    formasSelected.update();
                    mMatrixRotate.reset();
                    formasSelected.setAngle(0);

                    angleAtual = formasSelected.getFormas().get(0).getAngle();
                    // Rounded to two decimals: 12.345 gives Math.round(1234.5) = 1235, and 1235 /
                    // 100f = 12.35.
                    String txt = String.valueOf(Math.round(angleAtual * 100d) / 100f);
                    inputAngle.setText(txt);

                    mDocumento.updateUI();
                    mDocumento.setTwoTouch(false);
                }
            } else {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        pointsMove[0] = new PointF();
                        pointsMove[1] = new PointF();

                        pointsMove[0].x = touchpoint.x;
                        pointsMove[0].y = touchpoint.y;

                        // The pivot is fixed at drag start, so the center does not drift as the
                        // rotated bounds change.
                        if (formasSelected.isSelected()) {
                            PointF pivotCenter = new PointF(formasSelected.getBounds().centerX(), formasSelected.getBounds().centerY());
                            angleObjeto = pivotCenter;

                            mDocumento.getMainLayer().setDrawFormasSelected(true);
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (formasSelected.isSelected()) {
                            RotationSelection(touchpoint.x, touchpoint.y);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (formasSelected.isSelected()) {
                            // With duplicate on, the copy receives the whole accumulated rotation
                            // on its shapes and on the selection. Otherwise applyRotate commits
                            // the same matrix. An identity matrix means a tap without movement,
                            // which records nothing.
                            if (isDuplicate && !mMatrixRotate.isIdentity()) {
                                crdApplyChange.applyDuplicateFormas(mDocumento);
                                mMainActivity.mDocumento.getSaveEditions().setUndoX(1);

                                Formas formas = mDocumento.getFormasSelected().getFormas();
                                for (int i = 0; i < formas.size(); i++) {
                                    formas.get(i).setRotate(mMatrixRotate);
                                }
                                mDocumento.getFormasSelected().Rotate(mMatrixRotate);
                                updateFormaSelect();
                            } else if (!mMatrixRotate.isIdentity()) {
                                crdApplyChange.applyRotate(mDocumento, mMatrixRotate);
                                mDocumento.getSaveEditions().setUndoX(1);
                            }

                            // Only a real rotation moves the base angle, so the next drag
                            // continues from angleFinal.
                            if (!mMatrixRotate.isIdentity()) {
                                angleAtual = angleFinal;
                            }
                            // Clears the selection's drag angle and the sum, so the next drag
                            // starts from zero.
                            formasSelected.setAngle(0);
                            mMatrixRotate.reset();
                            mDocumento.updateUI();
                        }
                        break;
                    default:
                        // Other actions, such as cancel, go to the LinearLayout handling inherited
                        // by this panel; the listener does not call the document's own handler.
                        return super.onTouchEvent(event);
                }
            }
            return true;
        });
    }


    public void registerSelectFormaListener() {
        // Every selection change refreshes the angle field.
        crdFormas.addOnSelectFormaListener(forma -> updateFormaSelect());
    }

    private void RotationSelection(float cx, float cy) {
        PointF formaCorner = new PointF(pointsMove[0].x, pointsMove[0].y);
        PointF formaTouch = new PointF(cx, cy);

        // Index 2 of the result is used as the drag angle in radians.
        double[] angles = crdMath.calcAngles(angleObjeto, formaCorner, formaTouch);

        Matrix matrix = new Matrix();
        // The selection's stored angle holds the drag rotation applied so far, so each move
        // applies only the increment. For example, 20 degrees stored and 25 now give a 5 degree
        // turn.
        matrix.setRotate((float) Math.toDegrees(angles[2]) - (float) mDocumento.getFormasSelected().getAngle(), angleObjeto.x, angleObjeto.y);

        // postConcat keeps mMatrixRotate equal to the product of all increments of this drag.
        mMatrixRotate.postConcat(matrix);
        updateAngleFinal();

        mDocumento.getFormasSelected().Rotate(matrix);
        mDocumento.getFormasSelected().setAngle(Math.toDegrees(angles[2]));
        mDocumento.getMainLayer().invalidate();

        mAngle = (float) angleFinal;
        // Written unformatted, at full precision, during the drag.
        inputAngle.setText(String.valueOf(angleFinal));
    }

        // Reads the net drag rotation from the summed matrix. For a pure rotation, MSKEW_Y is sin
        // and MSCALE_X is cos, so atan2 gives -180..180. That value is added to the base angle and
        // wrapped once: a base of 350 with +30 gives 380, wrapped to 20; a base of 10 with -30
        // gives -20, wrapped to 340.
        private void updateAngleFinal() {
            float[] f = new float[9];
            mMatrixRotate.getValues(f);
            double angle = Math.toDegrees(Math.atan2(f[Matrix.MSKEW_Y], f[Matrix.MSCALE_X]));
            angleFinal = angle + angleAtual;
            if (angleFinal < 0) {
                angleFinal = angleFinal + 360;
            }
            if (angleFinal > 360) {
                angleFinal = angleFinal - 360;
            }
        }

    // Hides the keyboard and clears focus on whichever field has it. The focus listeners then
    // normalize the text, and for the step field they also store mAngleFixed.
    private void clearAllFocus() {
        if (inputAngle.isFocused()) {
            InputMethodManager inputMethodManager = (InputMethodManager) mMainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(inputAngle.getWindowToken(), 0);
            inputAngle.clearFocus();
        }
        if (inputAngleFixed.isFocused()) {
            InputMethodManager inputMethodManager = (InputMethodManager) mMainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(inputAngleFixed.getWindowToken(), 0);
            inputAngleFixed.clearFocus();
        }
    }


}
