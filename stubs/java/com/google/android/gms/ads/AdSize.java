// Stand-in for the ad service: the size of a banner.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {

    private final int mWidth;
    private final int mHeight;

    public AdSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    // A banner of the given width in dp and the standard banner height of 50 dp.
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(width, 50);
    }
}
