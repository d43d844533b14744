// Stand-in for the ad service: a banner view that stays empty, as no ad can be had here.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    // No ad service: the view stays empty.
    public void loadAd(AdRequest adRequest) {
    }
}
