package br.com.midanix.draw;

import android.graphics.Bitmap;

/**
 * A bitmap of the document with the ID of its file in bitmaps/; the ID is set by the caller.
 * scaleOrigBmp is set by whoever decodes the bitmap: for the sampled copy the sample size (times
 * 72 / dpi when the file gave a density), for an original from crdBitmap.getBitmapIDOrig the
 * original width over the sampled one. It is 1 until set.
 */
public class BitmapID {

    public int ID;
    private Bitmap mBitmap;
    private float scaleOrigBmp = 1f;

    public BitmapID(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    public int getWidth() {
        return mBitmap.getWidth();
    }

    public int getHeight() {
        return mBitmap.getHeight();
    }

    public float getScaleOrigBmp() {
        return scaleOrigBmp;
    }

    public void setScaleOrigBmp(float scale) {
        scaleOrigBmp = scale;
    }

}
