/*
 * Represents a control handle as a round marker at the coordinates in mPointF, linked to its
 * anchor Ponto so that draw can show the line from handle to anchor. setMatrix and moveSelection
 * map the coordinates through a matrix and rebuild both the circle and mPontoRect. ResizeSelection
 * scales only the circle, and containPonto hit-tests by path intersection. setPonto must be called
 * before drawing, because the control line reads the anchor's position.
 */
package br.com.midanix.draw;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;

public class PontoControle {
    public float mDipFactor;
    /**
     * Circle radius of 2 × mDipFactor, a diameter of 4 × mDipFactor; 6 px across at a factor of
     * 1.5.
     */
    private float sizePonto;
    Matrix mMatrix;
    private Path mPoint;
    private final float[] mPointF;
    private boolean isSelected = false;
    /**
     * Hidden by default; this class only stores the flag for callers.
     */
    private boolean isVisible = false;
    public RectF mPontoRect;

    /**
     * Owning anchor, set through setPonto; while it is null, getLineControl and draw throw a
     * NullPointerException.
     */
    private Ponto mPonto;

    public PontoControle(float x, float y, float dipFactor) {
        mDipFactor = dipFactor;
        sizePonto = (4f * mDipFactor / 2f);
        mMatrix = new Matrix();
        mPoint = new Path();
        mPointF = new float[]{x, y};
        mPontoRect = new RectF(mPointF[0] - sizePonto, mPointF[1]
                - sizePonto, mPointF[0] + sizePonto, mPointF[1]
                + sizePonto);
        mPoint.addOval(mPontoRect, Path.Direction.CW);

    }

    public void draw(Canvas canvas, Paint paintFill, Paint mPaintLine, Paint mPaintPontos) {
        // Each path is drawn twice: first with mPaintPontos as an underlay, then with the line or
        // fill paint on top.
        Path pointLine = getLineControl();
        canvas.drawPath(pointLine, mPaintPontos);
        canvas.drawPath(pointLine, mPaintLine);
        canvas.drawPath(mPoint, mPaintPontos);
        canvas.drawPath(mPoint, paintFill);
    }

    public Path getLineControl() {
        Path p = new Path();
        p.moveTo(getX(), getY());
        p.lineTo(mPonto.getX(), mPonto.getY());
        return p;
    }

    public Path getPoint() {
        return mPoint;
    }

    public Matrix getMatrix() {
        return mMatrix;
    }

    public void setMatrix(Matrix mtx) {
        mtx.mapPoints(mPointF);
        mPoint.reset();

        float x = mPointF[0];
        float y = mPointF[1];

        // mPontoRect is replaced with the moved square before the circle is added, so it follows
        // the new position.
        mPontoRect = new RectF(x - sizePonto, y - sizePonto, x + sizePonto, y
                + sizePonto);
        mPoint.addOval(mPontoRect, Path.Direction.CW);
    }

    /**
     * Scales the circle about its centre by res without moving the coordinates; mPontoRect keeps
     * the unscaled size, and the next setMatrix or moveSelection restores the base size.
     */
    public void ResizeSelection(float res) {

        float x = mPointF[0];
        float y = mPointF[1];

        RectF rect = new RectF(x - sizePonto, y - sizePonto, x + sizePonto,
                y + sizePonto);

        Matrix scale = new Matrix(); // Create a new Matrix
        scale.setScale(res, res, rect.centerX(), rect.centerY());

        mPoint.reset();
        mPoint.addOval(rect, Path.Direction.CW);
        mPoint.transform(scale);

    }

    public void moveSelection(Matrix mtx) {
        mtx.mapPoints(mPointF);
        // rewind clears the path but keeps its storage for reuse.
        mPoint.rewind();

        float x = mPointF[0];
        float y = mPointF[1];

        mPontoRect = new RectF(x - sizePonto, y - sizePonto, x + sizePonto, y
                + sizePonto);
        mPoint.addOval(mPontoRect, Path.Direction.CW);
    }

    public boolean containPonto(float x, float y, float r) {
        // Refreshes mPontoRect from the current circle, including any ResizeSelection scaling.
        mPoint.computeBounds(mPontoRect, true);
        Region region = new Region();
        region.setPath(mPoint, new Region((int) mPontoRect.left,
                (int) mPontoRect.top, (int) mPontoRect.right,
                (int) mPontoRect.bottom));
        Path viewStroke = new Path();
        RectF rec = new RectF(x - r,
                y - r, x + r, y
                + r);
        viewStroke.addRect(rec, Path.Direction.CW);
        // The touch square of half side r counts as a hit when it overlaps the circle at all.
        viewStroke.op(mPoint, Path.Op.INTERSECT);
        return !viewStroke.isEmpty();
    }

    /*
     * Coordinates
     */

    public float getX() {
        return mPointF[0];
    }

    public void setX(float x) {
        mPointF[0] = x;
    }

    public float getY() {
        return mPointF[1];
    }

    public void setY(float y) {
        mPointF[1] = y;
    }

    public void setPoint(float x, float y) {
        mPointF[0] = x;
        mPointF[1] = y;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public boolean isVisible() {
        return isVisible;
    }

    public void setVisible(boolean isVisible) {
        this.isVisible = isVisible;
    }

    public Ponto getPonto() {
        return mPonto;
    }

    public void setPonto(Ponto mPonto) {
        this.mPonto = mPonto;
    }

    public PontoControle getCopy() {
        PontoControle p = new PontoControle(getX(), getY(), mDipFactor);
        // Copies the possibly resized circle plus the selection and visibility flags; the anchor
        // link is not copied, so the caller must set it, as Ponto.getCopy does.
        p.mPoint = new Path(mPoint);
        p.setSelected(isSelected);
        p.setVisible(isVisible);
        return p;
    }

}
