// Stand-in for Firebase Analytics (not served by Maven Central): events are logged and kept in order.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FirebaseAnalytics {
    private static final String TAG = "FirebaseAnalytics";
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    /** The events logged so far, as {name, parameters}. */
    public static final List<Object[]> events = Collections.synchronizedList(new ArrayList<Object[]>());

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    /**
     * Only logged and kept in the list; Firebase's own call queues the event for upload.
     */
    public void logEvent(String name, Bundle params) {
        Log.i(TAG, "logEvent " + name + " " + params);
        events.add(new Object[]{name, params});
    }
}
