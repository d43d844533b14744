/*
 * Turns single-finger touches on the document into vector paths. A tap starts a new one-point
 * Vetor, and while isContSegment is set, each later tap appends a point to that same vector. A
 * drag past a small threshold is previewed as a freehand Path and converted into a Vetor on
 * release. The touch listener and the two buttons share the flags below, which carry one gesture
 * from ACTION_DOWN to ACTION_UP and one path from tap to tap. Events with several pointers go to
 * the document's scale detector instead. registerOnTouchListener needs mDocumento, so it is only
 * called from onCreateView after that field is set, and onDestroy hands touch handling back to the
 * select tool.
 */
package br.com.midanix.tools;

import android.content.SharedPreferences;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import br.com.midanix.MainActivity;
import br.com.midanix.R;
import br.com.midanix.crd.crdApplyChange;
import br.com.midanix.crd.crdMath;
import br.com.midanix.dialog.alertDialogs;
import br.com.midanix.draw.Caminho;
import br.com.midanix.draw.Forma;
import br.com.midanix.draw.FormaReader;
import br.com.midanix.draw.FormasSelected;
import br.com.midanix.draw.Ponto;
import br.com.midanix.draw.Vetor;
import br.com.midanix.views.Documento;

public class ToolPen extends Fragment {

    /**
     * Taken from MainActivity in onCreateView; if the activity is not a MainActivity at that
     * point, it stays null and no listener or button handler is installed.
     */
    private Documento mDocumento;

    /**
     * Vector being built or continued. It is null until one is taken from the selection in
     * registerOnTouchListener or created by a tap or stroke, so code that runs while isContSegment
     * is true relies on it being set.
     */
    public Vetor mVetorSelect;
    /**
     * Used only to replace the freehand path with the outline of its stroke (5 px wide, corners
     * rounded by a radius of 30) before that outline is converted into points.
     */
    private Paint mPaintPath;

    /**
     * While true, a tap's ACTION_UP appends a point to mVetorSelect instead of creating a new
     * vector, and drags draw nothing.
     */
    public boolean isContSegment = false;
    /**
     * Set when a DOWN lands on the first or last point and ends the path. Because that DOWN also
     * sets ignoreActions, the UP of the same gesture does not reset it, so it is the next plain
     * tap's UP that only refreshes the UI instead of starting a vector.
     */
    private boolean isEndSegment = false;
    /**
     * Becomes true once a drag passes distMove. From then on, MOVE extends pathFree, and UP builds
     * a freehand vector instead of treating the gesture as a tap.
     */
    private boolean isMinDistMove = false;
    /**
     * Cleared by a DOWN that resumes an open path, so the UP of that same tap adds no point; reset
     * to true at the end of every UP that is not ignored.
     */
    private boolean isACTION_UP = true;
    /**
     * Set by a DOWN that is refused (locked layer) or that ends the path. MOVE is then skipped,
     * and the matching UP only clears this flag.
     */
    private boolean ignoreActions = false;

    private Path pathFree = new Path();
    /**
     * Index 0 holds the DOWN position in canvas coordinates and is the origin both for the drag
     * threshold and for the freehand path.
     */
    private final PointF[] pointsMove = new PointF[2];

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tool_pen, container, false);

        MainActivity mainActivity = (MainActivity) getActivity();
        if (mainActivity != null) {
            mDocumento = mainActivity.mDocumento;
            Button btnPenEndPath = view.findViewById(R.id.btn_pen_end_path);
            // Acts only while a path is being continued: it drops the point selection and the
            // tool's form display. A path still holding a single point is then taken back with
            // Undo instead of being kept.
            btnPenEndPath.setOnClickListener((v) -> {
                final FormasSelected formasSelected = mDocumento.getFormasSelected();
                if (isContSegment) {
                    mVetorSelect.clearSelectPontos();
                    isContSegment = false;
                    mDocumento.getToolBox().selectedToolForm = false;
                    formasSelected.updatePontosSelected();
                    mVetorSelect.update();
                    formasSelected.update();
                    if (mVetorSelect.getCaminhoSelect().getPontos().size() == 1) {
                        mDocumento.Undo();
                    } else {
                        mDocumento.updateUI();
                    }
                }
            });
            Button btnPenClosed = view.findViewById(R.id.btn_pen_closed);
            // Closes the current path only when something is selected and that path has at least
            // two points; the closing is recorded as one undo step through setUndoX(1).
            btnPenClosed.setOnClickListener((v) -> {
                if (mDocumento.getFormasSelected().isSelected()) {
                    if (mVetorSelect != null && mVetorSelect.getCaminhoSelect() != null) {
                        if (mVetorSelect.getCaminhoSelect().getPontos().size() > 1) {
                            mVetorSelect.clearSelectPontos();
                            isContSegment = false;
                            mDocumento.getToolBox().selectedToolForm = false;
                            mDocumento.getFormasSelected().updatePontosSelected();
                            crdApplyChange.applyCaminhoClose(mDocumento);
                            mDocumento.getSaveEditions().setUndoX(1);
                        }
                    }
                }
            });
            registerOnTouchListener();
        }
        return view;
    }

    /**
     * Resets the continuation state and picks up a Vetor from the current selection, then installs
     * the document's touch listener. The matrix, distMove and the preference values are read once
     * here, so they keep the values they had at registration.
     */
    public void registerOnTouchListener() {
        mPaintPath = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintPath.setStrokeWidth(5);
        CornerPathEffect cornerPathEffect = new CornerPathEffect(30);
        mPaintPath.setPathEffect(cornerPathEffect);

        isContSegment = false;
        mVetorSelect = null;
        if (mDocumento.getFormasSelected().isSelected()) {
            // Every selected Vetor gets its points deselected, and the loop keeps overwriting
            // mVetorSelect, so the last Vetor in the list is the one kept.
            for (Forma forma : mDocumento.getFormasSelected().getFormas()) {
                if (forma instanceof Vetor) {
                    forma.clearSelectPontos();
                    mVetorSelect = (Vetor) forma;
                }
            }
        }
        // Afterwards the selection holds only that vector, or nothing if no Vetor was selected.
        mDocumento.getFormasSelected().reset();
        if (mVetorSelect != null) {
            mDocumento.getFormasSelected().addForma(mVetorSelect);
        }
        mDocumento.getToolBox().selectedToolForm = true;

        mDocumento.updateUI();

        final Matrix matrixCanvas = mDocumento.getMatrixCanvas();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mDocumento.getMainActivity());
        // About one density-independent pixel on screen, expressed in canvas units; for example,
        // density 3 at scale factor 2 gives 1.5.
        final float distMove = getResources().getDisplayMetrics().density / mDocumento.getScaleFactor();
        final int sizeArea = prefs.getInt("touch_select", 1);
        final int strokeWidth = prefs.getInt("stroke_width", 1);
        // Hit radius in screen pixels, with touch_select read in dp (default 1). For example, 10
        // at density 2 gives 20, which the DOWN handler divides by the current scale factor.
        final float fSize = sizeArea * getResources().getDisplayMetrics().density;

        mDocumento.setOnTouchListener((v, event) -> {
            final FormasSelected formasSelected = mDocumento.getFormasSelected();
            final float x = event.getX();
            final float y = event.getY();
            final PointF calc = crdMath.convertPointsByMatrix(x, y, matrixCanvas);
            // Two or more fingers mean zoom or pan: the flag is set and the event is passed on,
            // and no pen logic runs.
            if (event.getPointerCount() > 1) {
                mDocumento.setTwoTouch(true);
                mDocumento.setScaleDetectorEvent(event);
            } else {
                // After a multi-finger gesture, the remaining single-pointer events are ignored
                // until ACTION_UP, which clears the freehand preview, the drag flag and the
                // two-touch flag.
                if (mDocumento.getTwoTouch()) {
                    switch (event.getActionMasked()) {
                        case MotionEvent.ACTION_UP:
                            isMinDistMove = false;
                            mDocumento.getMainLayer().setDrawPenFree(new Path(), false);
                            mDocumento.updateUI();
                            mDocumento.setTwoTouch(false);
                            break;
                    }
                } else {
                    switch (event.getActionMasked()) {
                        case MotionEvent.ACTION_DOWN:
                            // Drawing on a locked layer is refused with a dialog, and the rest of
                            // the gesture is ignored.
                            if (mDocumento.getLayers().getLayerSelect().isLocked()) {
                                alertDialogs.alertDialogFormas(mDocumento.getMainActivity(),
                                        mDocumento.getMainActivity().getString(R.string.add_forms_layer_blocked),
                                        mDocumento.getMainActivity().getString(R.string.layer_is_blocked));
                                ignoreActions = true;

                            } else {

                                // Hit radius in canvas units at the current zoom; for example, 20
                                // screen pixels at scale 4 gives 5.
                                float area = fSize / mDocumento.getScaleFactor();
                                pointsMove[0] = new PointF();
                                pointsMove[1] = new PointF();
                                pointsMove[0].x = calc.x;
                                pointsMove[0].y = calc.y;
                                // While continuing a path with more than one point, a DOWN on its
                                // first point closes it (one undo step), and a DOWN on its last
                                // point ends it without closing. Either way the gesture is then
                                // ignored. A DOWN anywhere else falls through, so its UP adds a
                                // point.
                                if (isContSegment) {
                                    if (mVetorSelect.getCaminhoSelect().getPontos().size() > 1) {
                                        Ponto pFirst = mVetorSelect.getCaminhoSelect().getPontos().firstElement();
                                        Ponto pLast = mVetorSelect.getCaminhoSelect().getPontos().lastElement();
                                        if (pFirst.containPonto(calc.x, calc.y, area)) {
                                            mVetorSelect.clearSelectPontos();
                                            isContSegment = false;
                                            isEndSegment = true;
                                            ignoreActions = true;
                                            crdApplyChange.applyCaminhoClose(mDocumento);
                                            mDocumento.getSaveEditions().setUndoX(1);
                                        } else if (pLast.containPonto(calc.x, calc.y, area)) {
                                            mVetorSelect.clearSelectPontos();
                                            isContSegment = false;
                                            isEndSegment = true;
                                            ignoreActions = true;
                                        }
                                    }
                                } else {
                                    if (mVetorSelect != null) {
                                        // Only continue a vector that still has an open path
                                        boolean hasPathOpen = false;
                                        for (Caminho caminho : mVetorSelect.getCaminhos()) {
                                            if (!caminho.isPathClosed) {
                                                hasPathOpen = true;
                                                break;
                                            }
                                        }
                                        if (hasPathOpen) {
                                            // mode 0 reverses the path's points before its last
                                            // point is selected, mode 1 selects the last point as
                                            // it is, and -1 leaves continuation off. In both
                                            // resume cases the handler returns early, and
                                            // isACTION_UP is cleared so this tap's UP adds
                                            // nothing.
                                            int mode = mVetorSelect.isPointStardOrEnd(calc.x, calc.y, area);
                                            if (mode == 0) {
                                                mVetorSelect.invertPathPoints();

                                                mVetorSelect.getPontosSelect().add(mVetorSelect.getCaminhoSelect().getPontos().lastElement());
                                                mVetorSelect.getCaminhoSelect().getPontos().lastElement().setSelected(true);
                                                mDocumento.getMainLayer().invalidate();
                                                isContSegment = true;
                                                isACTION_UP = false;
                                                return true;

                                            } else if (mode == 1) {
                                                // Adds the resumed vector to the selection before
                                                // its last point is selected.
                                                formasSelected.addForma(mVetorSelect);

                                                mVetorSelect.getPontosSelect().add(mVetorSelect.getCaminhoSelect().getPontos().lastElement());
                                                mVetorSelect.getCaminhoSelect().getPontos().lastElement().setSelected(true);
                                                mDocumento.getMainLayer().invalidate();
                                                isContSegment = true;
                                                isACTION_UP = false;
                                                return true;

                                            } else if (mode == -1) {
                                                isContSegment = false;
                                            }
                                        }
                                    }
                                }
                            }
                            break;
                        case MotionEvent.ACTION_MOVE:
                            if (!ignoreActions) {
                                // While continuing a path, a drag neither previews nor creates
                                // anything, so its UP still places a point at the release
                                // position.
                                if (!isContSegment) {
                                    float dx = Math.abs(calc.x - pointsMove[0].x);
                                    float dy = Math.abs(calc.y - pointsMove[0].y);
                                    if (!isMinDistMove) {
                                        // Either axis must pass the threshold before a freehand
                                        // stroke starts. Until then the gesture still counts as a
                                        // tap.
                                        if (dx > distMove || dy > distMove) {
                                            // For example, with distMove 1.5, a DOWN at (10,10)
                                            // and a MOVE to (11,12) start the stroke because dy is
                                            // 2. The path begins at the DOWN point, not at the
                                            // point that crossed the threshold.
                                            isMinDistMove = true;
                                            pathFree = new Path();
                                            pathFree.moveTo(pointsMove[0].x, pointsMove[0].y);
                                        }
                                    } else {
                                        // Every later MOVE adds one straight segment and redraws
                                        // the preview on the main layer.
                                        pathFree.lineTo(calc.x, calc.y);
                                        mDocumento.getMainLayer().setDrawPenFree(pathFree, true);
                                    }
                                }
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            // An ignored gesture only clears ignoreActions here; the per-gesture
                            // flags at the end of the other branch keep their values into the next
                            // gesture.
                            if (ignoreActions) {
                                ignoreActions = false;
                            } else {
                                if (isACTION_UP) {
                                    if (isContSegment) {
                                        // Tap while continuing: the new point is placed at the
                                        // release position, becomes the only selected point, and
                                        // is recorded as one undo step. If the path is empty, no
                                        // point is added, but the UI is still refreshed.
                                        if (!mVetorSelect.getCaminhoSelect().getPontos().isEmpty()) {
                                            mVetorSelect.clearSelectPontos();
                                            Ponto ponto = new Ponto(calc.x, calc.y, mDocumento.mDipFactor);
                                            ponto.setSelected(true);
                                            mVetorSelect.addPonto(ponto);
                                            crdApplyChange.applyAddPontoToolPen(mDocumento, mVetorSelect);
                                            mDocumento.getSaveEditions().setUndoX(1);
                                        }
                                        mDocumento.getToolBox().selectedToolForm = true;
                                        mVetorSelect.update();
                                        formasSelected.update();
                                        mDocumento.updateUI();
                                    } else {
                                        if (isMinDistMove) {
                                            mVetorSelect = new Vetor();
                                            mVetorSelect.setStrokeWidth(strokeWidth);
                                            // Replaces pathFree with the outline of its stroke
                                            // under mPaintPath, and that outline is what becomes
                                            // the Caminho.
                                            mPaintPath.getFillPath(pathFree, pathFree);
                                            Caminho caminho = FormaReader.getCaminhoOfPathFree(pathFree, 10.0f, mDocumento.mDipFactor);

                                            // Copies the converted points one by one into a fresh
                                            // vector that uses the stroke_width preference.
                                            for (Ponto pCam : caminho.getPontos()) {
                                                mVetorSelect.addPonto(pCam);
                                            }
                                            // Clears the preview before the new vector is added as
                                            // one undo step.
                                            mDocumento.getMainLayer().setDrawPenFree(new Path(), false);

                                            mDocumento.getToolBox().selectedToolForm = false;
                                            mVetorSelect.update();
                                            crdApplyChange.applyAddForma(mDocumento, mVetorSelect);
                                            mDocumento.getSaveEditions().setUndoX(1);
                                        } else {
                                            // The tap that follows an ended path only refreshes
                                            // the UI, so it does not start a new vector.
                                            if (isEndSegment) {
                                                mDocumento.getToolBox().selectedToolForm = true;
                                                mDocumento.updateUI();
                                            } else {
                                                // A plain tap with nothing being continued creates a
                                                // one-point vector and turns on continuation, so
                                                // later taps extend it.
                                                mVetorSelect = new Vetor();
                                                mVetorSelect.setStrokeWidth(strokeWidth);
                                                Ponto ponto = new Ponto(calc.x, calc.y, mDocumento.mDipFactor);
                                                ponto.setSelected(true);
                                                mVetorSelect.addPonto(ponto);
                                                mDocumento.getToolBox().selectedToolForm = true;
                                                mVetorSelect.update();
                                                isContSegment = true;
                                                crdApplyChange.applyAddForma(mDocumento, mVetorSelect);
                                                mDocumento.getSaveEditions().setUndoX(1);
                                            }
                                        }
                                    }
                                }
                                // Reset per gesture, so the next DOWN starts as a possible tap.
                                isMinDistMove = false;
                                isEndSegment = false;
                                isACTION_UP = true;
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
    public void onDestroy() {
        super.onDestroy();
        // Returns touch handling to the select tool and turns off the tool's form display;
        // mDocumento is null when onCreateView found no MainActivity.
        if (mDocumento != null) {
            mDocumento.getToolSelect().registerTouch();
            mDocumento.getToolBox().selectedToolForm = false;
            mDocumento.getMainLayer().invalidate();
        }
    }

}
