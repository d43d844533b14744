/*
 * Models an anchor point with two control handles (PontoControle) that link back to it.
 * Coordinates live in mPointF, with a small square path, mPoint, around them for hit tests.
 * setMatrix and moveSelection map the coordinates through a matrix, rebuild the square and pass
 * the same matrix to both handles. moveControlPoint1 and moveControlPoint2 move one handle and, in
 * soft or symmetric mode, reposition the other about the anchor. The setters keep the mode flags
 * mutually exclusive, and getCopy deep-copies the anchor together with its handles.
 */
package br.com.midanix.draw;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

public class Ponto {
    public int ID = 0;
    /**
     * Density factor for marker sizes, passed on to the handles and to copies.
     */
    public final float mDipFactor;
    /**
     * Half the side of the square marker, 1.2 × mDipFactor; for example 3.6 px at a factor of 3.
     */
    private float sizePonto;
    Matrix mMatrix;
    private Path mPoint;
    /**
     * Holds x then y; the array itself stays fixed while mapPoints overwrites its contents in
     * place.
     */
    private final float[] mPointF;
    public boolean isSelected = false;
    public RectF mPontoRect;

    private PontoControle mControl_Point1;
    private PontoControle mControl_Point2;

    public boolean isSymmetric = false;
    public boolean isSoft = false; //Suave
    public boolean isLine = true; //Reto
    public boolean isCurve = false;

    public Ponto(float x, float y, float dipFactor) {
        mDipFactor = dipFactor;
        sizePonto = 1.2f * mDipFactor;
        mMatrix = new Matrix();
        mPoint = new Path();
        mPointF = new float[]{x, y};
        mPontoRect = new RectF(mPointF[0] - sizePonto, mPointF[1]
                - sizePonto, mPointF[0] + sizePonto, mPointF[1]
                + sizePonto);
        mPoint.addRect(mPontoRect, Path.Direction.CW);

        // Both handles start on the anchor itself and link back to it, so their control lines have
        // an anchor to draw to.
        mControl_Point1 = new PontoControle(x, y, mDipFactor);
        mControl_Point1.setPonto(this);
        mControl_Point2 = new PontoControle(x, y, mDipFactor);
        mControl_Point2.setPonto(this);
    }

    public Path getPoint() {
        return mPoint;
    }

    public Matrix getMatrix() {
        return mMatrix;
    }

    public void setMatrix(Matrix mtx) {
        // mapPoints replaces mPointF's contents with the transformed coordinates.
        mtx.mapPoints(mPointF);
        mPoint.reset();

        float x = mPointF[0];
        float y = mPointF[1];
        // The square is rebuilt at its base size, so any enlargement from ResizeSelection is
        // dropped.
        mPoint.addRect(x - sizePonto, y - sizePonto, x + sizePonto, y
                + sizePonto, Path.Direction.CW);

        // The handles get the same matrix, so they keep their placement relative to the anchor
        // under the transform.
        mControl_Point1.setMatrix(mtx);
        mControl_Point2.setMatrix(mtx);

    }

    /**
     * Rebuilds the marker at the current position and scales it about its own centre without
     * moving the coordinates, then does the same for both handles. Each call starts from
     * sizePonto, so factors don't compound: res 2 at a factor of 1 gives a half side of 2.4, on
     * every call.
     */
    public void ResizeSelection(float res) {

        float x = mPointF[0];
        float y = mPointF[1];

        RectF rect = new RectF(x - sizePonto, y - sizePonto, x + sizePonto,
                y + sizePonto);

        Matrix scale = new Matrix();
        scale.setScale(res, res, rect.centerX(), rect.centerY());

        mPoint.reset();
        mPoint.addRect(rect, Path.Direction.CW);
        mPoint.transform(scale);

        getControl_Point1().ResizeSelection(res);
        getControl_Point2().ResizeSelection(res);
    }

    /**
     * Like setMatrix, but rewind keeps the path's storage for reuse, and the handles move through
     * their own moveSelection.
     */
    public void moveSelection(Matrix mtx) {
        mtx.mapPoints(mPointF);
        mPoint.rewind();

        float x = mPointF[0];
        float y = mPointF[1];
        mPoint.addRect(x - sizePonto, y - sizePonto, x + sizePonto, y
                + sizePonto, Path.Direction.CW);

        getControl_Point1().moveSelection(mtx);
        getControl_Point2().moveSelection(mtx);

    }

    /*
     * Coordinates
     */

    public float getX() {
        return mPointF[0];
    }

    /**
     * The coordinate setters don't rebuild mPoint; hit tests use the old square until the next
     * setMatrix, moveSelection or ResizeSelection.
     */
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

    public boolean containPonto(float x, float y, float r) {
        // A square of half side r around the touch is intersected with the marker; any overlap
        // counts as a hit.
        Path viewStroke = new Path();
        RectF rec = new RectF(x - r,
                y - r, x + r, y
                + r);
        viewStroke.addRect(rec, Path.Direction.CW);
        viewStroke.op(mPoint, Path.Op.INTERSECT);
        return !viewStroke.isEmpty();
    }

    public boolean containRect(RectF r) {
        Path viewStroke = new Path();
        viewStroke.addRect(r, Path.Direction.CW);
        // REVERSE_DIFFERENCE leaves the marker minus the rectangle, which is empty only when the
        // marker lies wholly inside r, as with a selection box.
        viewStroke.op(mPoint, Path.Op.REVERSE_DIFFERENCE);
        return viewStroke.isEmpty();
    }

    public void moveControlPoint1(Matrix mtx) {
        mControl_Point1.moveSelection(mtx);
        // Soft keeps both handles on one line through the anchor but leaves handle 2's length
        // alone; symmetric also makes the lengths equal.
        if (isSoft) {
            Matrix m = new Matrix();
            double a = getX() - mControl_Point1.getX();
            double b = getY() - mControl_Point1.getY();
            double a2 = mControl_Point2.getX() - getX();
            double b2 = mControl_Point2.getY() - getY();
            // Angle of the vector from handle 1 to the anchor, minus the angle from the anchor to
            // handle 2; the two -180 terms cancel. Rotating handle 2 about the anchor by this
            // difference points it away from handle 1. Example: anchor (0,0), handle 1 at (-10,0)
            // and handle 2 at (0,5) give 0 - 90 = -90, which moves handle 2 to (5,0).
            double degree = Math.toDegrees(Math.atan2(b, a)) - 180 - (Math.toDegrees(Math.atan2(b2, a2)) - 180);
            m.postRotate((float) degree, getX(), getY());
            mControl_Point2.setMatrix(m);
        } else if (isSymmetric) {
            // Mirror of handle 1 through the anchor, reached by translating handle 2 by the
            // difference: anchor (0,0) and handle 1 at (-10,0) put handle 2 at (10,0).
            float x = getX() * 2 - mControl_Point1.getX();
            float y = getY() * 2 - mControl_Point1.getY();
            Matrix m = new Matrix();
            m.setTranslate(x - mControl_Point2.getX(), y - mControl_Point2.getY());
            mControl_Point2.setMatrix(m);
        }
    }

    public void moveControlPoint2(Matrix mtx) {
        mControl_Point2.moveSelection(mtx);
        if (isSoft) {
            Matrix m = new Matrix();

            double a1 = getX() - mControl_Point1.getX();
            double b1 = getY() - mControl_Point1.getY();
            double a2 = mControl_Point2.getX() - getX();
            double b2 = mControl_Point2.getY() - getY();
            // Same computation as in moveControlPoint1, with the roles of the two handles swapped.
            double degree = Math.toDegrees(Math.atan2(b2, a2)) - 180 - (Math.toDegrees(Math.atan2(b1, a1)) - 180);

            m.postRotate((float) degree, getX(), getY());
            mControl_Point1.setMatrix(m);
        } else if (isSymmetric) {
            float x = getX() * 2 - mControl_Point2.getX();
            float y = getY() * 2 - mControl_Point2.getY();
            Matrix m = new Matrix();
            m.setTranslate(x - mControl_Point1.getX(), y - mControl_Point1.getY());
            mControl_Point1.setMatrix(m);
        }
    }

    public PontoControle getControl_Point1() {
        return mControl_Point1;
    }

    public void setControl_Point1(PontoControle mControl_Point1) {
        // Links the new handle back to this anchor, so its control line is drawn to this point.
        this.mControl_Point1 = mControl_Point1;
        this.mControl_Point1.setPonto(this);
    }

    public PontoControle getControl_Point2() {
        return mControl_Point2;
    }

    public void setControl_Point2(PontoControle mControl_Point2) {
        this.mControl_Point2 = mControl_Point2;
        this.mControl_Point2.setPonto(this);
    }

    public boolean isSymmetric() {
        return isSymmetric;
    }

    public void setSymmetric(boolean isSymmetric) {
        // Soft and symmetric exclude each other: turning one on clears the other, while turning
        // one off leaves the other unchanged.
        if (isSymmetric) {
            isSoft = false;
        }
        this.isSymmetric = isSymmetric;
    }

    public void setFree() {
        isSoft = false;
        isSymmetric = false;
    }

    public boolean isSoft() {
        return isSoft;
    }

    public void setSoft(boolean isSoft) {
        if (isSoft) {
            isSymmetric = false;
        }
        this.isSoft = isSoft;
    }

    public boolean isLine() {
        return isLine;
    }

    public void setLine(boolean isLine) {
        // A straight point drops curve and both handle modes; setLine(false) does not turn curve
        // on.
        if (isLine) {
            this.isCurve = false;
            setFree();
        }
        this.isLine = isLine;
    }

    public boolean isCurve() {
        return isCurve;
    }

    public void setCurve(boolean isCurve) {
        // Curve clears line but keeps the current handle mode.
        if (isCurve) {
            this.isLine = false;
        }
        this.isCurve = isCurve;
    }

    public Ponto getCopy() {
        Ponto p = new Ponto(getX(), getY(), mDipFactor);
        // Copies the marker path, so a resized marker stays resized in the copy.
        p.mPoint = new Path(mPoint);
        p.isSelected = isSelected;
        p.isLine = isLine;
        p.isCurve = isCurve;
        p.isSoft = isSoft;
        p.isSymmetric = isSymmetric;
        // The handles are deep-copied and relinked to the new anchor, so moving the copy's handles
        // leaves this point's handles alone.
        p.setControl_Point1(mControl_Point1.getCopy());
        p.getControl_Point1().setPonto(p);
        p.setControl_Point2(mControl_Point2.getCopy());
        p.getControl_Point2().setPonto(p);
        // The copy keeps the same ID.
        p.ID = ID;
        return p;
    }
}
