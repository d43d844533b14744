// Stand-in for the ad service: the error every ad load answers with here ("no ad").
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
}
