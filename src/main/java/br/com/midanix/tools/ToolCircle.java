/*
 * A drawing tool fragment that lets the user drag out a circle, an open arc or a pie slice on the
 * document canvas, and change the angles or type of one selected circle. onCreateView wires the
 * angle fields and the type toggle, then init puts the size bar in the top toolbar. onStart
 * installs the canvas touch handler: a press either selects a Circulo under the finger or records
 * a start point, later moves preview the shape through drawNewCircle, and the release builds a
 * Circulo from the last preview bounds. The touch code, the preview and updateFormaSelect share
 * pointsMove, data, mCircleType and the angle fields.
 */
package br.com.midanix.tools;

import static br.com.midanix.dialog.alertDialogs.alertDialogFormas;
import static br.com.midanix.enums.enumDoc.Units.PX;
import static br.com.midanix.enums.enumFormas.CircleType.ARC;
import static br.com.midanix.enums.enumFormas.CircleType.CIRCLE;
import static br.com.midanix.enums.enumFormas.CircleType.PIZZA;

import android.content.SharedPreferences;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import br.com.midanix.MainActivity;
import br.com.midanix.R;
import br.com.midanix.crd.crdApplyChange;
import br.com.midanix.crd.crdFormas;
import br.com.midanix.crd.crdMath;
import br.com.midanix.draw.Circulo;
import br.com.midanix.draw.Forma;
import br.com.midanix.draw.Formas;
import br.com.midanix.draw.FormasSelected;
import br.com.midanix.enums.enumFormas.CircleType;
import br.com.midanix.views.Documento;
import br.com.midanix.views.WatcherInteger;

import com.google.android.material.button.MaterialButtonToggleGroup;

public class ToolCircle extends Fragment {

    private EditText inputSweepAngle;
    private EditText inputStarAngle;
    private MaterialButtonToggleGroup groupCircleType;
    private LinearLayout layoutAdjustAngles;
    private Button btnrRefresh;
    private MainActivity mMainActivity;
    private Documento mDocumento;
    /**
     * Picks both the shape drawNewCircle previews and the shape the release creates; set to CIRCLE
     * in onCreateView and changed by the toggle group or by updateFormaSelect.
     */
    private CircleType mCircleType;
    /**
     * Reused for every preview; drawNewCircle resets it before adding the new outline.
     */
    private final Path pathNewDraw = new Path();
    /**
     * Slot 0 holds the press point and slot 1 the latest drag point, both in document coordinates.
     * New objects are made on each press on an unlocked layer, so move and release events depend
     * on an earlier press.
     */
    private final PointF[] pointsMove = new PointF[2];
    /**
     * Becomes true once a drag passes the gap threshold. It is cleared after a shape is added on
     * release, or when a two-finger gesture ends.
     */
    private boolean isMinDistMove = false;
    private boolean isFormaSelect = false;
    /**
     * Set to false around the programmatic check calls in updateFormaSelect, so the toggle
     * listener does not reset field or button visibility for those calls.
     */
    private boolean isCheckFromUser = true;
    /**
     * The defaults 270 and 0 degrees are written into the input fields at the end of onCreateView.
     */
    private int mSweepAngle = 270;
    private int mStartAngle = 0;
    /**
     * Preview bounds as left, top, right, bottom, produced by crdMath.invertMove in drawNewCircle
     * and read again when the finger lifts.
     */
    private float[] data;
    private ToolBarSize toolBarSize;
    /**
     * Set when a press lands on a locked layer. It blocks the move handling, and the release that
     * follows only clears it.
     */
    private boolean ignoreActions = false;
    /**
     * Kept as fields so the touch handlers can remove them before adding them again and onDestroy
     * can unregister them.
     */
    private View.OnLayoutChangeListener sweepLayoutListener;
    private View.OnLayoutChangeListener startLayoutListener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tool_circle, container, false);
        mMainActivity = (MainActivity) getActivity();

        // If the fragment has no activity, the inflated view is returned with nothing wired and
        // init is never called.
        if (mMainActivity != null) {
            mDocumento = mMainActivity.mDocumento;
            inputSweepAngle = view.findViewById(R.id.input_sweep_angle_toolcircle);
            inputStarAngle = view.findViewById(R.id.input_start_angle_toolcircle);
            groupCircleType = view.findViewById(R.id.toggle_group_toolcircle);
            layoutAdjustAngles = view.findViewById(R.id.layout_adjust_angles_toolcircle);
            btnrRefresh = view.findViewById(R.id.btn_refresh_angles_toolcircle);
            mCircleType = CIRCLE;
            WatcherInteger sweepAngleWatcherInteger = new WatcherInteger(inputSweepAngle, 0, 360);
            inputSweepAngle.addTextChangedListener(sweepAngleWatcherInteger);
            // The Next action stores the typed sweep angle. Text that fails to parse, such as an
            // empty field, is replaced with the last stored value. Returning false leaves the
            // action unconsumed.
            inputSweepAngle.setOnEditorActionListener((textView, i, keyEvent) -> {
                if (i == EditorInfo.IME_ACTION_NEXT) {
                    try {
                        mSweepAngle = Integer.parseInt(String.valueOf(inputSweepAngle.getText()));
                    } catch (NumberFormatException e) {
                        inputSweepAngle.setText(String.valueOf(mSweepAngle));
                    }
                }
                return false;
            });
            // The arguments i3 and i7 are the new and old bottom edges of the document view. When
            // it grows downward, for example from 1200 to 1800, a focused field loses focus, and
            // its focus listener then stores the value.
            sweepLayoutListener = (view1, i, i1, i2, i3, i4, i5, i6, i7) -> {
                if (inputSweepAngle.isFocused()) {
                    if (i3 > i7) {
                        inputSweepAngle.clearFocus();
                    }
                }
            };
            // On each press, the layout listener is removed and then added, so it stays registered
            // once no matter how often the field is tapped. Returning false lets the EditText
            // handle the touch as usual.
            inputSweepAngle.setOnTouchListener((view12, motionEvent) -> {
                if (motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    mDocumento.removeOnLayoutChangeListener(sweepLayoutListener);
                    mDocumento.addOnLayoutChangeListener(sweepLayoutListener);
                }
                return false;
            });
            // Losing focus stores the value in the same way as the Next action, without applying
            // it to any shape.
            inputSweepAngle.setOnFocusChangeListener((view1, b) -> {
                if (!b) {
                    try {
                        mSweepAngle = Integer.parseInt(String.valueOf(inputSweepAngle.getText()));
                    } catch (NumberFormatException e) {
                        inputSweepAngle.setText(String.valueOf(mSweepAngle));
                    }
                }
            });
            WatcherInteger starAngleWatcherInteger = new WatcherInteger(inputStarAngle, 0, 360);
            inputStarAngle.addTextChangedListener(starAngleWatcherInteger);
            // Only Done stores the start angle and applies both angles to the selected circle
            // through applyAngles. Focus is cleared after any editor action.
            inputStarAngle.setOnEditorActionListener((textView, i, keyEvent) -> {
                if (i == EditorInfo.IME_ACTION_DONE) {
                    try {
                        mStartAngle = Integer.parseInt(String.valueOf(inputStarAngle.getText()));
                        applyAngles();
                    } catch (NumberFormatException e) {
                        inputStarAngle.setText(String.valueOf(mStartAngle));
                    }
                }
                inputStarAngle.clearFocus();
                return false;
            });
            startLayoutListener = (view1, i, i1, i2, i3, i4, i5, i6, i7) -> {
                if (inputStarAngle.isFocused()) {
                    if (i3 > i7) {
                        inputStarAngle.clearFocus();
                    }
                }
            };
            inputStarAngle.setOnTouchListener((view12, motionEvent) -> {
                if (motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    mDocumento.removeOnLayoutChangeListener(startLayoutListener);
                    mDocumento.addOnLayoutChangeListener(startLayoutListener);
                }
                return false;
            });
            // Losing focus only stores mStartAngle. Applying it needs Done or the refresh button.
            inputStarAngle.setOnFocusChangeListener((view1, b) -> {
                if (!b) {
                    try {
                        mStartAngle = Integer.parseInt(String.valueOf(inputStarAngle.getText()));
                    } catch (NumberFormatException e) {
                        inputStarAngle.setText(String.valueOf(mStartAngle));
                    }
                }
            });
            // Only user checks are handled, and uncheck events are ignored. Choosing ellipse hides
            // the angle fields. The refresh button stays visible only when exactly one selected
            // shape is a pie or arc Circulo, which applyAngles can then turn into a plain circle.
            groupCircleType.addOnButtonCheckedListener((group, checkedId, isChecked) -> {
                if (isChecked && isCheckFromUser) {
                    if (checkedId == R.id.btn_ellipse_toolcircle) {
                        mCircleType = CIRCLE;
                        layoutAdjustAngles.setVisibility(View.GONE);
                        btnrRefresh.setVisibility(View.GONE);
                        if (mDocumento.getFormasSelected().getFormas().size() == 1) {
                            Forma f = mDocumento.getFormasSelected().getFormas().lastElement();
                            if (f instanceof Circulo) {
                                Circulo c = (Circulo) f;
                                if (c.getCircleType() == PIZZA) {
                                    btnrRefresh.setVisibility(View.VISIBLE);
                                } else if (c.getCircleType() == ARC) {
                                    btnrRefresh.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    } else if (checkedId == R.id.btn_pizza_toolcircle) {
                        mCircleType = PIZZA;
                        layoutAdjustAngles.setVisibility(View.VISIBLE);
                        btnrRefresh.setVisibility(View.GONE);
                    } else if (checkedId == R.id.btn_arc_toolcircle) {
                        mCircleType = ARC;
                        layoutAdjustAngles.setVisibility(View.VISIBLE);
                        btnrRefresh.setVisibility(View.GONE);
                    }
                }
            });

            inputSweepAngle.setText(String.valueOf(mSweepAngle));
            inputStarAngle.setText(String.valueOf(mStartAngle));
            btnrRefresh.setOnClickListener(v -> applyAngles());

            // Creates toolBarSize, which updateFormaSelect and drawNewCircle both use.
            // onCreateView runs before onStart, so the bar exists before the touch handler is
            // registered.
            init();
        }
        return view;
    }

    /**
     * Hides the angle controls first and shows them again only for a pie or arc Circulo. The type
     * and angles come from the last selected shape, and each float angle is cut to an int, so 45.7
     * becomes 45. The size bar takes the selection's width and height even when the shape is not a
     * Circulo.
     */
    public void updateFormaSelect() {
        layoutAdjustAngles.setVisibility(View.GONE);
        btnrRefresh.setVisibility(View.GONE);

        if (mDocumento.getFormasSelected().isSelected()) {
            Forma forma = mDocumento.getFormasSelected().getFormas().lastElement();

            if (forma instanceof Circulo) {
                Circulo c = (Circulo) forma;
                if (c.getCircleType() == PIZZA) {
                    isCheckFromUser = false;
                    groupCircleType.check(R.id.btn_pizza_toolcircle);
                    mSweepAngle = (int) c.mSweepAngle;
                    mStartAngle = (int) c.mStartAngle;
                    mCircleType = PIZZA;
                    inputSweepAngle.setText(String.valueOf(mSweepAngle));
                    inputStarAngle.setText(String.valueOf(mStartAngle));
                    layoutAdjustAngles.setVisibility(View.VISIBLE);
                    isCheckFromUser = true;
                } else if (c.getCircleType() == ARC) {
                    isCheckFromUser = false;
                    groupCircleType.check(R.id.btn_arc_toolcircle);
                    mSweepAngle = (int) c.mSweepAngle;
                    mStartAngle = (int) c.mStartAngle;
                    mCircleType = ARC;
                    inputSweepAngle.setText(String.valueOf(mSweepAngle));
                    inputStarAngle.setText(String.valueOf(mStartAngle));
                    layoutAdjustAngles.setVisibility(View.VISIBLE);
                    isCheckFromUser = true;
                } else {
                    isCheckFromUser = false;
                    groupCircleType.check(R.id.btn_ellipse_toolcircle);
                    mCircleType = CIRCLE;
                    isCheckFromUser = true;
                }
            }

            toolBarSize.setWidth(mDocumento.getFormasSelected().getWidth());
            toolBarSize.setHeight(mDocumento.getFormasSelected().getHeight());
        }

    }

    private void init() {

        // The top tool area is emptied first, so the size bar is the only view shown there.
        toolBarSize = new ToolBarSize(mDocumento.getMainActivity());
        toolBarSize.setDocumento(mDocumento);

        mDocumento.getMainActivity().mainBinding.contentTopTools.removeAllViews();
        mDocumento.getMainActivity().mainBinding.contentTopTools.addView(toolBarSize);

    }

    /**
     * The matrix reference, gap, stroke width and touch radius are all read once here, when
     * onStart runs. Both preferences default to 1.
     */
    private void registerOnTouchListener() {
        Matrix matrix = mDocumento.getMatrixCanvas();

        // The gap is one density unit turned into document units at the zoom of registration time.
        // For example, a density of 2 at scale 4 gives 0.5.
        float gap = getResources().getDisplayMetrics().density / mDocumento.getScaleFactor();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mMainActivity);
        int strokeWidth = sp.getInt("stroke_width", 1);
        int touchSelect = sp.getInt("touch_select", 1);
        float radiusSelect = touchSelect * getResources().getDisplayMetrics().density;

        updateFormaSelect();

        mDocumento.setOnTouchListener((view, motionEvent) -> {

            // Screen coordinates are mapped into document space through the canvas matrix before
            // any hit test or distance check.
            PointF point = crdMath.convertPointsByMatrix(motionEvent.getX(), motionEvent.getY(), matrix);

            // With two or more pointers, events go to the scale detector. Later single-pointer
            // events are ignored until the release, which clears the preview and resets the
            // two-touch state.
            if (motionEvent.getPointerCount() > 1) {
                mDocumento.setTwoTouch(true);
                mDocumento.setScaleDetectorEvent(motionEvent);
            } else {

                if (mDocumento.getTwoTouch()) {
                    if (motionEvent.getActionMasked() == MotionEvent.ACTION_UP) {
                        mDocumento.drawNewPath(new Path());
                        mDocumento.updateUI();
                        mDocumento.setTwoTouch(false);
                        isMinDistMove = false;
                    }
                } else {
                    FormasSelected formasnSelected = mDocumento.getFormasSelected();
                    // The hit radius turns the touch_select preference from dp to document units
                    // at the current zoom. For example, 1 × 3 / 1.5 gives 2.
                    float radius = radiusSelect / mDocumento.getScaleFactor();
                    switch (motionEvent.getActionMasked()) {
                        case MotionEvent.ACTION_DOWN:
                            if (mDocumento.getLayers().getLayerSelect().isLocked()) {
                                alertDialogFormas(mMainActivity, mMainActivity.getString(R.string.add_forms_layer_blocked), mMainActivity.getString(R.string.layer_is_blocked));
                                ignoreActions = true;
                            } else {
                                pointsMove[0] = new PointF();
                                pointsMove[1] = new PointF();
                                pointsMove[0].x = point.x;
                                pointsMove[0].y = point.y;

                                // The scan runs from the end of the list and hit-tests only
                                // Circulo shapes. The first hit replaces the selection and returns
                                // at once, but the press point is already stored, so a later drag
                                // can still preview.
                                Formas formas = mDocumento.getLayers().getFormasInClipeAllLayers();
                                for (int i = formas.size() - 1; i >= 0; i--) {
                                    if (formas.get(i) instanceof Circulo) {
                                        boolean contain = formas.get(i).containForma(point.x, point.y, radius);

                                        if (contain) {
                                            formasnSelected.reset();
                                            formasnSelected.addForma(formas.get(i));
                                            isFormaSelect = true;
                                            return true;
                                        }
                                    }
                                }

                            }
                            break;
                        case MotionEvent.ACTION_MOVE: {
                            if (!ignoreActions) {
                                // The preview starts only after the drag passes the gap. The MOVE
                                // that crosses it flips the flag and draws the first preview.
                                if (!isMinDistMove) {
                                    float distX = Math.abs(point.x - pointsMove[0].x);
                                    float distY = Math.abs(point.y - pointsMove[0].y);

                                    // Both axes must pass the gap. With a gap of 0.5, a drag of dx
                                    // 10 and dy 0.3 does not start a preview.
                                    if (distX > (gap) && distY > (gap)) {
                                        isMinDistMove = true;
                                        pointsMove[1].x = point.x;
                                        pointsMove[1].y = point.y;
                                        drawNewCircle();
                                    }
                                } else {
                                    pointsMove[1].x = point.x;
                                    pointsMove[1].y = point.y;
                                    drawNewCircle();
                                }
                            }
                        }
                        break;
                        // A tap that never passed the gap creates nothing. Otherwise a Circulo is
                        // built from the last preview bounds: CIRCLE uses createNewCircle, and ARC
                        // or PIZZA use createArc with the pie flag.
                        case MotionEvent.ACTION_UP:
                            if (ignoreActions) {
                                ignoreActions = false;
                            } else {
                                if (isMinDistMove) {

                                    Circulo circulo = new Circulo();

                                    if (mCircleType == CIRCLE) {
                                        circulo.createNewCircle(data);
                                        btnrRefresh.setVisibility(View.GONE);
                                    }

                                    if (mCircleType == ARC) {
                                        circulo.createArc(data, mStartAngle, mSweepAngle, false);
                                    } else if (mCircleType == PIZZA) {
                                        circulo.createArc(data, mStartAngle, mSweepAngle, true);
                                    }

                                    circulo.setStrokeWidth(strokeWidth);

                                    // Each added shape is followed by setUndoX(1) on the
                                    // document's edition record, as in applyAngles.
                                    crdApplyChange.applyAddForma(mDocumento, circulo);
                                    mDocumento.getSaveEditions().setUndoX(1);
                                    isMinDistMove = false;
                                    isFormaSelect = false;
                                }
                                // A selection made on the press is completed here, on the release,
                                // through crdFormas.
                                if (isFormaSelect) {
                                    isFormaSelect = false;
                                    crdFormas.setFormaSelection(mDocumento);
                                }
                            }
                            break;
                    }
                }
            }


            // Every event is consumed, including those ignored for locked layers or two-finger
            // gestures.
            return true;
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        registerOnTouchListener();
        // The selection listener keeps the toggle, fields and size bar in step with the selection.
        // onStop passes null in its place.
        crdFormas.addOnSelectFormaListener(formasSelected -> {
            updateFormaSelect();
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        crdFormas.addOnSelectFormaListener(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check matches onCreateView, which sets mDocumento only when an activity exists.
        // Cleanup empties the top toolbar, drops both layout listeners and gives the touch
        // handling back to the select tool.
        if (mDocumento != null) {
            mDocumento.getMainActivity().mainBinding.contentTopTools.removeAllViews();
            mDocumento.removeOnLayoutChangeListener(sweepLayoutListener);
            mDocumento.removeOnLayoutChangeListener(startLayoutListener);
            mDocumento.getToolSelect().registerTouch();
        }
    }

    /**
     * invertMove turns the two drag points into bounds, using the size bar's proportional and
     * from-center settings. The preview path is rebuilt from those bounds on each call.
     */
    private void drawNewCircle() {
        data = crdMath.invertMove(pointsMove, toolBarSize.isProportional(), toolBarSize.isHandleCenter());

        pathNewDraw.reset();
        if (mCircleType == CIRCLE) {
            pathNewDraw.addOval(data[0], data[1], data[2], data[3], Path.Direction.CW);
        } else if (mCircleType == ARC) {
            pathNewDraw.arcTo(data[0], data[1], data[2], data[3], mStartAngle, mSweepAngle, false);
        } else if (mCircleType == PIZZA) {
            pathNewDraw.arcTo(data[0], data[1], data[2], data[3], mStartAngle, mSweepAngle, false);
            // For a pie, the arc closes through the box center. The center x is right minus half
            // the width, so left 10 and right 50 give 30, and close() joins it back to the arc
            // start.
            float x = data[2] - ((data[2] - data[0]) / 2);
            float y = data[3] - ((data[3] - data[1]) / 2);
            pathNewDraw.lineTo(x, y);
            pathNewDraw.close();
        }

        mDocumento.drawNewPath(pathNewDraw);

        // The preview width and height are converted from pixels to the document's current unit
        // before they are shown in the size bar.
        float newWidth = crdMath.convertUnit(PX, mDocumento.getUnits(), data[2] - data[0]);
        toolBarSize.setWidth(newWidth);
        float newHeight = crdMath.convertUnit(PX, mDocumento.getUnits(), data[3] - data[1]);
        toolBarSize.setHeight(newHeight);
    }

    /**
     * Acts only when exactly one shape is selected and it is a Circulo. ARC and PIZZA pass the
     * stored angles to crdApplyChange.applyCircleArc with the pie flag. CIRCLE calls updateCircle
     * on the result of copy(), not on the selected object, and swaps that copy in through
     * applyReplaceToFormas.
     */
    private void applyAngles() {
        FormasSelected formasSelected = mDocumento.getFormasSelected();
        if (formasSelected.isSelected() && formasSelected.getFormas().size() == 1) {
            Forma forma = formasSelected.getFormas().firstElement();
            if (forma instanceof Circulo) {
                if (mCircleType == ARC) {
                    crdApplyChange.applyCircleArc(mDocumento, mStartAngle, mSweepAngle, false);
                    mMainActivity.mDocumento.getSaveEditions().setUndoX(1);
                } else if (mCircleType == PIZZA) {
                    crdApplyChange.applyCircleArc(mDocumento, mStartAngle, mSweepAngle, true);
                    mMainActivity.mDocumento.getSaveEditions().setUndoX(1);
                } else {
                    Circulo circulo = (Circulo) forma.copy();
                    circulo.updateCircle();
                    crdApplyChange.applyReplaceToFormas(mDocumento, circulo);
                    mDocumento.getSaveEditions().setUndoX(1);
                    mDocumento.updateUI();
                }
            }
        }
    }

}
