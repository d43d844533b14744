// Stand-in for the ad service: an error reported by an ad.
package com.google.android.gms.ads;

public class AdError {
}
