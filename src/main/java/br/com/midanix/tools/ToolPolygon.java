/*
 * Lets the user drag out regular polygons on the document and change the side count of a selected
 * one. A drag past a small threshold previews a polygon inside the box spanned by the DOWN point
 * and the current point, using the count typed in the sides field. On UP, the box from the last
 * preview, kept in data, becomes a Poligono that is added as one undo step. A DOWN on an existing
 * Poligono selects it, and selection changes refill the sides field and the size toolbar through
 * the crdFormas listener registered in onStart. The touch listener is installed in onStart, and
 * onDestroy gives touch handling back to the select tool.
 */
package br.com.midanix.tools;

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
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import br.com.midanix.MainActivity;
import br.com.midanix.R;
import br.com.midanix.crd.crdApplyChange;
import br.com.midanix.crd.crdFormas;
import br.com.midanix.crd.crdMath;
import br.com.midanix.dialog.alertDialogs;
import br.com.midanix.draw.Forma;
import br.com.midanix.draw.Formas;
import br.com.midanix.draw.FormasSelected;
import br.com.midanix.draw.Poligono;
import br.com.midanix.enums.enumDoc;
import br.com.midanix.views.Documento;
import br.com.midanix.views.WatcherInteger;

public class ToolPolygon extends Fragment {

    private Documento mDocumento;
    /**
     * Reused for every preview and reset before each redraw.
     */
    private final Path pathNewDraw = new Path();

    /**
     * Rebuilt each time the listener is registered, and placed alone in the top tools area; it
     * shows the selection's size or the size of the box being dragged.
     */
    private ToolBarSize toolBarSize;
    private EditText etPolygonSides;
    /**
     * Index 0 is the DOWN point and index 1 is the latest drag point, both in canvas coordinates.
     */
    private final PointF[] pointsMove = new PointF[2];
    private boolean isMinDistMove = false;
    /**
     * Set when a DOWN hits a Poligono. A following drag that creates a polygon clears it;
     * otherwise the UP applies the selection.
     */
    private boolean isFormaSelect = false;
    private boolean ignoreActions = false;
    /**
     * Last side count accepted from the field, raised to at least 3 when committed.
     */
    private int mSides;
    /**
     * Box returned by crdMath.invertMove: indices 0 and 2 bound x and 1 and 3 bound y, as the code
     * below reads them. It is written by drawPolygon and read again on UP.
     */
    private float[] data;
    /**
     * Attached to the document only after the sides field has been touched, so it can notice the
     * layout growing back while the field has focus.
     */
    private View.OnLayoutChangeListener layoutListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tool_polygon, container, false);

        MainActivity mainActivity = (MainActivity) getActivity();
        if (mainActivity != null) {
            mDocumento = mainActivity.mDocumento;

            etPolygonSides = view.findViewById(R.id.et_polygon_sides);
            WatcherInteger integer = new WatcherInteger(etPolygonSides, 3, 99);
            etPolygonSides.addTextChangedListener(integer);
            // On Done, the text is parsed and written back, and the count is applied to a selected
            // polygon. Text that is not a number reverts to mSides. Focus is cleared after any
            // editor action.
            etPolygonSides.setOnEditorActionListener((view1, actionID, event) -> {
                if (actionID == EditorInfo.IME_ACTION_DONE) {
                    try {
                        // The watcher lets a count below three stand while it is typed; it ends at three.
                        mSides = Math.max(3, Integer.parseInt(String.valueOf(etPolygonSides.getText())));
                        etPolygonSides.setText(String.valueOf(mSides));
                        applySides();
                    } catch (NumberFormatException e) {
                        etPolygonSides.setText(String.valueOf(mSides));
                    }
                }
                etPolygonSides.clearFocus();
                return false;
            });
            // Runs on every layout change of the document, and compares the new bottom edge with
            // the old one only while the field has focus.
            layoutListener = (view12, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
                if (etPolygonSides.isFocused()) {
                    int htnow = bottom;
                    int htPre = oldBottom;

                    // Layout grew back (keyboard hidden): drop the focus
                    if (htnow > htPre) {
                        etPolygonSides.clearFocus();
                    }
                }
            };
            etPolygonSides.setOnTouchListener((v, event) -> {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        // Removing the listener before adding it keeps it registered once, however
                        // often the field is touched.
                        mDocumento.removeOnLayoutChangeListener(layoutListener);
                        mDocumento.addOnLayoutChangeListener(layoutListener);
                        break;
                }
                return false;
            });
            // Losing focus commits the count with the same clamping but does not change a selected
            // polygon.
            etPolygonSides.setOnFocusChangeListener((v, hasFocus) -> {
                if (!hasFocus) {
                    try {
                        mSides = Math.max(3, Integer.parseInt(String.valueOf(etPolygonSides.getText())));
                        etPolygonSides.setText(String.valueOf(mSides));
                    } catch (NumberFormatException e) {
                        etPolygonSides.setText(String.valueOf(mSides));
                    }
                }
            });
        }
        return view;
    }

    /**
     * Acts only when exactly one form is selected and it is a Poligono; the change is recorded as
     * one undo step.
     */
    private void applySides() {
        final FormasSelected formasSelected = mDocumento.getFormasSelected();
        if (formasSelected.isSelected() && formasSelected.getFormas().size() == 1) {
            Forma forma = formasSelected.getFormas().lastElement();
            if (forma instanceof Poligono) {
                crdApplyChange.applyPoligonoSides(mDocumento, mSides);
                mDocumento.getSaveEditions().setUndoX(1);
            }
        }
    }

    /**
     * Uses the last selected form: a Poligono shows its own side count, anything else resets the
     * field to 3. The size toolbar is updated only when something is selected.
     */
    private void updateFormaSelect() {

        if (mDocumento.getFormasSelected().isSelected()) {
            Forma forma = mDocumento.getFormasSelected().getFormas().lastElement();
            if (forma instanceof Poligono) {

                Poligono poligono = (Poligono) forma;
                etPolygonSides.setText(String.valueOf(poligono.mSides));

            } else {
                etPolygonSides.setText("3");
            }

            toolBarSize.setWidth(mDocumento.getFormasSelected().getWidth());
            toolBarSize.setHeight(mDocumento.getFormasSelected().getHeight());

        } else {
            etPolygonSides.setText("3");
        }

    }

    /**
     * Rebuilds the preview from the two drag points. For example, if data is [0,0,100,100] and the
     * drag goes right and down, then w and h flip to -50 and the centre is (50,50). The path
     * starts at (50,0), and four sides give (0,50), (50,100) and (100,50), then return to (50,0).
     */
    private void drawPolygon() {
        float x, y;

        data = crdMath.invertMove(pointsMove, toolBarSize.isProportional(), toolBarSize.isHandleCenter());

        // Reads the count straight from the field text at each MOVE, so a count typed but not yet
        // committed is already used.
        int sides = Integer.parseInt(etPolygonSides.getText().toString());

        double angle = 2 * Math.PI / sides;

        float w = (data[2] - data[0]) / 2;
        float h = (data[3] - data[1]) / 2;

        float cx = data[0] + w;
        float cy = data[1] + h;

        // Flipping the half-sizes mirrors the shape by drag direction, which keeps the first
        // vertex on the edge of the box nearest the DOWN point.
        if (pointsMove[0].x < pointsMove[1].x) {
            w *= -1;
        }
        if (pointsMove[0].y < pointsMove[1].y) {
            h *= -1;
        }

        pathNewDraw.reset();
        pathNewDraw.moveTo(cx, cy + h);
        for (int i = 1; i < sides + 1; i++) {
            double dAngle = i * angle;
            x = cx + w * (float) Math.sin(dAngle);
            y = cy + h * (float) Math.cos(dAngle);
            pathNewDraw.lineTo(x, y);
        }
        pathNewDraw.close();

        mDocumento.drawNewPath(pathNewDraw);

        // The box size in pixels is converted to the document's units for the toolbar.
        float width = crdMath.convertUnit(enumDoc.Units.PX, mDocumento.getUnits(), data[2] - data[0]);
        toolBarSize.setWidth(width);
        float height = crdMath.convertUnit(enumDoc.Units.PX, mDocumento.getUnits(), data[3] - data[1]);
        toolBarSize.setHeight(height);
    }

    /**
     * Builds the size toolbar, fills in the fields from the current selection, and installs the
     * touch listener. The matrix, distMove and preference values are read once here.
     */
    public void registerOnTouchListener() {

        toolBarSize = new ToolBarSize(mDocumento.getMainActivity());
        toolBarSize.setDocumento(mDocumento);

        mDocumento.getMainActivity().mainBinding.contentTopTools.removeAllViews();
        mDocumento.getMainActivity().mainBinding.contentTopTools.addView(toolBarSize);

        updateFormaSelect();

        final Matrix matrixCanvas = mDocumento.getMatrixCanvas();

        // About one density-independent pixel on screen, in canvas units; for example, density 3
        // at scale 2 gives 1.5.
        final float distMove = getResources().getDisplayMetrics().density / mDocumento.getScaleFactor();

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mDocumento.getMainActivity());
        final int strokeWidth = prefs.getInt("stroke_width", 1);
        final int sizeArea = prefs.getInt("touch_select", 1);
        final float fSize = sizeArea * getResources().getDisplayMetrics().density;

        mDocumento.setOnTouchListener((v, event) -> {
            final float x = event.getX();
            final float y = event.getY();

            final PointF calc = crdMath.convertPointsByMatrix(x, y, matrixCanvas);

            // Several fingers mean zoom or pan, and the event is forwarded instead of drawing.
            if (event.getPointerCount() > 1) {
                mDocumento.setTwoTouch(true);
                mDocumento.setScaleDetectorEvent(event);
            } else {
                // The UP that ends a multi-finger gesture clears the preview and the drag flag.
                if (mDocumento.getTwoTouch()) {
                    switch (event.getActionMasked()) {
                        case MotionEvent.ACTION_UP:
                            mDocumento.drawNewPath(new Path());
                            mDocumento.updateUI();
                            mDocumento.setTwoTouch(false);
                            isMinDistMove = false;
                            break;
                    }
                } else {
                    final FormasSelected formasSelected = mDocumento.getFormasSelected();
                    // Hit radius in canvas units at the current zoom, from the touch_select
                    // preference in dp.
                    float area = fSize / mDocumento.getScaleFactor();
                    switch (event.getActionMasked()) {
                        case MotionEvent.ACTION_DOWN:
                            if (!mDocumento.getLayers().getLayerSelect().isLocked()) {
                                pointsMove[0] = new PointF();
                                pointsMove[1] = new PointF();
                                pointsMove[0].x = calc.x;
                                pointsMove[0].y = calc.y;

                                // Searches from the end of the list and hit-tests only Poligono
                                // forms. The first hit found replaces the whole selection.
                                Formas formas = mDocumento.getLayers().getFormasInClipeAllLayers();
                                for (int i = formas.size() - 1; i >= 0; i--) {
                                    Forma forma = formas.get(i);
                                    if (forma instanceof Poligono) {
                                        if (forma.containForma(calc.x, calc.y, area)) {
                                            formasSelected.reset();
                                            formasSelected.addForma(forma);
                                            isFormaSelect = true;
                                            break;
                                        }
                                    }
                                }

                            } else {
                                alertDialogs.alertDialogFormas(mDocumento.getMainActivity(),
                                        mDocumento.getMainActivity().getString(R.string.add_forms_layer_blocked),
                                        mDocumento.getMainActivity().getString(R.string.layer_is_blocked));
                                ignoreActions = true;
                            }
                            break;
                        case MotionEvent.ACTION_MOVE:
                            if (!ignoreActions) {
                                float dx = Math.abs(calc.x - pointsMove[0].x);
                                float dy = Math.abs(calc.y - pointsMove[0].y);
                                if (!isMinDistMove) {
                                    // Both axes must pass the threshold. For example, with
                                    // distMove 1.5, a move of (2,1) does not start a drag, but
                                    // (2,2) does.
                                    if (dx > distMove && dy > distMove) {
                                        isMinDistMove = true;
                                    }
                                }
                                if (isMinDistMove) {
                                    // Previews start with the MOVE that passes the threshold.
                                    pointsMove[1].x = calc.x;
                                    pointsMove[1].y = calc.y;

                                    drawPolygon();
                                }
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            if (ignoreActions) {
                                ignoreActions = false;
                            } else {
                                // Recomputes the centre and the signed half-sizes from data
                                // exactly as drawPolygon does, so the new polygon matches the last
                                // preview. data is set because drawPolygon ran on the MOVE that
                                // set isMinDistMove.
                                if (isMinDistMove) {
                                    Poligono poligono = new Poligono();

                                    float w = (data[2] - data[0]) / 2;
                                    float h = (data[3] - data[1]) / 2;

                                    float cx = data[0] + w;
                                    float cy = data[1] + h;

                                    if (pointsMove[0].x < pointsMove[1].x) {
                                        w *= -1;
                                    }
                                    if (pointsMove[0].y < pointsMove[1].y) {
                                        h *= -1;
                                    }

                                    poligono.createPoligono(Integer.parseInt(etPolygonSides.getText().toString()), w, h, cx, cy);
                                    poligono.setStrokeWidth(strokeWidth);

                                    crdApplyChange.applyAddForma(mDocumento, poligono);
                                    mDocumento.getSaveEditions().setUndoX(1);

                                    isMinDistMove = false;
                                    // A drag that began on an existing polygon creates a new one,
                                    // and the selection made at DOWN is not applied.
                                    isFormaSelect = false;
                                }
                                // Only a tap on a polygon, with no drag, gets here with the flag
                                // set, and then the selection is applied through crdFormas.
                                if (isFormaSelect) {
                                    isFormaSelect = false;
                                    crdFormas.setFormaSelection(mDocumento);
                                }
                            }
                            break;
                    }

                }
            }
            // Every event is consumed, so the document's own touch handling never sees it.
            return true;
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering on each start rebuilds the toolbar and refreshes the fields from the
        // selection made while the fragment was stopped.
        registerOnTouchListener();

        crdFormas.addOnSelectFormaListener((isSelected) -> updateFormaSelect());
    }

    @Override
    public void onStop() {
        super.onStop();
        // Passing null replaces the selection listener, so the fields stop updating while the
        // fragment is stopped.
        crdFormas.addOnSelectFormaListener(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Empties the top tools area, returns touch handling to the select tool, and detaches the
        // layout listener.
        if (mDocumento != null) {
            mDocumento.getMainActivity().mainBinding.contentTopTools.removeAllViews();
            mDocumento.getToolSelect().registerTouch();
            mDocumento.removeOnLayoutChangeListener(layoutListener);
        }
    }

}
