/*
 * Tracks the shapes currently picked on a Documento and draws the selection feedback over them.
 * Adding a shape marks it selected, appends its outline to the shared preview path mPath and grows
 * the bounding box mBound. update, updateFormas and updatePathVetor rebuild that path from the
 * shapes after they change. Move, Resize, Rotate and Skew transform only the preview path (and,
 * for Move and Resize, the box) and switch draw into outline-only mode. setSize, setWidth and
 * setHeight also pass their scale matrix to the document through crdApplyChange, while the
 * vector-tool branch tracks which points of Vetor shapes are selected.
 */
package br.com.midanix.draw;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import br.com.midanix.crd.crdApplyChange;
import br.com.midanix.crd.crdMath;
import br.com.midanix.enums.enumDoc;
import br.com.midanix.views.Documento;

public class FormasSelected {
    public final Documento mDocumento;
    private final Formas mFormas;
    private final Formas formasToolVector;
    private final Paint paintPath;
    private final Paint paintVector;
    private final Paint paintHandle;
    private final Paint paintStrokeWhite;
    private final float mStrokeWidth;
    /**
     * Points of Vetor shapes whose isSelected flag was set, as gathered by updatePontosSelected.
     */
    public Pontos pontosSelected;
    /**
     * Combined outline of every selected shape; it is a separate preview, so the transform methods
     * change it without touching the shapes themselves.
     */
    public Path mPath;
    /**
     * Set by each transform method so draw shows only the transformed outline instead of per-shape
     * marks and handles; nothing in this class clears it.
     */
    public boolean isDrawPath = false;
    public boolean isPontoSelected = false;
    /**
     * Lets callers hide all selection marks while keeping the selection itself.
     */
    public boolean isDrawMark = true;
    public Ponto pontoSelected;
    public Paint paintStrokeBounds;
    /**
     * Union of the selected shapes' mBounds; reset leaves it alone, but the next addForma
     * overwrites it because the selection size is then 1.
     */
    public RectF mBound;
    /**
     * Fill path produced by updatePathVetor; reset empties it.
     */
    private Path mPathBound;
    /**
     * Radius of the handle circles and width of the outline paints, i.e. mStrokeWidth times the
     * factor last given to setStrokeWidth.
     */
    private float mStrokeWidthScale;
    private double mAngle;
    /**
     * Left, top, right and bottom as last mapped by setMtxPointsBound.
     */
    private float[] mPointsBound;

    public FormasSelected(Documento DocumentoView) {
        mDocumento = DocumentoView;
        mStrokeWidth = 2.0f;
        mStrokeWidthScale = mStrokeWidth;

        mFormas = new Formas();
        formasToolVector = new Formas();
        pontosSelected = new Pontos();
        mPath = new Path();
        mPathBound = new Path();
        mBound = new RectF();
        mPointsBound = new float[]{0,0,0,0};

        paintPath = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintPath.setStyle(Paint.Style.STROKE);
        paintPath.setStrokeWidth(mStrokeWidth);
        paintPath.setColor(Color.BLUE);

        paintVector = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintVector.setStyle(Paint.Style.STROKE);
        paintVector.setStrokeWidth(mStrokeWidth);
        paintVector.setColor(Color.BLUE);

        paintHandle = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintHandle.setColor(Color.WHITE);

        paintStrokeBounds = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintStrokeBounds.setStyle(Paint.Style.STROKE);
        paintStrokeBounds.setStrokeWidth(mStrokeWidth);

        paintStrokeWhite = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintStrokeWhite.setStyle(Paint.Style.STROKE);
        paintStrokeWhite.setColor(Color.WHITE);
        paintStrokeWhite.setStrokeWidth(mStrokeWidth*2);

    }

    /**
     * The first shape replaces whatever mBound held from an earlier selection; each later shape
     * widens it.
     */
    public void addForma(Forma shape) {
        shape.setSelection(true);
        mFormas.add(shape);
        mPath.addPath(shape.mPath);
        if (mFormas.size() == 1) {
            mBound.set(shape.mBounds);
        }else{
            mBound.union(shape.mBounds);
        }
    }

    /**
     * After the append the loop walks the whole selection, not only the new shapes, so every
     * shape's path is added to mPath again and the bound restarts from the first element (indexOf
     * == 0) and grows by the rest.
     */
    public void addFormas(Formas _formas) {
        mFormas.addAll(_formas);
        for (Forma shape : mFormas) {
            shape.setSelection(true);
            mPath.addPath(shape.mPath);
            if (mFormas.indexOf(shape)==0) {
                mBound.set(shape.mBounds);
            }else{
                mBound.union(shape.mBounds);
            }
        }

    }

    /**
     * Draws nothing unless at least one shape is selected and isDrawMark is true. With the form
     * tool active, only Vetor shapes get marks: the outline over a white halo, red when a point is
     * selected and blue otherwise, plus the shape's own handles. Otherwise it shows either just
     * the transformed outline (isDrawPath) or each shape's mark, the bounding box and five
     * handles.
     */
    public void draw(Canvas canvas) {


        if (isSelected() && isDrawMark) {
            if (mDocumento.getToolBox().selectedToolForm) {
                // Handle size divided by the zoom so it stays constant on screen, e.g. mDipFactor
                // 2 at scale factor 4 gives 0.5 document units.
                float _mStrokeWidth = mDocumento.mDipFactor / mDocumento.getScaleFactor();

                for (Forma forma :mFormas){
                    if (forma instanceof Vetor) {
                        // The whole selection path is drawn once for each Vetor shape in the
                        // selection.
                        canvas.drawPath(mPath, paintStrokeWhite);
                        if (isPontoSelected)
                            paintVector.setColor(Color.RED);
                        else
                            paintVector.setColor(Color.BLUE);
                        canvas.drawPath(mPath, paintVector);

                        ((Vetor) forma).drawHandles(canvas, _mStrokeWidth);
                    }
                }
            }else{
                if (isDrawPath) {
                    canvas.drawPath(mPath, paintStrokeWhite);
                    canvas.drawPath(mPath, paintPath);
                } else {

                    for (Forma shape : mFormas) {
                        shape.drawMark(canvas, mStrokeWidthScale, paintStrokeWhite, paintHandle, paintPath);
                    }

                    // A box with zero width or height, such as around a straight horizontal line,
                    // gets only the rectangle and no handles.
                    if (mBound.width() > 0 && mBound.height() > 0) {
                        canvas.drawRect(mBound, paintStrokeWhite);
                        canvas.drawRect(mBound, paintPath);

                        // Each handle is drawn in three layers: a wide white halo, a white fill,
                        // then the blue outline on top; corners come first and the centre last.
                        canvas.drawCircle(mBound.left, mBound.top, mStrokeWidthScale, paintStrokeWhite);
                        canvas.drawCircle(mBound.left, mBound.top, mStrokeWidthScale, paintHandle);
                        canvas.drawCircle(mBound.left, mBound.top, mStrokeWidthScale, paintPath);

                        canvas.drawCircle(mBound.right, mBound.top, mStrokeWidthScale, paintStrokeWhite);
                        canvas.drawCircle(mBound.right, mBound.top, mStrokeWidthScale, paintHandle);
                        canvas.drawCircle(mBound.right, mBound.top, mStrokeWidthScale, paintPath);

                        canvas.drawCircle(mBound.right, mBound.bottom, mStrokeWidthScale, paintStrokeWhite);
                        canvas.drawCircle(mBound.right, mBound.bottom, mStrokeWidthScale, paintHandle);
                        canvas.drawCircle(mBound.right, mBound.bottom, mStrokeWidthScale, paintPath);

                        canvas.drawCircle(mBound.left, mBound.bottom, mStrokeWidthScale, paintStrokeWhite);
                        canvas.drawCircle(mBound.left, mBound.bottom, mStrokeWidthScale, paintHandle);
                        canvas.drawCircle(mBound.left, mBound.bottom, mStrokeWidthScale, paintPath);

                        canvas.drawCircle(mBound.centerX(), mBound.centerY(), mStrokeWidthScale, paintStrokeWhite);
                        canvas.drawCircle(mBound.centerX(), mBound.centerY(), mStrokeWidthScale, paintHandle);
                        canvas.drawCircle(mBound.centerX(), mBound.centerY(), mStrokeWidthScale, paintPath);
                    }else{
                        canvas.drawRect(mBound, paintStrokeWhite);
                        canvas.drawRect(mBound, paintPath);
                    }
                }
            }
        }
    }

    /**
     * Hit test against the union of each shape's full bounds, starting from an empty RectF so the
     * first union simply copies that shape's box. When the box is under 10 units in either
     * direction, a square of half-side _mStrokeWidth around the touch must overlap it: touch (100,
     * 52) with 5 gives x 95..105 and y 47..57, which meets a box spanning x 0..200 and y 50..54.
     * Larger boxes need the point itself inside.
     */
    public boolean containTouch(float x, float y, float _mStrokeWidth) {
        RectF bounds = new RectF();
        for (Forma shape : mFormas) {
            bounds.union(shape.getBoundsFull());
        }
        if (bounds.width()<10 || bounds.height()<10){
            RectF rectF = new RectF(x-_mStrokeWidth,y-_mStrokeWidth,x+_mStrokeWidth,y+_mStrokeWidth);
            return RectF.intersects(rectF,bounds);
        } else{
            return bounds.contains(x, y);
        }
    }

    /**
     * Unselects and drops every shape and clears the point selection; mBound, pontoSelected and
     * isDrawPath keep their values.
     */
    public void reset() {
        for (Forma shape : mFormas) {
            shape.setSelection(false);
        }
        mFormas.clear();
        mPath.reset();
        mPathBound.reset();
        isPontoSelected = false;
        pontosSelected.clear();
    }

    /**
     * Rebuilds mPath and mBound from the shapes' current geometry; with no shapes mPath ends empty
     * and mBound is left unchanged.
     */
    public void update() {
        mPath.reset();
        for (Forma shape : mFormas) {
            mPath.addPath(shape.mPath);
            if (mFormas.indexOf(shape)==0) {
                mBound.set(shape.mBounds);
            }else{
                mBound.union(shape.mBounds);
            }
        }
    }


    /**
     * Same rebuild as update, but an empty selection goes through reset instead.
     */
    public void updateFormas() {
        if (!mFormas.isEmpty()) {
            mPath.reset();
            for (Forma shape : mFormas) {
                mPath.addPath(shape.mPath);
                if (mFormas.indexOf(shape)==0) {
                    mBound.set(shape.mBounds);
                }else{
                    mBound.union(shape.mBounds);
                }
            }
        }else {
            reset();
        }

    }

    /**
     * Rebuilds mPath from the point data of the selected Vetor shapes only; other shape types
     * contribute nothing. Each Caminho becomes its own subpath, and a Caminho with no points is
     * skipped.
     */
    public void updatePathVetor() {

        mPath.reset();
        for (Forma forma : mFormas) {
            if (forma instanceof Vetor) {
                Vetor shapeVetor = ((Vetor) forma);
                Path _mPath = new Path();
                // Under even-odd filling, overlapping subpaths of one shape cancel out, so inner
                // loops become holes.
                _mPath.setFillType(Path.FillType.EVEN_ODD);
                for (Caminho caminho : shapeVetor.getCaminhos()) {
                    Pontos _pontos = caminho.getPontos();
                    Path _mPathCaminho = new Path();
                    if (!_pontos.isEmpty()) {
                        Ponto firstPonto = _pontos.firstElement();
                        _mPathCaminho.moveTo(firstPonto.getX(), firstPonto.getY());

                        for (int p = 0; p < _pontos.size() - 1; p++) {
                            // Segment from point p to p+1 is a cubic using p's first control point
                            // and p+1's second control point when p is a curve, else a straight
                            // line. For points A, B, C with only A curved: cubic A to B, then line
                            // B to C.
                            if (_pontos.get(p).isCurve()) {
                                _mPathCaminho.cubicTo(_pontos.get(p).getControl_Point1().getX(), _pontos.get(p).getControl_Point1().getY(),
                                        _pontos.get(p + 1).getControl_Point2().getX(), _pontos.get(p + 1).getControl_Point2().getY(),
                                        _pontos.get(p + 1).getX(), _pontos.get(p + 1).getY());
                            } else {
                                _mPathCaminho.lineTo(_pontos.get(p + 1).getX(), _pontos.get(p + 1).getY());
                            }
                        }

                        // Closed paths get one more segment from the last point back to the first,
                        // following the same control-point rule, before close().
                        if (caminho.isPathClosed()) {
                            Ponto lastPonto = _pontos.lastElement();
                            if (lastPonto.isCurve()) {
                                _mPathCaminho.cubicTo(lastPonto.getControl_Point1().getX(), lastPonto.getControl_Point1().getY(),
                                        firstPonto.getControl_Point2().getX(), firstPonto.getControl_Point2().getY(),
                                        firstPonto.getX(), firstPonto.getY());
                            } else {
                                _mPathCaminho.lineTo(firstPonto.getX(), firstPonto.getY());
                            }
                            _mPathCaminho.close();
                        }
                        _mPath.addPath(_mPathCaminho);
                    }

                }
                mPath.addPath(_mPath);
            }
        }

        // Fill path used for bounds
        mPathBound = new Path();
        // The width is zeroed only for the getFillPath call, then set back to the unscaled
        // mStrokeWidth.
        paintStrokeBounds.setStrokeWidth(0.0f);
        paintStrokeBounds.getFillPath(mPath, mPathBound);
        paintStrokeBounds.setStrokeWidth(mStrokeWidth);

    }

    public boolean isSelected() {
        return (!mFormas.isEmpty());
    }


    /**
     * Unselects the shape and rebuilds path and bound from the shapes left; if none are left,
     * mBound keeps its last value.
     */
    public void removeForma(Forma shape) {
        shape.setSelection(false);
        mFormas.remove(shape);
        update();
    }


    /**
     * Scales handle radius and outline widths, e.g. width 3 gives radius and outline 6 and a white
     * halo of 9, whereas the constructor starts the halo at twice the base width.
     */
    public void setStrokeWidth(float width) {
        mStrokeWidthScale = mStrokeWidth * width;
        paintPath.setStrokeWidth(mStrokeWidthScale);
        paintVector.setStrokeWidth(mStrokeWidthScale);
        paintStrokeWhite.setStrokeWidth(mStrokeWidthScale*1.5f);
    }

    /**
     * mapRect keeps mBound in step as the axis-aligned box around the mapped rectangle; Rotate and
     * Skew leave mBound as it was.
     */
    public void Move(Matrix matrixTo) {
        mPath.transform(matrixTo);
        matrixTo.mapRect(mBound);
        isDrawPath = true;
    }

    public void Resize(Matrix matrixTo) {
        mPath.transform(matrixTo);
        setMtxPointsBound(matrixTo);
        isDrawPath = true;
    }

    public void Rotate(Matrix matrixTo) {
        mPath.transform(matrixTo);
        isDrawPath = true;
    }

    public void Skew(Matrix matrixTo) {
        mPath.transform(matrixTo);
        isDrawPath = true;
    }

    /**
     * Maps only the top-left and bottom-right corners and builds the new box from them, so a scale
     * that mirrors an axis leaves left greater than right (or top greater than bottom); the
     * negative size then makes draw show the box without handles.
     */
    private void setMtxPointsBound(Matrix _matrix) {
        _matrix.mapPoints(mPointsBound = new float[]{mBound.left, mBound.top, mBound.right, mBound.bottom});
        mBound = new RectF(mPointsBound[0], mPointsBound[1], mPointsBound[2], mPointsBound[3]);
    }

    public Formas getFormas() {
        return mFormas;
    }

    public double getAngle() {
        return mAngle;
    }

    public void setAngle(double angle) {
        mAngle = angle;
    }

    public RectF getBounds() {
        return mBound;
    }

    /**
     * Turns a target size in document units into scale factors against the current size, e.g.
     * current width 40 and target 60 give scaleX 1.5. Anchor 1 scales around the top-left corner
     * and 5 around the centre; any other value leaves the matrix as identity. A zero current size
     * yields an infinite factor. The matrix is applied to the preview and then passed with the
     * document to crdApplyChange.applyResize.
     */
    public void setSize(float width, float height, int pontoSelected) {
        float scaleX;
        float scaleY;

        scaleX = (1f / getWidth()) * width;
        scaleY = (1f / getHeight()) * height;
        Matrix matrix = new Matrix();
        if (pontoSelected == 1) {
            matrix.setScale(scaleX, scaleY, getBounds().left, getBounds().top);
        } else if (pontoSelected == 5) {
            matrix.setScale(scaleX, scaleY, getBounds().centerX(), getBounds().centerY());
        }

        Resize(matrix);
        crdApplyChange.applyResize(mDocumento,matrix);
        mDocumento.getSaveEditions().setUndoX(1);
    }


    /**
     * Scales horizontally only, about the centre, so both sides move by the same amount.
     */
    public void setWidth(float width) {
        float scaleX = (1f / getWidth()) * width;
        Matrix matrix = new Matrix();
        matrix.setScale(scaleX, 1, getBounds().centerX(), getBounds().centerY());

        Resize(matrix);

        crdApplyChange.applyResize(mDocumento,matrix);
        mDocumento.getSaveEditions().setUndoX(1);
    }

    /**
     * mBound width converted from pixels to the document's units, the units the size setters take.
     */
    public float getWidth() {
        return crdMath.convertUnit(enumDoc.Units.PX,mDocumento.getUnits(), mBound.width());
    }

    /**
     * Vertical counterpart of setWidth, scaling about the centre.
     */
    public void setHeight(float height) {
        float scaleY = (1f / getHeight()) * height;
        Matrix matrix = new Matrix();
        matrix.setScale(1, scaleY, getBounds().centerX(), getBounds().centerY());

        Resize(matrix);

        crdApplyChange.applyResize(mDocumento,matrix);
        mDocumento.getSaveEditions().setUndoX(1);
    }

    public float getHeight() {
        return crdMath.convertUnit(enumDoc.Units.PX,mDocumento.getUnits(),mBound.height());
    }


    public void setPontoSelected(boolean pontoSelected) {
        isPontoSelected = pontoSelected;
    }

    public Formas getFormasToolVector() {
        return formasToolVector;
    }

    /**
     * Collects every selected point of every Caminho in the selected Vetor shapes; pontoSelected
     * ends as the last one found and keeps its old value when none are found.
     */
    public void updatePontosSelected() {
        pontosSelected.clear();

        for (Forma shapeTV : mFormas) {
            if (shapeTV instanceof Vetor) {
                for (Caminho caminho : ((Vetor) shapeTV).getCaminhos()) {
                    Pontos _pontos = caminho.getPontos();
                    for (Ponto ponto : _pontos) {
                        if (ponto.isSelected) {
                            pontosSelected.add(ponto);
                            pontoSelected = ponto;
                        }
                    }
                }
            }
        }
        isPontoSelected = (!pontosSelected.isEmpty());
    }

    /**
     * isPontoSelected is not changed here.
     */
    public void removePontosSelected() {
        pontosSelected.clear();
    }

    public boolean isPontoSelected() {
        return isPontoSelected;
    }
}
