/*
 * Builds and draws a regular polygon whose vertices lie on an ellipse. createPoligono stores the
 * centre, radii and side count and builds the outline in untransformed coordinates. updatePoligono
 * rebuilds it from those stored values with a new side count and then applies matrixMain. draw
 * paints the shadow path, the fill, any masked child shapes clipped to the outline, and the
 * stroke, placing the stroke before or after the fill according to mStrokePosition. copy carries
 * the generating values, and copyProperties brings the inherited state.
 */
package br.com.midanix.draw;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import br.com.midanix.crd.crdSerialize;

import org.json.JSONException;

public class Poligono extends Forma {

    /**
     * Default side count; these generating values are what updatePoligono and copy rely on.
     */
    public int mSides = 3;
    public float mWidthRadius;
    public float mHeightRadius;
    public float pointX;
    public float pointY;

    public Poligono() {
        paintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintStroke.setStyle(Paint.Style.STROKE);

        paintShadow = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintShadow.setStyle(Paint.Style.FILL_AND_STROKE);

        mPath = new Path();
    }

    public void createPoligono(int sides, float PwidthRadius, float PheightRadius, float originX, float originY) {
        Path p = new Path();

        pointX = originX;
        pointY = originY;
        mWidthRadius = PwidthRadius;
        mHeightRadius = PheightRadius;
        mSides = sides;

        // Angle step between vertices in radians. With zero sides the double division gives
        // infinity and the loop is skipped, leaving a single-point path.
        double rad = (Math.PI * 2f) / sides;

        // x uses sin and y uses cos, so the first vertex sits straight below the centre on a
        // y-down canvas. With 4 sides and radii 10, the offsets are (0,10), (10,0), (0,-10) and
        // (-10,0), a diamond.
        p.moveTo(pointX + (mWidthRadius * (float) Math.sin(0f)),
                pointY + (mHeightRadius * (float) Math.cos(0f)));

        for (int i = 1; i < sides; i++) {
            float x = pointX + (mWidthRadius * (float) Math.sin((rad * i)));
            float y = pointY + (mHeightRadius * (float) Math.cos((rad * i)));

            p.lineTo(x, y);
        }

        p.close(); // This should take care of the last line

        // No matrixMain transform is applied here, so the given centre and radii are taken as
        // final coordinates.
        mPath.set(p);

        updateBounds();
    }

    public void updatePoligono(int sides) {
        Path p = new Path();
        // The centre and radii from createPoligono are reused; only the side count changes.
        mSides = sides;

        double rad = (Math.PI * 2f) / sides;

        p.moveTo(pointX + (mWidthRadius * (float) Math.sin(0f)),
                pointY + (mHeightRadius * (float) Math.cos(0f)));

        for (int i = 1; i < sides; i++) {
            float x = pointX + mWidthRadius * (float) Math.sin((rad * i));
            float y = pointY + mHeightRadius * (float) Math.cos((rad * i));

            p.lineTo(x, y);
        }

        p.close(); // This should take care of the last line

        mPath.reset();
        mPath.set(p);
        // The outline is rebuilt in untransformed coordinates and then moved by matrixMain, so any
        // rotation or scaling of the shape survives a change of side count.
        mPath.transform(matrixMain);

        // Shadow and bounds are refreshed after the transform, so both follow the new outline.
        if (paintShadow.getMaskFilter() != null) updateShadow();

        updateBounds();

    }


    @Override
    public void clearSelectPontos() {
    }

    @Override
    public boolean containPonto(float x, float y, float r) {
        return false;
    }

    @Override
    public void draw(Canvas canvas) {
        // The shadow path is drawn first so everything else sits above it.
        if (paintShadow.getMaskFilter() != null) {
            canvas.drawPath(mPathShadow, paintShadow);
        }
        // With position 0 the stroke goes under the fill and the masked shapes, leaving only its
        // outer half visible; otherwise it is drawn last, on top.
        if (mStrokePosition == 0) {
            if (isStrokeColor)
                canvas.drawPath(mPath, paintStroke);
            // A shader on the fill paint fills the shape even when isFillColor is false.
            if (isFillColor || paintFill.getShader() != null)
                canvas.drawPath(mPath, paintFill);
            // Masked shapes are drawn over the fill and clipped to the outline; save/restore keeps
            // the clip from reaching later drawing.
            if (!getFormasMask().isEmpty()) {
                canvas.save();
                canvas.clipPath(mPath);
                for (int i = 0; i < getFormasMask().size(); i++) {
                    Forma f = getFormasMask().get(i);
                    f.draw(canvas);
                }
                canvas.restore();
            }
        } else {
            if (isFillColor || paintFill.getShader() != null)
                canvas.drawPath(mPath, paintFill);
            if (!getFormasMask().isEmpty()) {
                canvas.save();
                canvas.clipPath(mPath);
                for (int i = 0; i < getFormasMask().size(); i++) {
                    Forma f = getFormasMask().get(i);
                    f.draw(canvas);
                }
                canvas.restore();
            }
            if (isStrokeColor)
                canvas.drawPath(mPath, paintStroke);

        }
    }

    @Override
    public void drawMark(Canvas canvas, float radius, Paint paintMark, Paint paintStroke,
                         Paint paintFill) {
        Paint paintRed = new Paint(paintFill);
        paintRed.setColor(Color.RED);
        // Three circles at the bounds centre with the same radius, the last one in a red copy of
        // the given fill paint.
        canvas.drawCircle(mBounds.centerX(), mBounds.centerY(), radius, paintMark);
        canvas.drawCircle(mBounds.centerX(), mBounds.centerY(), radius, paintStroke);
        canvas.drawCircle(mBounds.centerX(), mBounds.centerY(), radius, paintRed);
    }

    @Override
    public String readData() {
        try {
            return crdSerialize.readPoligono(this);
        } catch (JSONException e) {
            // A serialization failure gives an empty JSON object.
            return "{}";
        }
    }

    @Override
    public Forma copy() {
        Poligono f = new Poligono();
        // Only the generating values are set here; the rest comes from copyProperties.
        f.mWidthRadius = mWidthRadius;
        f.mHeightRadius = mHeightRadius;
        f.pointX = pointX;
        f.pointY = pointY;
        f.mSides = mSides;

        copyProperties(f);
        return f;
    }

}
