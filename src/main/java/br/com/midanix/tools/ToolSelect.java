/*
 * Implements the select tool: a touch listener on the document view turns single-finger gestures
 * into tapping to pick shapes, dragging a rubber-band rectangle to pick shapes inside it, or
 * dragging the current selection to move it. Multi-finger events go to the document's scale
 * detector and cancel any gesture in progress. During a drag, each event's translation is applied
 * at once and also added to one running matrix. On finger lift that matrix is committed once, as a
 * translate or as a duplicate. With magnet mode on, each move snaps an edge or the center of the
 * selection to the nearest edge or center of an unselected shape and shows guide lines.
 */
package br.com.midanix.tools;

import android.content.SharedPreferences;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

import androidx.preference.PreferenceManager;

import br.com.midanix.MainActivity;
import br.com.midanix.R;
import br.com.midanix.crd.crdApplyChange;
import br.com.midanix.crd.crdFormas;
import br.com.midanix.crd.crdMath;
import br.com.midanix.draw.Forma;
import br.com.midanix.draw.Formas;
import br.com.midanix.draw.FormasSelected;
import br.com.midanix.views.Documento;

public class ToolSelect {
    private final MainActivity mMainActivity;
    private final Documento mDocumento;
    SharedPreferences sharedPreferences;
    /**
     * Document shapes minus the current selection, rebuilt on each ACTION_DOWN that starts a
     * magnetic move; the snap loop scans only this list so the selection never snaps to itself.
     */
    private Formas formasNoSelect = new Formas();
    /**
     * Index 0 holds the canvas-space down point and index 1 the latest point; both are recreated
     * on ACTION_DOWN, so a gesture must start with a down event before MOVE or UP touch them.
     */
    private final PointF[] pointsMove = new PointF[2];
    /**
     * isMoveSelection is set when the finger goes down inside the selection; isMove is set only
     * once a drag has actually moved it, and it decides whether UP commits a translation or runs
     * selection logic.
     */
    private boolean isMoveSelection = false, isMove = false;
    /**
     * Last rubber-band rectangle in canvas coordinates, written by drawRectSelection during MOVE
     * and read on UP.
     */
    private RectF rectSelection;
    /**
     * Latch that stays false until the finger leaves a one-dp dead zone, so jitter during a tap
     * neither moves shapes nor opens a rectangle.
     */
    private boolean isMinDistMove = false;
    /**
     * Running sum of every translation applied in the current drag, snap corrections included, so
     * UP can commit the whole drag as one change; reset after commit and after a pinch.
     */
    private final Matrix mMatrixTranslate = new Matrix();
    /**
     * Offset from the selection's top-left corner to the down point, kept so the shapes stay under
     * the same spot of the finger while dragging.
     */
    private float mX, mY;
    private boolean isAddSelect = false;
    /**
     * Dominant axis when the dead zone was left: 0 for horizontal, 1 for vertical; getMatrix uses
     * it when movement is locked to one axis.
     */
    private int moveDirect = 0;

    public ToolSelect(MainActivity mainActivity) {
        this.mMainActivity = mainActivity;
        mDocumento = mainActivity.mDocumento;
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mainActivity);
        // Installing the listener here makes the tool active as soon as it is constructed.
        registerTouch();
    }

    /**
     * Preferences are read once per call and captured by the listener, so changed settings take
     * effect only when this is called again.
     */
    public void registerTouch() {
        mMainActivity.mainBinding.actionbar.ibActionbarIconToolbox.setImageResource(R.drawable.ic_tool_select);
        final Matrix matrixCanvas = mDocumento.getMatrixCanvas();
        // touch_select is in dp: the default 1 at density 3 gives widthTouch 3 px; magnet_value 25
        // becomes a factor of 2.5.
        final int touchSelect = sharedPreferences.getInt("touch_select", 1);
        final float magnetValue = sharedPreferences.getInt("magnet_value", 25) / 10f;
        final float widthTouch = (touchSelect * mMainActivity.getResources().getDisplayMetrics().density);
        mDocumento.setOnTouchListener((view, event) -> {
            // Screen coordinates are mapped through the canvas matrix so all hit tests and moves
            // work in document units.
            PointF src = crdMath.convertPointsByMatrix(event.getX(), event.getY(), matrixCanvas);
            FormasSelected formasSelected = mDocumento.getFormasSelected();
            Formas formas = mDocumento.getFormas();
            // A second finger means pinch or pan, so any drag or rubber band is dropped and the
            // event goes to the scale detector.
            if (event.getPointerCount() > 1) {
                mDocumento.setTwoTouch(true);
                isMove = false;
                isMoveSelection = false;
                mDocumento.isRectSeleciton = false;
                mDocumento.setScaleDetectorEvent(event);
            } else {
                // After a multi-finger gesture, single-finger events are ignored until the last
                // finger lifts; only then is the state reset, so a leftover finger cannot start a
                // move.
                if (mDocumento.getTwoTouch()) {
                    if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                        formasSelected.update();
                        isMove = false;
                        isMoveSelection = false;
                        mMatrixTranslate.reset();
                        mDocumento.isRectSeleciton = false;
                        isMinDistMove = false;
                        mDocumento.setTwoTouch(false);
                    }
                } else {
                    // The hit tolerance is divided by the zoom so it stays the same size on
                    // screen, e.g. widthTouch 3 at scale 2 gives 1.5 canvas units.
                    float touch = widthTouch / mDocumento.getScaleFactor();
                    float minDistMove = (1 * mMainActivity.getResources().getDisplayMetrics().density) / mDocumento.getScaleFactor();
                    float dx, dy;
                    switch (event.getActionMasked()) {
                        case MotionEvent.ACTION_DOWN:
                            pointsMove[0] = new PointF();
                            pointsMove[1] = new PointF();
                            pointsMove[0].x = src.x;
                            pointsMove[0].y = src.y;
                            // Only a down inside the selection's touch area arms a move; any other
                            // drag becomes a rubber-band rectangle.
                            if (formasSelected.isSelected()) {
                                RectF rect = formasSelected.getBounds();
                                if (formasSelected.containTouch(src.x, src.y, touch)) {
                                    // Example: down at (120, 80) with bounds left/top (100, 50)
                                    // gives mX 20 and mY 30.
                                    mX = pointsMove[0].x - rect.left;
                                    mY = pointsMove[0].y - rect.top;
                                    isMoveSelection = true;
                                    if (mDocumento.getIsMagnetic() == 1) {
                                        formasNoSelect = new Formas();
                                        formasNoSelect.addAll(formas);
                                        formasNoSelect.removeAll(formasSelected.getFormas());
                                    }
                                }
                            }
                            break;

                        case MotionEvent.ACTION_MOVE:
                            // The event that crosses the threshold only sets the latch and picks
                            // the axis; e.g. dx 5 and dy 2 give moveDirect 0. Movement starts with
                            // the next event.
                            if (!isMinDistMove) {
                                dx = Math.abs(src.x - pointsMove[0].x);
                                dy = Math.abs(src.y - pointsMove[0].y);
                                if (dx > minDistMove || dy > minDistMove) {
                                    isMinDistMove = true;
                                    moveDirect = dx > dy ? 0 : 1;
                                }
                            } else if (isMoveSelection) {
                                // The step matrix places the bounds at the finger minus the grab
                                // offset; it is applied to the shapes and also added to the
                                // running total.
                                Matrix matrix = getMatrix(src, formasSelected.getBounds());
                                formasSelected.Move(matrix);
                                mMatrixTranslate.postConcat(matrix);
                                if (mDocumento.getIsMagnetic() == 1) {
                                    // Snap range scales with the hit tolerance, e.g. 2.5 × 1.5 =
                                    // 3.75 canvas units.
                                    float distMin = magnetValue * touch;
                                    // Bounds are read again after the move, so snapping measures
                                    // where the selection now is.
                                    RectF rectSelected = formasSelected.getBounds();
                                    // Closest horizontal and vertical snap candidates among the unselected shapes
                                    float resultHor = Float.MAX_VALUE, dist;
                                    float newPosHor = 0;
                                    int alignHor = -2;
                                    float resultVer = Float.MAX_VALUE;
                                    float newPosVer = 0;
                                    int alignVer = -2;
                                    // Nine pairings per axis: alignHor -1 means the selection's
                                    // left edge is moved to newPosHor, 0 its center, 1 its right
                                    // edge. Strict less-than keeps the earliest candidate on ties.
                                    // With no unselected shapes, both results stay at
                                    // Float.MAX_VALUE and nothing snaps.
                                    for (Forma forma : formasNoSelect) {

                                        dist = Math.abs(forma.mBounds.left - rectSelected.left);
                                        if (dist < resultHor) {
                                            resultHor = dist;
                                            newPosHor = forma.mBounds.left;
                                            alignHor = -1;
                                        }

                                        dist = Math.abs(forma.mBounds.centerX() - rectSelected.left);
                                        if (dist < resultHor) {
                                            resultHor = dist;
                                            newPosHor = forma.mBounds.centerX();
                                            alignHor = -1;
                                        }

                                        dist = Math.abs(forma.mBounds.right - rectSelected.right);
                                        if (dist < resultHor) {
                                            resultHor = dist;
                                            newPosHor = forma.mBounds.right;
                                            alignHor = 1;
                                        }

                                        dist = Math.abs(forma.mBounds.centerX() - rectSelected.right);
                                        if (dist < resultHor) {
                                            resultHor = dist;
                                            newPosHor = forma.mBounds.centerX();
                                            alignHor = 1;
                                        }

                                        dist = Math.abs(forma.mBounds.right - rectSelected.left);
                                        if (dist < resultHor) {
                                            resultHor = dist;
                                            newPosHor = forma.mBounds.right;
                                            alignHor = -1;
                                        }

                                        dist = Math.abs(forma.mBounds.left - rectSelected.right);
                                        if (dist < resultHor) {
                                            resultHor = dist;
                                            newPosHor = forma.mBounds.left;
                                            alignHor = 1;
                                        }

                                        dist = Math.abs(forma.mBounds.centerX() - rectSelected.centerX());
                                        if (dist < resultHor) {
                                            resultHor = dist;
                                            newPosHor = forma.mBounds.centerX();
                                            alignHor = 0;
                                        }

                                        dist = Math.abs(forma.mBounds.left - rectSelected.centerX());
                                        if (dist < resultHor) {
                                            resultHor = dist;
                                            newPosHor = forma.mBounds.left;
                                            alignHor = 0;
                                        }

                                        dist = Math.abs(forma.mBounds.right - rectSelected.centerX());
                                        if (dist < resultHor) {
                                            resultHor = dist;
                                            newPosHor = forma.mBounds.right;
                                            alignHor = 0;
                                        }

                                        // Same search on the vertical axis, where -1, 0 and 1 mean
                                        // top, center and bottom of the selection.
                                        dist = Math.abs(forma.mBounds.top - rectSelected.top);
                                        if (dist < resultVer) {
                                            resultVer = dist;
                                            newPosVer = forma.mBounds.top;
                                            alignVer = -1;
                                        }

                                        dist = Math.abs(forma.mBounds.centerY() - rectSelected.top);
                                        if (dist < resultVer) {
                                            resultVer = dist;
                                            newPosVer = forma.mBounds.centerY();
                                            alignVer = -1;
                                        }

                                        dist = Math.abs(forma.mBounds.bottom - rectSelected.bottom);
                                        if (dist < resultVer) {
                                            resultVer = dist;
                                            newPosVer = forma.mBounds.bottom;
                                            alignVer = 1;
                                        }

                                        dist = Math.abs(forma.mBounds.centerY() - rectSelected.bottom);
                                        if (dist < resultVer) {
                                            resultVer = dist;
                                            newPosVer = forma.mBounds.centerY();
                                            alignVer = 1;
                                        }

                                        dist = Math.abs(forma.mBounds.bottom - rectSelected.top);
                                        if (dist < resultVer) {
                                            resultVer = dist;
                                            newPosVer = forma.mBounds.bottom;
                                            alignVer = -1;
                                        }

                                        dist = Math.abs(forma.mBounds.top - rectSelected.bottom);
                                        if (dist < resultVer) {
                                            resultVer = dist;
                                            newPosVer = forma.mBounds.top;
                                            alignVer = 1;
                                        }

                                        dist = Math.abs(forma.mBounds.centerY() - rectSelected.centerY());
                                        if (dist < resultVer) {
                                            resultVer = dist;
                                            newPosVer = forma.mBounds.centerY();
                                            alignVer = 0;
                                        }

                                        dist = Math.abs(forma.mBounds.top - rectSelected.centerY());
                                        if (dist < resultVer) {
                                            resultVer = dist;
                                            newPosVer = forma.mBounds.top;
                                            alignVer = 0;
                                        }

                                        dist = Math.abs(forma.mBounds.bottom - rectSelected.centerY());
                                        if (dist < resultVer) {
                                            resultVer = dist;
                                            newPosVer = forma.mBounds.bottom;
                                            alignVer = 0;
                                        }
                                    }
                                    // A horizontal snap lines up x positions, so it shows the
                                    // vertical guide line at newPosHor; e.g. a distance of 2
                                    // against a range of 3.75 snaps. Otherwise the line is hidden.
                                    if (resultHor < distMin) {
                                        alignMagnetHor(newPosHor, alignHor);
                                        mDocumento.getMainLayer().setVisibleGuidLineVer(newPosHor, true);
                                    } else {
                                        mDocumento.getMainLayer().setVisibleGuidLineVer(newPosHor, false);
                                    }

                                    // A vertical snap shows the horizontal guide line at
                                    // newPosVer, following the same rule.
                                    if (resultVer < distMin) {
                                        alignMagnetVer(newPosVer, alignVer);
                                        mDocumento.getMainLayer().setVisibleGuidLineHor(newPosVer, true);
                                    } else {
                                        mDocumento.getMainLayer().setVisibleGuidLineHor(newPosVer, false);
                                    }
                                }
                                // Set only here, so a drag that never passes the dead zone ends as
                                // a tap on UP.
                                isMove = true;
                                mDocumento.getMainLayer().setDrawFormasSelected(true);
                                mDocumento.getMainLayer().invalidate();
                            } else {
                                // Without an armed move, the drag updates the rubber band from the
                                // down point to the finger.
                                pointsMove[1].x = src.x;
                                pointsMove[1].y = src.y;
                                mDocumento.isRectSeleciton = true;
                                drawRectSelection();
                            }
                            break;

                        case MotionEvent.ACTION_UP:
                            mDocumento.getToolBox().selectedToolForm = false;
                            // The up point is stored, but the rectangle used below is the one last
                            // drawn during MOVE.
                            pointsMove[1].x = src.x;
                            pointsMove[1].y = src.y;
                            if (isMove) {
                                // In duplicate mode, applyDuplicateFormas runs first; then the
                                // accumulated translation is passed to each selected shape through
                                // setTranslate and to the selection through Move.
                                if (mDocumento.isDuplicate()) {
                                    crdApplyChange.applyDuplicateFormas(mDocumento);
                                    mDocumento.getSaveEditions().setUndoX(1);
                                    for (Forma forma : formasSelected.getFormas()) {
                                        forma.setTranslate(mMatrixTranslate);
                                    }
                                    mDocumento.getFormasSelected().Move(mMatrixTranslate);
                                } else {
                                    // Otherwise the whole drag, snaps included, is handed to
                                    // applyTranslate as a single matrix.
                                    crdApplyChange.applyTranslate(mDocumento, mMatrixTranslate);
                                    mMainActivity.mDocumento.getSaveEditions().setUndoX(1);
                                }
                                // Resetting lets the next drag start from identity; both guide
                                // lines are hidden because the drag is over.
                                mMatrixTranslate.reset();
                                isMove = false;
                                mDocumento.getMainLayer().setVisibleGuidLineVer(0, false);
                                mDocumento.getMainLayer().setVisibleGuidLineHor(0, false);
                                mDocumento.getMainLayer().setDrawFormasSelected(true);
                                mDocumento.updateUI();
                            } else if (!mDocumento.isRectSeleciton) {
                                // Additive mode toggles the hit shape, but removes it only when
                                // more than one shape is selected, so a toggle never empties the
                                // selection; tapping empty space clears it.
                                if (isAddSelect) {
                                    boolean isSelect = false;
                                    for (int i = formas.size() - 1; i >= 0; i--) {
                                        Forma forma = formas.get(i);
                                        if (forma.containForma(src.x, src.y, touch)) {
                                            if (formasSelected.getFormas().contains(forma)) {
                                                if (formasSelected.getFormas().size() > 1) {
                                                    formasSelected.removeForma(forma);
                                                }
                                            } else {
                                                formasSelected.addForma(forma);
                                            }
                                            isSelect = true;
                                            break;
                                        }
                                    }
                                    if (!isSelect) {
                                        formasSelected.reset();
                                    }
                                } else {
                                    // Replace mode clears first, so tapping empty space leaves
                                    // nothing selected.
                                    formasSelected.reset();
                                    for (int i = formas.size() - 1; i >= 0; i--) {
                                        Forma forma = formas.get(i);
                                        if (forma.containForma(src.x, src.y, touch)) {
                                            formasSelected.addForma(forma);
                                            break;
                                        }
                                    }
                                }
                            } else {
                                // Rectangle path: every shape for which ContainRect holds is
                                // collected.
                                boolean isSelect = false;
                                if (isAddSelect) {
                                    Formas formasAux = new Formas();
                                    for (int i = formas.size() - 1; i >= 0; i--) {
                                        Forma forma = formas.get(i);
                                        if (forma.ContainRect(rectSelection)) {
                                            formasAux.add(forma);
                                        }
                                    }
                                    if (!formasAux.isEmpty()) {
                                        // Each collected shape is toggled; the size check runs per
                                        // shape, so the last remaining selected shape stays
                                        // selected.
                                        for (Forma formaRect : formasAux) {
                                            if (formasSelected.getFormas().contains(formaRect)) {
                                                if (formasSelected.getFormas().size() > 1) {
                                                    formasSelected.removeForma(formaRect);
                                                }
                                            } else {
                                                formasSelected.addForma(formaRect);
                                            }
                                            isSelect = true;
                                        }
                                    }
                                    // A rectangle that catches no shape clears the selection, even
                                    // in additive mode.
                                    if (!isSelect) {
                                        formasSelected.reset();
                                    }
                                } else {
                                    // Replace mode selects exactly the shapes inside the
                                    // rectangle.
                                    formasSelected.reset();
                                    for (int i = formas.size() - 1; i >= 0; i--) {
                                        Forma forma = formas.get(i);
                                        if (forma.ContainRect(rectSelection)) {
                                            formasSelected.addForma(forma);
                                            isSelect = true;
                                        }
                                    }
                                }
                                mDocumento.isRectSeleciton = false;
                                // An empty rectangle erases the rubber band; selection drawing is
                                // turned on only if something was picked.
                                mDocumento.drawRectSelection(new RectF());
                                mDocumento.getMainLayer().setDrawFormasSelected(isSelect);
                                mDocumento.getMainLayer().invalidate();
                            }
                            // These flags are cleared on every UP, whichever path ran, so the next
                            // gesture starts fresh.
                            isMoveSelection = false;
                            isMinDistMove = false;
                            crdFormas.setFormaSelection(mDocumento);
                            break;
                    }
                }
            }
            // Returning true consumes the event, which keeps the MOVE and UP events of this
            // gesture coming to this listener.
            return true;
        });
    }

    /**
     * Returns the translation that puts the selection's top-left corner at the finger minus the
     * grab offset, e.g. src.x 150, rect.left 100 and mX 20 give dx 30. When getIsStopMove() is 1,
     * only the axis chosen at the dead zone moves.
     */
    private Matrix getMatrix(PointF src, RectF rect) {
        Matrix matrix = new Matrix();
        if (mDocumento.getIsStopMove() == 1) {
            if (moveDirect == 0) {
                matrix.postTranslate(src.x - rect.left - mX, 0);
            } else {
                matrix.postTranslate(0, src.y - rect.top - mY);
            }
        } else {
            matrix.postTranslate(src.x - rect.left - mX, src.y - rect.top - mY);
        }
        return matrix;
    }

    /**
     * crdMath.invertMove turns the two stored points into the four values used as left, top, right
     * and bottom.
     */
    private void drawRectSelection() {
        float[] rect = crdMath.invertMove(pointsMove);
        rectSelection = new RectF(rect[0], rect[1], rect[2], rect[3]);
        mDocumento.drawRectSelection(rectSelection);
    }

    /**
     * Moves the selection so its left edge, center or right edge equals newPos, e.g. left 103 with
     * newPos 100 and align -1 gives dx -3. The shift also goes into the running total so the
     * commit on UP includes the snap. Any other align value does nothing.
     */
    private void alignMagnetHor(float newPos, int align) {
        FormasSelected formasSelected = mDocumento.getFormasSelected();
        RectF rect = formasSelected.getBounds();
        if (align == -1) {
            Matrix matrix = new Matrix();
            matrix.postTranslate(newPos - rect.left, 0);
            formasSelected.Move(matrix);
            mMatrixTranslate.postConcat(matrix);
        } else if (align == 0) {
            Matrix matrix = new Matrix();
            matrix.postTranslate(newPos - rect.centerX(), 0);
            formasSelected.Move(matrix);
            mMatrixTranslate.postConcat(matrix);
        } else if (align == 1) {
            Matrix matrix = new Matrix();
            matrix.postTranslate(newPos - rect.right, 0);
            formasSelected.Move(matrix);
            mMatrixTranslate.postConcat(matrix);
        }
    }

    /**
     * Vertical counterpart: moves the top, center or bottom to newPos and adds the shift to the
     * running total.
     */
    private void alignMagnetVer(float newPos, int align) {
        FormasSelected formasSelected = mDocumento.getFormasSelected();
        RectF rect = formasSelected.getBounds();
        if (align == -1) {
            Matrix matrix = new Matrix();
            matrix.postTranslate(0, newPos - rect.top);
            formasSelected.Move(matrix);
            mMatrixTranslate.postConcat(matrix);
        } else if (align == 0) {
            Matrix matrix = new Matrix();
            matrix.postTranslate(0, newPos - rect.centerY());
            formasSelected.Move(matrix);
            mMatrixTranslate.postConcat(matrix);
        } else if (align == 1) {
            Matrix matrix = new Matrix();
            matrix.postTranslate(0, newPos - rect.bottom);
            formasSelected.Move(matrix);
            mMatrixTranslate.postConcat(matrix);
        }
    }

    /**
     * Read only on ACTION_UP, so changing it mid-gesture affects how that gesture finishes.
     */
    public void setAddSelect(boolean isAddSelect) {
        this.isAddSelect = isAddSelect;
    }
}
