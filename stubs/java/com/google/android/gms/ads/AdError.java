// Stand-in for the ad service: an error reported by an ad.
package com.google.android.gms.ads;

public class AdError {

    private final int mCode;
    private final String mMessage;
    private final String mDomain;

    public AdError(int code, String message, String domain) {
        mCode = code;
        mMessage = message;
        mDomain = domain;
    }

    @Override
    public String toString() {
        return mDomain + " " + mCode + ": " + mMessage;
    }
}
