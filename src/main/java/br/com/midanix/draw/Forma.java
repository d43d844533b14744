/*
 * Base for drawable elements built on one geometry path, mPath, kept in canvas coordinates, plus
 * derived stroke and shadow outlines, cached bounds, fill, stroke and shadow Paints, and a set of
 * accumulated transform matrices. Each transform method post-concatenates its matrix onto
 * matrixMain, moves the paths, refreshes the bounds, shifts gradient shader local matrices,
 * rebuilds an enabled shadow and passes the matrix on to mask members. Gradients and shadow size
 * are computed in the untransformed frame by inverting matrixMain and then mapped back, so they
 * follow the element. Subclasses must assign mPath and all three Paints before these methods run,
 * because the constructor leaves them null.
 */
package br.com.midanix.draw;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;

import androidx.fragment.app.FragmentManager;

import br.com.midanix.adapters.AdapterFormasLayer;
import br.com.midanix.adapters.AdapterGroupFormasLayer;
import br.com.midanix.crd.crdColorFilter;
import br.com.midanix.enums.enumTools;
import br.com.midanix.views.Layer;

/**
 * Subclasses supply drawing, control-point hit tests, copying and serialization through the
 * abstract methods; the rest works only on mPath, the Paints and the matrices held here.
 */
public abstract class Forma {

    /**
     * Shadow settings stored as fractions of the element's size: updateShadow multiplies each one
     * by scaleShadow, so a shadowPosX of 0.1 on an element whose smaller side is 80 shifts the
     * shadow by 8 units before rotation and scaling.
     */
    private float shadowPosX, shadowPosY, shadowStroke, shadowRadius;
    /**
     * Reference length for the shadow settings, set only by updateShadow: the smaller side of the
     * untransformed stroke outline, or the first character height for Texto.
     */
    public float scaleShadow;
    /**
     * mPath is the geometry already in canvas coordinates; mPathStroke is the stroke outline made
     * by paintStroke.getFillPath and rebuilt by getBoundsWithStroke; mPathShadow is rebuilt by
     * updateShadow.
     */
    public Path mPath, mPathStroke, mPathShadow = null;
    /**
     * matrixMain is the product of every transform applied so far and is inverted to get back to
     * the untransformed frame; the other four accumulate only their own kind. Each setter
     * post-concatenates, so later transforms apply after earlier ones.
     */
    public Matrix matrixMain, matrixTranslate, matrixScale, matrixRotate, matrixSkew;
    /**
     * Axis-aligned bounds of mPath and mPathStroke in canvas coordinates. updateBounds and
     * getBoundsWithStroke replace these objects, while setTranslate and setScale map them in
     * place, so a held reference can stop tracking them.
     */
    public RectF mBounds, mBoundsStroke;

    /**
     * Colour stops last passed to the gradient setters; copyProperties reuses them to rebuild the
     * shaders on a copy.
     */
    public ColorsMiddle mFillColorsMiddle, mStrokeColorsMiddle;
    /**
     * Linear gradient angle in degrees, as passed to the linear gradient setters.
     */
    protected int mFillAngleGradient, mStrokeAngleGradient;
    /**
     * Colour adjustment values, only stored here; the constructor sets them to 0, 1 and 1.
     */
    public float mBrightness, mContrast, mSaturation;
    private ColorMatrix colorMatrixStyles;
    /**
     * Last colour passed to setFillColorSolid, kept even when transparent; getFillColorSolid reads
     * the paint instead.
     */
    public int mFillColorSolid = 0;

    /**
     * ID is the row this element refreshes in the layer adapter; maskID and groupID are the rows
     * used in the group adapter while a mask or a group is being edited.
     */
    public int ID = 0, maskID = 0, groupID = 0;
    private int filterStyleID=0;
    private float adjustFilterStyle=100f;
    /**
     * Stored by setStrokePosition and copied, defaulting to 1; nothing here reads it to change the
     * stroke.
     */
    public int mStrokePosition;
    private int fillMergeMode, strokeMergeMode;
    /**
     * Gradient centre and radius as fractions of the untransformed bounds: a centre of 0.5 sits in
     * the middle and a radius of 0.5 reaches from there to the edges.
     */
    private float mFillRadiusX = 0.5F, mFillRadiusY = 0.5F, mFillRadius = 0.5F, mStrokeRadius = 0.5F, mStrokeRadiusX = 0.5F, mStrokeRadiusY = 0.5F;
    public float mStrokeWidth;
    private int shadowBlurMode, shadowMergeMode;
    /**
     * Dash pattern as multiples of the stroke width, not pixels; null or {0, 0} means no dash.
     */
    public float[] mIntervalDash;
    protected enumTools.GradientType mFillGradientType = enumTools.GradientType.NONE, mStrokeGradientType = enumTools.GradientType.NONE;
    /**
     * Not created here; subclasses assign them. A non-null mask filter on paintShadow is what
     * marks the shadow as enabled throughout this class.
     */
    public Paint paintFill, paintStroke, paintShadow;
    public Ponto pontoSelected;
    /**
     * isStrokeColor and isFillColor record whether stroke and fill are visible; containForma uses
     * isFillColor and isFillImage to decide whether the interior counts as a hit.
     */
    public boolean isStrokeColor = false, isFillColor = false, isFillImage = false, isSelected = false;
    private Layer mLayer;
    /**
     * Elements attached as a mask; they receive every transform and layer change made to this one,
     * and a non-empty list makes isMask true.
     */
    private FormasMask formasMask;


    /**
     * Sets defaults only: mIntervalDash starts as a two-element zero array, which setIntervalDash
     * treats as no dash, and mPath, mPathShadow and the three Paints stay null for the subclass to
     * fill in.
     */
    public Forma() {
        formasMask = new FormasMask();
        mPathStroke = new Path();
        matrixMain = new Matrix();
        matrixTranslate = new Matrix();
        matrixScale = new Matrix();
        matrixRotate = new Matrix();
        matrixSkew = new Matrix();
        mBounds = new RectF();
        mBoundsStroke = new RectF();
        mFillColorsMiddle = new ColorsMiddle();
        mStrokeColorsMiddle = new ColorsMiddle();
        mIntervalDash = new float[2];
        mBrightness = 0;
        mContrast = 1;
        mSaturation = 1;
        colorMatrixStyles = new ColorMatrix();
        mFillColorSolid = Color.TRANSPARENT;
        ID = 0;
        maskID = 0;
        groupID = 0;
        filterStyleID = 0;
        adjustFilterStyle = 100;
        mStrokePosition = 1;
        fillMergeMode = 0;
        strokeMergeMode = 0;
        mFillGradientType = enumTools.GradientType.NONE;
        mStrokeGradientType = enumTools.GradientType.NONE;
        mFillRadiusX = 0.5F;
        mFillRadiusY = 0.5F;
        mFillRadius = 0.5f;
        mStrokeRadius = 0.5f;
        mStrokeRadiusX = 0.5f;
        mStrokeRadiusY = 0.5f;
        mStrokeWidth = 1f;
        shadowBlurMode = 0;
        shadowMergeMode = 0;
        isStrokeColor = false;
        isFillColor = false;
        isFillImage = false;
        isSelected = false;
    }

    public abstract void draw(Canvas canvas);

    /**
     * Draws the mask members in list order, so later members paint over earlier ones.
     */
    public void drawMask(Canvas canvas) {
        for (Forma f: getFormasMask()) {
            f.draw(canvas);
        }
    }

    public abstract void drawMark(Canvas canvas, float tolerance, Paint paintFill, Paint paintStroke, Paint paintShadow);

    /**
     * Hit test in stages: a tolerance-padded bounds check, then either a blurred shadow box, a
     * group or stroke-only test, or an exact test against fill and then stroke. For bounds (0, 0,
     * 100, 50) and tolerance 5 the padded box is (-5, -5, 105, 55), and a touch at (3, 3) gives
     * the square (-2, -2, 8, 8).
     */
    public boolean containForma(float posX, float posY, float tolerance) {
        boolean ret = false;
        RectF rect1 = new RectF(getBoundsFull());
        RectF rect2 = new RectF(posX - tolerance, posY - tolerance, posX + tolerance, posY + tolerance);
        rect1.set(rect1.left - tolerance, rect1.top - tolerance, rect1.right + tolerance, rect1.bottom + tolerance);

        // small shapes are hit by overlap with the touch area, larger ones by the touch point
        boolean inBounds;
        if (rect1.width() < 10 || rect1.height() < 10) {
            inBounds = RectF.intersects(rect2, rect1);
        } else {
            inBounds = rect1.contains(posX, posY);
        }

        if (inBounds) {
            //verifica se existe mph shadow
            if (paintShadow.getMaskFilter() != null) {
                // extractAlpha on a blank bitmap of the padded size is used only to read the blur
                // offset into d; the returned alpha bitmap is discarded at once.
                int[] d = new int[2];
                Bitmap a = Bitmap.createBitmap((int) rect1.width(), (int) rect1.height(), Bitmap.Config.ARGB_8888);
                Bitmap b = a.extractAlpha(paintShadow, d);
                b.recycle();

                RectF rect3 = new RectF();
                mPathShadow.computeBounds(rect3, true);
                // Adding d to left and top and subtracting it from right and bottom widens rect3
                // when the reported offset is negative, as for a blur spreading outward; the union
                // then lets a touch anywhere on the shadow select the element.
                rect3.set(rect3.left + d[0], rect3.top + d[1], rect3.right - d[0], rect3.bottom - d[1]);

                rect1.union(rect3);
                ret = rect1.contains(posX, posY);
            } else if ((!isFillColor && !isFillImage && formasMask.isEmpty())) {
                if (this instanceof GroupForma) {
                    // A group counts as hit when any member is hit; the loop stops at the first
                    // one.
                    for (int i = 0; i < ((GroupForma) this).getFormas().size() && !ret; i++) {
                        ret = ((GroupForma) this).getFormas().get(i).containForma(posX, posY, tolerance);
                    }
                } else if (paintStroke.getStrokeWidth() > 0) {
                    // Only the stroke outline is tested: the touch square is intersected with it,
                    // and the hit comes from the path left by op, not from its return value.
                    Path path = new Path();
                    path.addRect(rect2, Path.Direction.CW);
                    path.op(mPathStroke, Path.Op.INTERSECT);
                    if (!path.isEmpty()) ret = true;
                }
            } else {
                // Filled element: the touch square is tested against the fill geometry first and,
                // only on a miss and when a stroke is drawn, against the stroke outline.
                Path path = new Path();
                path.addRect(rect2, Path.Direction.CW);
                path.op(mPath, Path.Op.INTERSECT);
                if (!path.isEmpty()) ret = true;

                if (!ret) {
                    if (paintStroke.getStrokeWidth() > 0) {
                        path.reset();
                        path.addRect(rect2, Path.Direction.CW);
                        path.op(mPathStroke, Path.Op.INTERSECT);
                        if (!path.isEmpty()) ret = true;
                    }
                }
            }
        }

        return ret;
    }

    public abstract boolean containPonto(float posX, float posY, float tolerance);

    public abstract void clearSelectPontos();

    /**
     * True only when the whole of mBounds lies inside rectTouch, so a partly covered element is
     * not picked; the stroke is ignored.
     */
    public boolean ContainRect(RectF rectTouch) {
        return rectTouch.contains(mBounds);
    }

    /**
     * A positive width turns the stroke on and recomputes mPathStroke and mBoundsStroke; a colour
     * of 0 is replaced by black so the new stroke shows. Zero or less turns it off and removes any
     * dash effect. The shadow outline includes the stroke width, so an enabled shadow is rebuilt.
     */
    public void setStrokeWidth(float width) {
        mStrokeWidth = width;
        paintStroke.setStrokeWidth(mStrokeWidth);
        if (mStrokeWidth > 0) {
            isStrokeColor = true;
            if (paintStroke.getColor() == 0)
                paintStroke.setColor(Color.BLACK);
            getBoundsWithStroke();
        } else {
            isStrokeColor = false;
            paintStroke.setPathEffect(null);
        }

        if (paintShadow.getMaskFilter() != null) {
            updateShadow();
        }
    }

    public float getStrokeWidth() {
        return mStrokeWidth;
    }

    /**
     * Replaces matrixMain with a copy of the argument and transforms mPath once by it; bounds,
     * stroke path, shaders, shadow and the per-kind matrices are left as they were.
     */
    public void setMatrixMain(Matrix matrix) {
        matrixMain = new Matrix(matrix);
        mPath.transform(matrix);
    }

    /**
     * Applies the matrix to everything tied to position: matrices, bounds, both paths, gradient
     * shaders, an enabled shadow, the layer preview and, through this same method, every mask
     * member.
     */
    public void setTranslate(Matrix matrix) {
        matrixMain.postConcat(matrix);
        matrixTranslate.postConcat(matrix);

        // mapRect keeps a translated box exact, so the cached bounds are mapped rather than
        // resampled from the path.
        matrix.mapRect(mBounds);
        matrix.mapRect(mBoundsStroke);

        mPath.transform(matrix);
        mPathStroke.transform(matrix);

        //fill Gradient
        if (paintFill.getShader() != null) {
            // Post-concatenating onto the shader's local matrix moves the gradient with the
            // geometry; without it the gradient would stay fixed in canvas space while the element
            // moved.
            Matrix m = new Matrix();
            paintFill.getShader().getLocalMatrix(m);
            m.postConcat(matrix);
            paintFill.getShader().setLocalMatrix(m);
        }

        //stroke Gradient
        if (paintStroke.getShader() != null) {
            Matrix m = new Matrix();
            paintStroke.getShader().getLocalMatrix(m);
            m.postConcat(matrix);
            paintStroke.getShader().setLocalMatrix(m);
        }

        if (paintShadow.getMaskFilter() != null) {
            updateShadow();
        }

        if (mLayer != null) {
            mLayer.updateImagePreview();
        }

        for (Forma f: getFormasMask()) {
            f.setTranslate(matrix);
        }
    }

    /**
     * Moves the top-left of mBounds onto (x, y): with left 20, top 30 and moveTo(100, 50), dx is
     * 80 and dy is 20. mBounds excludes the stroke, so the stroke outline ends up beyond (x, y) by
     * half the stroke width.
     */
    public void moveTo(float x, float y){
        float dx = x - mBounds.left, dy = y - mBounds.top;
        Matrix m = new Matrix();
        m.setTranslate(dx, dy);
        setTranslate(m);
    }

    /**
     * Same sequence as setTranslate for a scale. mapRect is exact for an axis-aligned scale, so
     * bounds are mapped in place; the layer row is refreshed with notifyItemChanged, and mask
     * members receive the scale through setTranslate.
     */
    public void setScale(Matrix matrix) {
        matrixMain.postConcat(matrix);
        matrixScale.postConcat(matrix);

        matrix.mapRect(mBounds);
        matrix.mapRect(mBoundsStroke);

        mPath.transform(matrix);
        mPathStroke.transform(matrix);

        //fill Gradient
        if (paintFill.getShader() != null) {
            Matrix m = new Matrix();
            paintFill.getShader().getLocalMatrix(m);
            m.postConcat(matrix);
            paintFill.getShader().setLocalMatrix(m);
        }

        //stroke Gradient
        if (paintStroke.getShader() != null) {
            Matrix m = new Matrix();
            paintStroke.getShader().getLocalMatrix(m);
            m.postConcat(matrix);
            paintStroke.getShader().setLocalMatrix(m);
        }

        if (paintShadow.getMaskFilter() != null) {
            updateShadow();
        }

        if (mLayer != null) {
            mLayer.notifyItemChanged(ID);
        }

        for (Forma f: getFormasMask()) {
            f.setTranslate(matrix);
        }
    }

    /**
     * Rotation changes the shape of the bounding box, so bounds are rebuilt from the path instead
     * of mapped: mapRect would give the box around the rotated box, larger than the rotated path's
     * own extent. getBoundsWithStroke regenerates mPathStroke from the rotated mPath, which is why
     * that path is not transformed here.
     */
    public void setRotate(Matrix matrix) {
        matrixMain.postConcat(matrix);
        matrixRotate.postConcat(matrix);

        mPath.transform(matrix);
        updateBounds();
        getBoundsWithStroke();

        //fill Gradient
        if (paintFill.getShader() != null) {
            Matrix m = new Matrix();
            paintFill.getShader().getLocalMatrix(m);
            m.postConcat(matrix);
            paintFill.getShader().setLocalMatrix(m);
        }

        //stroke Gradient
        if (paintStroke.getShader() != null) {
            Matrix m = new Matrix();
            paintStroke.getShader().getLocalMatrix(m);
            m.postConcat(matrix);
            paintStroke.getShader().setLocalMatrix(m);
        }

        if (paintShadow.getMaskFilter() != null) {
            updateShadow();
        }

        if (mLayer != null) {
            mLayer.notifyItemChanged(ID);
        }

        for (Forma f: getFormasMask()) {
            f.setTranslate(matrix);
        }
    }

    /**
     * Same steps as setRotate for a skew, with bounds and stroke outline rebuilt from the
     * transformed path; unlike the other transforms it does not notify the layer.
     */
    public void setSkew(Matrix matrix) {
        matrixMain.postConcat(matrix);
        matrixSkew.postConcat(matrix);

        mPath.transform(matrix);
        updateBounds();
        getBoundsWithStroke();

        //fill Gradient
        if (paintFill.getShader() != null) {
            Matrix m = new Matrix();
            paintFill.getShader().getLocalMatrix(m);
            m.postConcat(matrix);
            paintFill.getShader().setLocalMatrix(m);
        }

        //stroke Gradient
        if (paintStroke.getShader() != null) {
            Matrix m = new Matrix();
            paintStroke.getShader().getLocalMatrix(m);
            m.postConcat(matrix);
            paintStroke.getShader().setLocalMatrix(m);
        }

        if (paintShadow.getMaskFilter() != null) {
            updateShadow();
        }

        for (Forma f: getFormasMask()) {
            f.setTranslate(matrix);
        }
    }

    /**
     * Reads rotation from matrixMain as the direction of the transformed x axis, (MSCALE_X,
     * MSKEW_Y); for a pure rotation by θ these are cos θ and sin θ. atan2 gives -180 to 180
     * degrees, shifted into [0, 360), so -90 becomes 270. With skew or uneven scale mixed in, the
     * result is that axis direction rather than a pure rotation.
     */
    public double getAngle() {
        float[] values = new float[9];
        matrixMain.getValues(values);
        double degree = Math.toDegrees((Math.atan2(values[Matrix.MSKEW_Y], values[Matrix.MSCALE_X])));
        if (degree < 0d) {
            degree += 360d;
        } else if (degree > 360d) {
            degree -= 360d;
        }
        if (degree == 360d) {
            degree = 0d;
        }
        return degree;
    }

    /**
     * Clears any gradient so the solid colour shows. Transparent only turns the fill flag off and
     * leaves the paint colour unchanged, so getFillColorSolid still returns the previous colour.
     * setColor carries its own alpha, replacing any alpha set by setFillAlfa.
     */
    public void setFillColorSolid(int color) {
        mFillColorSolid = color;
        paintFill.setShader(null);
        if (color == Color.TRANSPARENT) {
            isFillColor = false;
        } else {
            paintFill.setColor(color);
            isFillColor = true;
        }

        if (mLayer != null) {
            mLayer.notifyItemChanged(ID);
        }
    }

    /**
     * Records the mode so copyProperties carries it over, then hands the fill paint to
     * crdColorFilter.setMerge.
     */
    public void applyFillMerge(int idMerge) {
        setFillMergeMode(idMerge);
        crdColorFilter.setMerge(paintFill, idMerge);
    }

    public void applyStrokeMerge(int idMerge) {
        setStrokeMergeMode(idMerge);
        crdColorFilter.setMerge(paintStroke, idMerge);
    }

    public int getFillColorSolid() {
        return paintFill.getColor();
    }

    /**
     * Alpha 0 to 255 on the paint only; a later setFillColorSolid overwrites it with the colour's
     * own alpha.
     */
    public void setFillAlfa(int alfa) {
        paintFill.setAlpha(alfa);
    }

    public int getFillAlfa() {
        return paintFill.getAlpha();
    }

    /**
     * Unlike the fill version, transparent is also written to the paint. For a visible colour on a
     * zero-width stroke, setStrokeWidth(1f) runs first, so its black default is replaced by the
     * requested colour on the next step.
     */
    public void setStrokeColorSolid(int color) {
        paintStroke.setShader(null);
        if (color == Color.TRANSPARENT) {
            isStrokeColor = false;
            paintStroke.setColor(Color.TRANSPARENT);
        } else {
            if (paintStroke.getStrokeWidth() == 0) {
                setStrokeWidth(1f);
            }
            paintStroke.setColor(color);
            isStrokeColor = true;
        }

        if (mLayer != null) {
            mLayer.notifyItemChanged(ID);
        }
    }

    public void setStrokeAlfa(int alfa) {
        paintStroke.setAlpha(alfa);
    }

    public int getStrokeAlfa() {
        return paintStroke.getAlpha();
    }

    public int getStrokeColorSolid() {
        return paintStroke.getColor();
    }

    /**
     * Stores the value only; the stroke geometry is not changed here.
     */
    public void setStrokePosition(int position) {
        mStrokePosition = position;
    }

    /**
     * Builds the gradient in the untransformed frame from getBoundsOrig, then uses matrixMain as
     * the shader's local matrix so it lands on the transformed element. The end points lie on the
     * ellipse inscribed in those bounds: for (0, 0, 200, 100) an angle of 0 runs from (0, 50) to
     * (200, 50), and 90 from (100, 0) to (100, 100).
     */
    public void setFillGradientLinear(ColorsMiddle colorsMiddle, int angle, enumTools.GradientType type) {
        mFillColorsMiddle = colorsMiddle.getCopy();
        mFillAngleGradient = angle;
        mFillGradientType = type;
        isFillColor = true;
        RectF rEven = getBoundsOrig();

        double radians = Math.toRadians(angle);
        float widthEven = rEven.width() / 2;
        float heightEven = rEven.height() / 2;

        float shx = (float) Math.sin(radians);
        float shy = (float) Math.cos(radians);

        // gradient endpoints on the bounds, along the angle
        float startx = rEven.left + (1 - shy) * widthEven;
        float starty = rEven.top + (1 - shx) * heightEven;
        float stopx = rEven.left + (1 + shy) * widthEven;
        float stopy = rEven.top + (1 + shx) * heightEven;

        Shader shader = new LinearGradient(startx, starty, stopx, stopy, mFillColorsMiddle.getColors(), mFillColorsMiddle.getPositions(), Shader.TileMode.CLAMP);
        Matrix ma = new Matrix();
        ma.postConcat(matrixMain);
        shader.setLocalMatrix(ma);
        paintFill.setShader(shader);
    }

    /**
     * rx and ry place the centre as fractions of the untransformed width and height, and f sizes
     * the radius as a fraction of each, so the gradient can be elliptical.
     */
    public void setFillGradientRadial(float rx, float ry, float f, ColorsMiddle colorsMiddle, enumTools.GradientType type) {
        mFillColorsMiddle = colorsMiddle.getCopy();
        mFillGradientType = type;
        mFillRadiusX = rx;
        mFillRadiusY = ry;
        mFillRadius = f;
        isFillColor = true;

        RectF r = getBoundsOrig();
        RectF mRect;

        float originX, originY, startx, starty, dx, dy;
        startx = r.width();
        starty = r.height();
        originX = startx * mFillRadiusX + r.left;
        originY = starty * mFillRadiusY + r.top;
        dx = startx * mFillRadius;
        dy = starty * mFillRadius;
        mRect = new RectF(0f, 0f, 1f, 1f);
        // The shader is a unit circle at the origin and the local matrix stretches it. For bounds
        // (0, 0, 200, 100) with rx, ry and f all 0.5, the origin is (100, 50); the circle is moved
        // there and scaled about it by 100 and 50 into an ellipse touching all four edges, then
        // matrixMain carries it onto the element.
        Shader shader = new RadialGradient(mRect.left, mRect.top, mRect.right, mFillColorsMiddle.getColors(), mFillColorsMiddle.getPositions(), Shader.TileMode.CLAMP);
        Matrix ma = new Matrix();
        ma.postTranslate(originX, originY);
        ma.postScale(dx, dy, originX, originY);
        ma.postConcat(matrixMain);
        shader.setLocalMatrix(ma);
        paintFill.setShader(shader);
    }

    /**
     * A sweep gradient depends only on the angle around its centre, so the shader is built at the
     * origin and only translated to the fractional point (x, y) of the untransformed bounds before
     * matrixMain is applied.
     */
    public void setFillGradientSweep(float x, float y, ColorsMiddle colorsMiddle, enumTools.GradientType type) {
        mFillRadiusX = x;
        mFillRadiusY = y;
        mFillColorsMiddle = colorsMiddle.getCopy();
        mFillGradientType = type;
        isFillColor = true;

        RectF r = getBoundsOrig();
        float originX, originY, startx, starty;
        startx = r.width();
        starty = r.height();
        originX = startx * mFillRadiusX + r.left;
        originY = starty * mFillRadiusY + r.top;
        Shader shader = new SweepGradient(0f, 0f, mFillColorsMiddle.getColors(), mFillColorsMiddle.getPositions());
        Matrix ma = new Matrix();
        ma.postTranslate(originX, originY);
        ma.postConcat(matrixMain);
        shader.setLocalMatrix(ma);
        paintFill.setShader(shader);
    }

    /**
     * Same end-point construction as setFillGradientLinear on the stroke paint; it leaves
     * isStrokeColor as it was, while the radial and sweep stroke setters set it.
     */
    public void setStrokeGradientLinear(ColorsMiddle colorsMiddle, int angle, enumTools.GradientType type) {
        mStrokeColorsMiddle = colorsMiddle.getCopy();
        mStrokeAngleGradient = angle;
        mStrokeGradientType = type;
        RectF rEven = getBoundsOrig();

        double radians = Math.toRadians(angle);
        float widthEven = rEven.width() / 2;
        float heightEven = rEven.height() / 2;

        float shx = (float) Math.sin(radians);
        float shy = (float) Math.cos(radians);

        // gradient endpoints on the bounds, along the angle
        float startx = rEven.left + (1 - shy) * widthEven;
        float starty = rEven.top + (1 - shx) * heightEven;
        float stopx = rEven.left + (1 + shy) * widthEven;
        float stopy = rEven.top + (1 + shx) * heightEven;
        Shader shader = new LinearGradient(startx, starty, stopx, stopy, mStrokeColorsMiddle.getColors(), mStrokeColorsMiddle.getPositions(), Shader.TileMode.CLAMP);
        Matrix ma = new Matrix();
        ma.postConcat(matrixMain);
        shader.setLocalMatrix(ma);
        paintStroke.setShader(shader);
    }

    /**
     * Stroke counterpart of setFillGradientRadial, with the same unit-circle shader and local
     * matrix.
     */
    public void setStrokeGradientRadial(float rx, float ry, float f, ColorsMiddle colorsMiddle, enumTools.GradientType type) {
        mStrokeColorsMiddle = colorsMiddle.getCopy();
        mStrokeGradientType = type;
        mStrokeRadiusX = rx;
        mStrokeRadiusY = ry;
        mStrokeRadius = f;
        isStrokeColor = true;

        RectF r = getBoundsOrig();
        RectF mRect;

        float originX, originY, startx, starty, dx, dy;
        startx = r.width();
        starty = r.height();
        originX = startx * mStrokeRadiusX + r.left;
        originY = starty * mStrokeRadiusY + r.top;
        dx = startx * mStrokeRadius;
        dy = starty * mStrokeRadius;
        mRect = new RectF(0f, 0f, 1f, 1f);
        Shader shader = new RadialGradient(mRect.left, mRect.top, mRect.right, mStrokeColorsMiddle.getColors(), mStrokeColorsMiddle.getPositions(), Shader.TileMode.CLAMP);
        Matrix ma = new Matrix();
        ma.postTranslate(originX, originY);
        ma.postScale(dx, dy, originX, originY);
        ma.postConcat(matrixMain);
        shader.setLocalMatrix(ma);
        paintStroke.setShader(shader);
    }

    /**
     * Stroke counterpart of setFillGradientSweep.
     */
    public void setStrokeGradientSweep(float x, float y, ColorsMiddle colorsMiddle, enumTools.GradientType type) {
        mStrokeRadiusX = x;
        mStrokeRadiusY = y;
        mStrokeColorsMiddle = colorsMiddle.getCopy();
        mStrokeGradientType = type;
        isStrokeColor = true;

        RectF r = getBoundsOrig();
        float originX, originY, startx, starty;
        startx = r.width();
        starty = r.height();
        originX = startx * mStrokeRadiusX + r.left;
        originY = starty * mStrokeRadiusY + r.top;
        Shader shader = new SweepGradient(0f, 0f, mStrokeColorsMiddle.getColors(), mStrokeColorsMiddle.getPositions());
        Matrix ma = new Matrix();
        ma.postTranslate(originX, originY);
        ma.postConcat(matrixMain);
        shader.setLocalMatrix(ma);
        paintStroke.setShader(shader);
    }

    public enumTools.GradientType getFillGradientType() {

        return mFillGradientType;
    }

    public enumTools.GradientType getStrokeGradientType() {
        return mStrokeGradientType;
    }

    /**
     * Bounds of mPath in the untransformed frame: a copy is mapped by the inverse of matrixMain,
     * and PathMeasure samples each contour at every whole unit of length while tracking min and
     * max. Sampling keeps only points on the curve, whereas Path.computeBounds can include Bézier
     * control points. A contour of length 10.4 is sampled at 0 through 10.
     */
    public RectF getBoundsOrig() {
        Matrix m = new Matrix();
        matrixMain.invert(m);
        Path p = new Path(mPath);
        p.transform(m);
        // forceClosed is true, so each contour is measured as closed and the segment back to its
        // start is sampled too.
        PathMeasure pm = new PathMeasure(p, true);
        float[] SpeedAux = new float[2];
        float[] SpeedAux2 = new float[2];
        float[] aux = new float[4];
        // The 0.01 placeholder is always overwritten by the final set.
        RectF rectFull = new RectF(0f, 0f, 0.01f, 0.01f);

        int contourIdx = 0;
        do {
            float distance = pm.getLength();
            // For each contour, iterate over the pieces.
            for (int i = 0; i <= distance; i++) {
                // Get the current position
                pm.getPosTan(i, SpeedAux, SpeedAux2);
                // The very first sample seeds min and max; every later one, across all contours,
                // only widens them. For an empty path getPosTan fails, the arrays keep their zeros
                // and the result is (0, 0, 0, 0).
                if (i == 0 && contourIdx == 0) {
                    aux[0] = SpeedAux[0];
                    aux[1] = SpeedAux[1];
                    aux[2] = SpeedAux[0];
                    aux[3] = SpeedAux[1];
                } else {
                    aux[0] = Math.min(aux[0], SpeedAux[0]);
                    aux[1] = Math.min(aux[1], SpeedAux[1]);

                    aux[2] = Math.max(aux[2], SpeedAux[0]);
                    aux[3] = Math.max(aux[3], SpeedAux[1]);
                }
            }

            contourIdx++;
        } while (pm.nextContour());

        rectFull.set(aux[0], aux[1], aux[2], aux[3]);
        return rectFull;
    }

    /**
     * Returns the live cached rectangle, not a copy.
     */
    public RectF getBounds() {
        return mBounds;
    }

    /**
     * Refreshes the stroke outline first, then truncates toward zero with int casts, so a left
     * edge of 10.7 becomes 10 and a right edge of 99.9 becomes 99.
     */
    public Rect getBoundsFullRect() {
        if (paintStroke.getStrokeWidth() > 0) {
            getBoundsWithStroke();
            return new Rect((int) mBoundsStroke.left, (int) mBoundsStroke.top, (int) mBoundsStroke.right, (int) mBoundsStroke.bottom);
        }
        return new Rect((int) mBounds.left, (int) mBounds.top, (int) mBounds.right, (int) mBounds.bottom);
    }

    /**
     * Returns the cached rectangle without recomputing it; the stroke bounds are as current as the
     * last getBoundsWithStroke or transform.
     */
    public RectF getBoundsFull() {
        if (paintStroke.getStrokeWidth() > 0) {
            return mBoundsStroke;
        }
        return mBounds;
    }

    /**
     * Same per-unit sampling as getBoundsOrig but on mPath in canvas coordinates; mBounds is
     * replaced by a new object each call.
     */
    public void updateBounds() {
        PathMeasure pm = new PathMeasure(mPath, true);
        float[] SpeedAux = new float[2];
        float[] SpeedAux2 = new float[2];
        float[] aux = new float[4];
        mBounds = new RectF(0f, 0f, 0.01f, 0.01f);

        int contourIdx = 0;
        do {
            float distance = pm.getLength();
            // For each contour, iterate over the pieces.
            for (int i = 0; i <= distance; i++) {
                // Get the current position
                pm.getPosTan(i, SpeedAux, SpeedAux2);
                if (i == 0 && contourIdx == 0) {
                    aux[0] = SpeedAux[0];
                    aux[1] = SpeedAux[1];
                    aux[2] = SpeedAux[0];
                    aux[3] = SpeedAux[1];
                } else {
                    aux[0] = Math.min(aux[0], SpeedAux[0]);
                    aux[1] = Math.min(aux[1], SpeedAux[1]);

                    aux[2] = Math.max(aux[2], SpeedAux[0]);
                    aux[3] = Math.max(aux[3], SpeedAux[1]);
                }
            }

            contourIdx++;
        } while (pm.nextContour());

        mBounds.set(aux[0], aux[1], aux[2], aux[3]);
    }

    /**
     * Regenerates mPathStroke as the area paintStroke would paint along mPath, so width, join, cap
     * and any dash are reflected, then samples it for mBoundsStroke. Both fields are new objects
     * after each call.
     */
    public RectF getBoundsWithStroke() {
        mPathStroke = new Path();
        paintStroke.getFillPath(mPath, mPathStroke);
        PathMeasure pm = new PathMeasure(mPathStroke, true);
        float[] SpeedAux = new float[2];
        float[] SpeedAux2 = new float[2];
        float[] aux = new float[4];
        mBoundsStroke = new RectF(0f, 0f, 0.01f, 0.01f);

        int contourIdx = 0;
        do {
            float distance = pm.getLength();
            // For each contour, iterate over the pieces.
            for (int i = 0; i <= distance; i++) {
                // Get the current position
                pm.getPosTan(i, SpeedAux, SpeedAux2);
                if (i == 0 && contourIdx == 0) {
                    aux[0] = SpeedAux[0];
                    aux[1] = SpeedAux[1];
                    aux[2] = SpeedAux[0];
                    aux[3] = SpeedAux[1];
                } else {
                    aux[0] = Math.min(aux[0], SpeedAux[0]);
                    aux[1] = Math.min(aux[1], SpeedAux[1]);

                    aux[2] = Math.max(aux[2], SpeedAux[0]);
                    aux[3] = Math.max(aux[3], SpeedAux[1]);
                }
            }

            contourIdx++;
        } while (pm.nextContour());

        mBoundsStroke.set(aux[0], aux[1], aux[2], aux[3]);
        return mBoundsStroke;
    }

    public abstract Forma copy();

    public abstract String readData();

    public ColorsMiddle getFillColorsMiddle() {
        return mFillColorsMiddle;
    }

    public ColorsMiddle getStrokeColorsMiddle() {
        return mStrokeColorsMiddle;
    }

    public int getFillAngleGradient() {
        return mFillAngleGradient;
    }

    public int getStrokeAngleGradient() {
        return mStrokeAngleGradient;
    }

    public float getFillRadiusX() {
        return mFillRadiusX;
    }

    public float getFillRadiusY() {
        return mFillRadiusY;
    }

    public float getFillRadius() {
        return mFillRadius;
    }

    public float getStrokeRadius() {
        return mStrokeRadius;
    }

    public float getStrokeRadiusX() {
        return mStrokeRadiusX;
    }

    public float getStrokeRadiusY() {
        return mStrokeRadiusY;
    }

    public Paint getPaintFill() {
        return paintFill;
    }

    public Paint getPaintStroke() {
        return paintStroke;
    }

    /**
     * Stores the array reference and builds a dash effect scaled by the current stroke width: {3,
     * 1} at width 4 becomes on 12, off 4. DashPathEffect needs at least two intervals, so a
     * shorter non-null array makes its constructor throw.
     */
    public void setIntervalDash(float[] value) {
        // A 0, 0 interval is how undo snapshots hold "undashed".
        if (value != null && value.length == 2 && value[0] == 0 && value[1] == 0) value = null;
        mIntervalDash = value;
        if (mIntervalDash != null) {
            float[] intervals = new float[mIntervalDash.length];
            for (int i = 0; i < mIntervalDash.length; i++) {
                intervals[i] = mIntervalDash[i] * mStrokeWidth;
            }

            paintStroke.setPathEffect(new DashPathEffect(intervals, 0f));
        } else {
            paintStroke.setPathEffect(null);
        }
    }

    /**
     * Rescales the stored pattern by an explicit factor instead of the stroke width, and only
     * while a dash effect is already on the paint, so it never turns dashing on.
     */
    public void updateIntervalDash(float scale) {
        if (mIntervalDash != null && paintStroke.getPathEffect() != null) {
            float[] intervals = new float[mIntervalDash.length];
            for (int i = 0; i < mIntervalDash.length; i++) {
                intervals[i] = mIntervalDash[i] * scale;
            }
            paintStroke.setPathEffect(new DashPathEffect(intervals, 0f));
        }
    }

    /**
     * Fills f with this element's state: scalars are assigned, and Paints, bounds, paths and
     * matrices are duplicated with their copy constructors so later edits on either side stay
     * separate; mask members are duplicated through copy(). mIntervalDash is assigned by
     * reference, so both share one array.
     */
    public void copyProperties(Forma f) {
        f.isStrokeColor = isStrokeColor;
        f.isFillColor = isFillColor;
        f.ID = ID;
        f.maskID = maskID;
        f.groupID = groupID;
        f.mFillColorSolid = mFillColorSolid;
        f.mFillAngleGradient = mFillAngleGradient;
        f.mStrokePosition = mStrokePosition;
        f.fillMergeMode = fillMergeMode;
        f.strokeMergeMode = strokeMergeMode;
        f.filterStyleID = filterStyleID;
        f.mFillGradientType = mFillGradientType;
        f.mFillRadius = mFillRadius;
        f.mFillRadiusX = mFillRadiusX;
        f.mFillRadiusY = mFillRadiusY;
        f.mStrokeWidth = mStrokeWidth;
        f.mBrightness = mBrightness;
        f.mContrast = mContrast;
        f.mSaturation = mSaturation;
        f.mIntervalDash = mIntervalDash;

        //clone paints
        f.paintFill = new Paint(paintFill);
        f.paintStroke = new Paint(paintStroke);
        f.paintShadow = new Paint(paintShadow);

        //clone Rect and paths
        f.mBounds = new RectF(mBounds);
        f.mBoundsStroke = new RectF(mBoundsStroke);
        f.mPath = new Path(mPath);
        f.mPathStroke = new Path(mPathStroke);
        f.matrixMain = new Matrix(matrixMain);
        f.matrixTranslate = new Matrix(matrixTranslate);
        f.matrixScale = new Matrix(matrixScale);
        f.matrixRotate = new Matrix(matrixRotate);
        f.matrixSkew = new Matrix(matrixSkew);

        f.formasMask = new FormasMask();
        f.colorMatrixStyles = new ColorMatrix(colorMatrixStyles);

        if (!formasMask.isEmpty()) {
            for (Forma forma : formasMask) {
                Forma forma1 = forma.copy();
                f.formasMask.add(forma1);
            }
        }

        // Gradients are rebuilt through f's own setters, which replace the shader on f's paint;
        // this must follow the copying of f's path and matrixMain, because the setters read
        // f.getBoundsOrig and f.matrixMain.
        if (paintFill.getShader() != null) {
            if (mFillGradientType == enumTools.GradientType.LINEAR) {
                f.setFillGradientLinear(mFillColorsMiddle, mFillAngleGradient, mFillGradientType);
            } else if (mFillGradientType == enumTools.GradientType.RADIAL) {
                f.setFillGradientRadial(mFillRadiusX, mFillRadiusY, mFillRadius, mFillColorsMiddle, mFillGradientType);
            } else if (mFillGradientType == enumTools.GradientType.SWEEP) {
                f.setFillGradientSweep(mFillRadiusX, mFillRadiusY, mFillColorsMiddle, mFillGradientType);
            }
        }

        if (paintStroke.getShader() != null) {
            if (mStrokeGradientType == enumTools.GradientType.LINEAR) {
                f.setStrokeGradientLinear(mStrokeColorsMiddle, mStrokeAngleGradient, mStrokeGradientType);
            } else if (mStrokeGradientType == enumTools.GradientType.RADIAL) {
                f.setStrokeGradientRadial(mStrokeRadiusX, mStrokeRadiusY, mStrokeRadius, mStrokeColorsMiddle, mStrokeGradientType);
            } else if (mStrokeGradientType == enumTools.GradientType.SWEEP) {
                f.setStrokeGradientSweep(mStrokeRadiusX, mStrokeRadiusY, mStrokeColorsMiddle, mStrokeGradientType);
            }
        }

        // Shadow path and parameters are carried over without calling updateShadow; the blur comes
        // with the copied paintShadow.
        if (paintShadow.getMaskFilter() != null) {
            f.mPathShadow = new Path(mPathShadow);
            f.setShadowBlurMode(getShadowBlurMode());
            f.setShadowMergeMode(getShadowMergeMode());
            f.setShadowRadius(getShadowRadius());
            f.setShadowPosX(getShadowPosX());
            f.setShadowPosY(getShadowPosY());
            f.setShadowStroke(getShadowStroke());
            f.paintShadow.setColor(paintShadow.getColor());
            f.paintShadow.setAlpha(paintShadow.getAlpha());
        }

        // Done last so that setLayer also reaches the mask members copied above.
        f.setLayer(getLayer());
    }

    /**
     * Cascades recursively, so nested mask members get the same layer.
     */
    public void setLayer(Layer layer) {
        mLayer = layer;
        for (Forma forma : getFormasMask()) {
            forma.setLayer(layer);
        }
    }

    public Layer getLayer() {
        return mLayer;
    }

    /**
     * Acts only on a real change of state. With a layer attached, the open tool fragment is found
     * by tag: the layers tool refreshes and scrolls to row ID, the group layers tool to maskID
     * while editing a mask or groupID while editing a group. With neither fragment open, only the
     * flag changes.
     */
    public void setSelection(boolean b) {
        if (isSelected != b) {
            isSelected = b;
            if (mLayer != null) {
                FragmentManager fm = mLayer.getDocumento().getMainActivity().getSupportFragmentManager();
                if (fm.findFragmentByTag("ToolLayers") != null) {
                    AdapterFormasLayer adaptFormas = mLayer.getAdapterFormas();
                    if (adaptFormas != null) {
                        adaptFormas.notifyItemChanged(ID);
                        adaptFormas.scrollToPosition(ID);
                    }
                } else if (fm.findFragmentByTag("ToolGroupLayers") != null) {
                    AdapterGroupFormasLayer adaptGroupFormas = mLayer.getAdapterGroupFormasLayer();
                    if (adaptGroupFormas != null) {
                        if (mLayer.getDocumento().isMaskEdit()) {
                            adaptGroupFormas.notifyItemChanged(maskID);
                            adaptGroupFormas.scrollToPosition(maskID);
                        }else if (mLayer.getDocumento().isGroupEdit()) {
                            adaptGroupFormas.notifyItemChanged(groupID);
                            adaptGroupFormas.scrollToPosition(groupID);
                        }
                    }
                }
            }
        }
    }

    public boolean isSelected() {
        return isSelected;
    }

    public FormasMask getFormasMask() {
        return formasMask;
    }

    /**
     * Adds every element of mFormas to the mask list, then refreshes the layer row once rather
     * than per element.
     */
    public void addFormasInMask(Formas mFormas) {
        for (Forma f : mFormas) {
            getFormasMask().addForma(f);
        }
        updateLayerPreview();
    }

    public void updateLayerPreview() {
        if (mLayer != null) { mLayer.notifyItemChanged(ID);
        }
    }

    public int getFillMergeMode() {
        return fillMergeMode;
    }

    public void setFillMergeMode(int fillMergeMode) {
        this.fillMergeMode = fillMergeMode;
    }

    public int getStrokeMergeMode() {
        return strokeMergeMode;
    }

    public void setStrokeMergeMode(int strokeMergeMode) {
        this.strokeMergeMode = strokeMergeMode;
    }

    public boolean isMask() {
        return !getFormasMask().isEmpty();
    }

    /**
     * Rebuilds the shadow outline and blur from the current path, stroke and shadow settings, and
     * always leaves a mask filter on paintShadow, so calling it enables the shadow for the rest of
     * this class.
     */
    public void updateShadow() {


        // First pass measures size in the untransformed frame: mPath is mapped back by the inverse
        // of matrixMain and its stroke outline sampled, so scaleShadow does not change when the
        // element is scaled or rotated.
        Matrix mat = new Matrix();
        matrixMain.invert(mat);
        mPathShadow = new Path(mPath);
        mPathShadow.transform(mat);
        Path p = new Path();
        paintStroke.getFillPath(mPathShadow, p);
        PathMeasure pm = new PathMeasure(p, true);
        float[] SpeedAux = new float[2];
        float[] SpeedAux2 = new float[2];
        float[] aux = new float[4];
        RectF rectFull = new RectF(0f, 0f, 0.01f, 0.01f);

        int contourIdx = 0;
        do {
            float distance = pm.getLength();
            // For each contour, iterate over the pieces.
            for (int i = 0; i <= distance; i++) {
                // Get the current position
                pm.getPosTan(i, SpeedAux, SpeedAux2);
                if (i == 0 && contourIdx == 0) {
                    aux[0] = SpeedAux[0];
                    aux[1] = SpeedAux[1];
                    aux[2] = SpeedAux[0];
                    aux[3] = SpeedAux[1];
                } else {
                    aux[0] = Math.min(aux[0], SpeedAux[0]);
                    aux[1] = Math.min(aux[1], SpeedAux[1]);

                    aux[2] = Math.max(aux[2], SpeedAux[0]);
                    aux[3] = Math.max(aux[3], SpeedAux[1]);
                }
            }

            contourIdx++;
        } while (pm.nextContour());

        rectFull.set(aux[0], aux[1], aux[2], aux[3]);


        // For Texto the first character box height sets the scale; otherwise the smaller side of
        // the measured box does, so 200 by 80 gives 80, and a shadowRadius of 0.1 then blurs by 8.
        if (this instanceof Texto) {
            scaleShadow = ((RectF) ((Texto) this).getListRectBoundChar().firstElement()).height();
        } else {
            scaleShadow = Math.min(rectFull.width(), rectFull.height());
        }

        mPathShadow = new Path();
        Paint pp;
        // The shadow covers the fill area plus a stroke band on mPath in canvas coordinates. A
        // positive shadowStroke widens the band: with mStrokeWidth 4, shadowStroke 0.05 and scale
        // 80 it is 8 wide. Only the stroke join is taken from paintStroke.
        if (shadowStroke > 0) {
            Path d1 = new Path();
            pp = new Paint(Paint.ANTI_ALIAS_FLAG);
            pp.setStyle(Paint.Style.FILL);
            pp.getFillPath(mPath, d1);

            Path d2 = new Path();
            pp = new Paint(Paint.ANTI_ALIAS_FLAG);
            pp.setStyle(Paint.Style.STROKE);
            pp.setStrokeWidth((mStrokeWidth) + (shadowStroke * scaleShadow));
            pp.setStrokeJoin(paintStroke.getStrokeJoin());
            pp.getFillPath(mPath, d2);

            mPathShadow.op(d1, d2, Path.Op.UNION);
        } else {
            Path d1 = new Path();
            pp = new Paint(Paint.ANTI_ALIAS_FLAG);
            pp.setStyle(Paint.Style.FILL);
            pp.getFillPath(mPath, d1);

            Path d2 = new Path();
            pp = new Paint(Paint.ANTI_ALIAS_FLAG);
            pp.setStyle(Paint.Style.STROKE);
            pp.setStrokeWidth(mStrokeWidth);
            pp.setStrokeJoin(paintStroke.getStrokeJoin());
            pp.getFillPath(mPath, d2);

            mPathShadow.op(d1, d2, Path.Op.UNION);
        }

        // The offset is scaled and then mapped with mapVectors, which ignores translation, so it
        // turns and stretches with the element: posX 0.1 at scale 80 is 8 to the right, and after
        // a 90 degree rotation 8 downward. mat is reused, and setTranslate resets it.
        float[] pp1 = new float[2];
        pp1[0] = shadowPosX*scaleShadow;
        pp1[1] = shadowPosY*scaleShadow;
        matrixMain.mapVectors(pp1);
        mat.setTranslate(pp1[0], pp1[1]);
        mPathShadow.transform(mat);

        // Mode 0 also sets a shadow layer of the same radius at zero offset in the shadow colour;
        // other modes clear it.
        if (shadowBlurMode == 0) {
            paintShadow.setShadowLayer(shadowRadius * scaleShadow, 0, 0, paintShadow.getColor());
        } else {
            paintShadow.setShadowLayer(0f, 0f, 0f, Color.TRANSPARENT);
        }
        // shadowBlurMode indexes BlurMaskFilter.Blur (NORMAL, SOLID, OUTER, INNER), so it must be
        // 0 to 3; BlurMaskFilter expects a radius above 0, so shadowRadius times scaleShadow must
        // be positive here.
        BlurMaskFilter mphShadow = new BlurMaskFilter(shadowRadius * scaleShadow, BlurMaskFilter.Blur.values()[shadowBlurMode]);
        paintShadow.setMaskFilter(mphShadow);
    }

    /**
     * Shadow setters only store values; they take effect on the next updateShadow.
     */
    public void setShadowPosX(float x) {
        shadowPosX = x;
    }

    public float getShadowPosX() {
        return shadowPosX;
    }

    public void setShadowPosY(float y) {
        shadowPosY = y;
    }

    public float getShadowPosY() {
        return shadowPosY;
    }

    public void setShadowRadius(float r) {
        shadowRadius = r;
    }

    public float getShadowRadius() {
        return shadowRadius;
    }

    public void setShadowStroke(float s) {
        shadowStroke = s;
    }

    public float getShadowStroke() {
        return shadowStroke;
    }

    public void setShadowBlurMode(int m) {
        shadowBlurMode = m;
    }

    public int getShadowBlurMode() {
        return shadowBlurMode;
    }

    public void setShadowMergeMode(int m) {
        shadowMergeMode = m;
    }

    public int getShadowMergeMode() {
        return shadowMergeMode;
    }

    /**
     * Filter style values are only stored; no Paint here is changed by them.
     */
    public void setFilterStyleID(int id) {
        filterStyleID = id;

    }

    public int getFilterStyleID() {
        return filterStyleID;
    }

    public void setAdjustFilterStyle(float adjust) {
        adjustFilterStyle = adjust;
    }

    public float getAdjustFilterStyle() {
        return adjustFilterStyle;
    }

    public ColorMatrix getColorMatrixStyles() {
        return colorMatrixStyles;
    }

    /**
     * Keeps the given object itself; copyProperties duplicates it for copies.
     */
    public void setColorMatrixStyles(ColorMatrix colorMatrix) {
        colorMatrixStyles = colorMatrix;
    }

    public float getBrightness() {
        return mBrightness;
    }

    /**
     * Brightness, contrast and saturation setters only store values.
     */
    public void setBrightness(float brightness) {
        this.mBrightness = brightness;
    }

    public float getContrast() {
        return mContrast;
    }

    public void setContrast(float contrast) {
        this.mContrast = contrast;
    }

    public float getSaturation() {
        return mSaturation;
    }

    public void setSaturation(float mSaturation) {
        this.mSaturation = mSaturation;
    }
}
