/*
 * Holds a stroke width, an Android Paint cap and a dash pattern array; the array is kept and
 * returned by reference, not copied.
 */
package br.com.midanix.objects;

import android.graphics.Paint;

public class StrokeStyle {

    private final float mStrokeWidth;
    private final Paint.Cap mCap;
    private final float[] mDash;

    public StrokeStyle(float width, Paint.Cap cap, float[] dash) {
        mStrokeWidth = width;
        mCap = cap;
        mDash = dash;
    }

    public float getStrokeWidth() {
        return mStrokeWidth;
    }

    public Paint.Cap getCap() {
        return mCap;
    }

    public float[] getDash() {
        return mDash;
    }

}
