/*
 * Composites two bitmaps into an offscreen background bitmap and stretches that background over
 * the whole view when it draws. setBitmapDown allocates the background at the down bitmap's size.
 * setColorFilter then tints the up paint, paints the down bitmap and then the up bitmap onto the
 * background at the origin, and asks for a redraw. Both setters must run before setColorFilter has
 * anything to compose.
 */
package br.com.midanix.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import br.com.midanix.crd.crdColorFilter;

public class ImageMerger extends View {


    private Bitmap bitmapDown, bitmapUp, bitmapBackground;
    private Paint  mPaintDown, mPaintUp;


    /**
     * onDraw resets this rect to the view's current size on every draw, so its starting bounds are
     * never used.
     */
    Rect dest = new Rect(0, 0, getWidth(), getHeight());


    public ImageMerger(Context context) {
        super(context);
    }

    public ImageMerger(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaintDown = new Paint(Paint.FILTER_BITMAP_FLAG);
        mPaintUp = new Paint(Paint.FILTER_BITMAP_FLAG);

    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmapBackground != null) {
            dest.set(0, 0, getWidth(), getHeight());
            canvas.drawBitmap(bitmapBackground, null, dest, mPaintDown);
        }

    }

    public void setBitmapDown(Bitmap bitmap) {
        // A fresh ARGB_8888 bitmap with the same dimensions as the down bitmap is created on each
        // call, so any earlier composition is dropped until setColorFilter runs again.
        bitmapBackground = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);

        bitmapDown = bitmap;
    }

    public void setBitmapUp(Bitmap bitmap) {
        bitmapUp = bitmap;
    }

    public void setColorFilter(int color) {
        // The up paint is updated first so the up bitmap drawn below already uses the new color.
        crdColorFilter.setMerge(mPaintUp, color);
        if (bitmapBackground != null) {
            // The background is not cleared first, so the down bitmap is drawn over whatever is
            // already there, with the up bitmap on top of it.
            Canvas c = new Canvas(bitmapBackground);
            c.drawBitmap(bitmapDown, 0f, 0f, mPaintDown);
            c.drawBitmap(bitmapUp, 0f, 0f, mPaintUp);
        }
        invalidate();
    }


}
