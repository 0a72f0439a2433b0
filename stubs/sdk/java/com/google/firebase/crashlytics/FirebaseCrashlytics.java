// Stand-in for Firebase Crashlytics (not served by Maven Central): it logs what would be reported.
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {
    private static final String TAG = "Crashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void setUserId(String id) {
        Log.i(TAG, "setUserId " + id);
    }

    /**
     * Only logged; Crashlytics itself records this as a non-fatal report.
     */
    public void recordException(Throwable throwable) {
        Log.w(TAG, "recordException", throwable);
    }
}
