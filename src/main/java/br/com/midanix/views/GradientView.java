/*
 * Shows a square preview of a gradient built from a ToolGradient's colors and lets touch edit it.
 * Dragging rotates a linear gradient or moves the center of a radial or sweep gradient, and
 * lifting the finger commits the change through applyChange. updateData rebuilds mShader from the
 * tool's angle, radius and center, and onDraw only fills the canvas with it. setToolGradient must
 * be called before any touch or updateData call, since both read the tool.
 */
package br.com.midanix.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import br.com.midanix.R;
import br.com.midanix.crd.crdMath;
import br.com.midanix.draw.ColorsMiddle;
import br.com.midanix.enums.enumTools;
import br.com.midanix.tools.ToolGradient;

public class GradientView extends View {

    /**
     * The preview size in pixels, read from a dimension resource. All shader geometry uses it
     * instead of the measured size.
     */
    private final int mSize;
    private final Paint mPaintGradient;
    private Shader mShader;
    private ToolGradient mToolGradient;
    public int mAngle;
    public float mRadius = 0;
    private final PointF centerAngle;
    /**
     * Pixels per dp, used to convert touch positions to dp before they are passed to Translation.
     */
    float factor;

    public GradientView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaintGradient = new Paint(Paint.ANTI_ALIAS_FLAG);
        Matrix matrix = new Matrix();
        // A zero-length placeholder shader, used until the first updateData.
        mShader = new LinearGradient(0, 0, 0, 0, Color.BLACK,Color.WHITE, Shader.TileMode.CLAMP);

        mShader.setLocalMatrix(matrix);
        mPaintGradient.setShader(mShader);
        mSize = (int) getResources().getDimension(R.dimen.preview_size);

        factor = getResources().getDisplayMetrics().density;
        centerAngle = new PointF(mSize/2.0F, mSize/2.0F);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaintGradient.setShader(mShader);
        canvas.drawPaint(mPaintGradient);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        PointF cartesian = new PointF(event.getX()/factor, event.getY()/factor);
        // ACTION_DOWN and ACTION_MOVE break out to the shared handling below. ACTION_UP commits
        // and returns, and any other action goes to the default View handling.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN :
                break;
            case MotionEvent.ACTION_MOVE :
                break;
            case MotionEvent.ACTION_UP:
                mToolGradient.applyChange();
                return true;
            default:
                return super.onTouchEvent(event);
        }
        // Rotation takes raw pixels, to match centerAngle and mSize, while Translation takes dp
        // values.
        if(mToolGradient.getGradientType() ==  enumTools.GradientType.LINEAR){
            Rotation(event.getX(),event.getY());
        }else{
            Translation(cartesian.x,cartesian.y);
        }
        return true;
    }

    public void setToolGradient(ToolGradient toolGradient){
        this.mToolGradient = toolGradient;
    }

    public void updateData(enumTools.GradientType gradientType){
        ColorsMiddle mColorsMiddle = mToolGradient.getColorsMiddle();

        if(gradientType == enumTools.GradientType.LINEAR){
            mAngle = (int)mToolGradient.getAngle();
            final int half = mSize / 2;
            // A horizontal gradient across the middle row, rotated about the center. With mSize
            // 200 and an angle of 90, it runs from (0,100) to (200,100), rotated into a vertical
            // gradient.
            mShader = new LinearGradient(0, half, mSize,
                    half, mColorsMiddle.getColors(), mColorsMiddle.getPositions(), Shader.TileMode.CLAMP);
            Matrix matrix = new Matrix();
            matrix.setRotate(mAngle, half , half);
            mShader.setLocalMatrix(matrix);
        }else if(gradientType == enumTools.GradientType.RADIAL){
            mRadius = mToolGradient.getRadius();
            final float posX = mToolGradient.getRadiusX();
            final float posY = mToolGradient.getRadiusY();
            // The radius and center are fractions of the preview size. With mSize 200, a radius of
            // 0.5 gives 100px, and posX 0.25 puts the center at x=50.
            final float size = mSize * mRadius;
            mShader = new RadialGradient(mSize * posX, mSize * posY, size,
                    mColorsMiddle.getColors(), mColorsMiddle.getPositions(),Shader.TileMode.CLAMP);
        }else if(gradientType == enumTools.GradientType.SWEEP){
            mRadius = mToolGradient.getRadius();
            final float posX = mToolGradient.getRadiusX();
            final float posY = mToolGradient.getRadiusY();
            // A SweepGradient has no radius, so mRadius is stored but does not shape this shader.
            mShader = new SweepGradient(mSize * posX, mSize * posY,
                    mColorsMiddle.getColors(), mColorsMiddle.getPositions());
        }

        // For any other gradient type the previous shader is kept, but the view is still redrawn.
        invalidate();
    }

    private void Rotation(float x , float y){
        // Passes the center, the midpoint of the right edge and the touch point to
        // crdMath.calcAngles, and converts its third result from radians to degrees.
        PointF mStartPoint = new PointF(mSize, mSize/2.0F);
        PointF mPos = new PointF(x, y);
        float mAngleFloat =  (float) Math.toDegrees(crdMath.calcAngles(centerAngle,mStartPoint,mPos)[2]);
        mToolGradient.setAngle(mAngleFloat);
        mToolGradient.previewChange();
    }

    private void Translation(float x , float y){
        mToolGradient.setPosRadius(x, y);
        mToolGradient.previewChange();
    }
}
