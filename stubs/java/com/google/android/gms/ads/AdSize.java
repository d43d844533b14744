// Stand-in for the ad service: the size of a banner.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {

    // No banner is ever shown here, so no size is kept.
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize();
    }
}
