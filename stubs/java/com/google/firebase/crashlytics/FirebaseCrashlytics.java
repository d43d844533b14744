// Stand-in for crash reporting: messages and exceptions go to android.util.Log.
package com.google.firebase.crashlytics;

import android.util.Log;

/**
 * Nothing is sent; real Crashlytics uploads these with crash reports.
 */
public class FirebaseCrashlytics {

    private static final String TAG = "Crashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void log(String message) {
        Log.i(TAG, message);
    }

    public void recordException(Throwable throwable) {
        Log.e(TAG, "Recorded exception", throwable);
    }
}
