/*
 * Draws a preview swatch. When dash mode is on, a horizontal line crosses the vertical middle in
 * the stroke paint. Then, if a bitmap is set, it is scaled to fill the view with the fill paint,
 * so it covers the line. onMeasure stores the size that the line's endpoints use. Stroke width
 * must be set before setDash, because dash intervals are scaled by the current stroke width.
 */
package br.com.midanix.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import java.util.Arrays;

public class PreviewPicker extends View {

    private float mWeight = 0f;
    private float mHeight = 0f;
    private Bitmap bmpPreview;
    private Paint paintStroke, paintFill;
    private float mStrokeWidth;
    /**
     * Set by any setDash call, even with null, and never cleared, so the line is drawn from then
     * on.
     */
    boolean isDashStyle = false;

    /**
     * Built before layout, so its bounds are reset from the current size on every draw.
     */
    Rect dest = new Rect(0, 0, getWidth(), getHeight());

    public PreviewPicker(Context context) {
        this(context, null);
    }

    public PreviewPicker(Context context, AttributeSet attrs) {
        super(context, attrs);

        paintFill = new Paint(Paint.ANTI_ALIAS_FLAG);

        paintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintStroke.setStyle(Paint.Style.STROKE);
    }

    public PreviewPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (isDashStyle){
            // Endpoints are inset by the stroke width at each side: width 100 and a 4 px stroke
            // draw from x=4 to x=96 at half the height.
            canvas.drawLine(mStrokeWidth, mHeight/2, mWeight - mStrokeWidth, mHeight/2, paintStroke);
        }

        if (bmpPreview != null){
            dest.set(0,0, getWidth(), getHeight());
            canvas.drawBitmap(bmpPreview, null, dest, paintFill);
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        mWeight = getMeasuredWidth();
        mHeight = getMeasuredHeight();
    }

    /**
     * Converts dp to pixels with the display density: 2 dp at density 3 gives a 6 px stroke.
     */
    public void setStrokeWidth(float width){
        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        float scale =  displayMetrics.density;

        mStrokeWidth = width * scale;
        paintStroke.setStrokeWidth(mStrokeWidth);
    }

    public void setDash(float[] lineSize){
        isDashStyle = true;
        if (lineSize != null) {
            float [] _lineSize = new float[lineSize.length];

            for (int i = 0; i < lineSize.length; i++) {
                // Intervals are in stroke-width units: {2, 1} with a 3 px stroke becomes {6, 3}
                // px.
                _lineSize[i] = lineSize[i] * mStrokeWidth;
            }
            // A zero pair in the unscaled input means a solid line, so the path effect is removed.
            if (Arrays.equals(lineSize, new float[2]))
                paintStroke.setPathEffect(null);
            else paintStroke.setPathEffect(new DashPathEffect(_lineSize, 0));
        } else paintStroke.setPathEffect(null);

    }

    public void setCap(Paint.Cap cap){
        paintStroke.setStrokeCap(cap);
    }

    public void setBmpPreview(Bitmap bmpTexture) {
        this.bmpPreview = bmpTexture;
    }


    public void setColorMatrix(ColorMatrix colorMatrix) {
        paintFill.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
    }
}
