// Stand-in for the OneSignal push SDK (the push service is not part of this build): ids are answered at once, tags are kept and logged.
package com.onesignal;

import android.util.Log;

import org.json.JSONObject;

public class OneSignal {
    private static final String TAG = "OneSignal";
    private static final String USER_ID = "onesignal-user";
    private static final String APP_ID = "onesignal-app";

    public static String externalUserId;
    public static JSONObject tags = new JSONObject();

    public interface IdsAvailableHandler {
        void idsAvailable(String userId, String registrationId);
    }

    public static void idsAvailable(IdsAvailableHandler handler) {
        handler.idsAvailable(USER_ID, APP_ID);
    }

    public static void setExternalUserId(String id) {
        externalUserId = id;
        Log.i(TAG, "setExternalUserId " + id);
    }

    public static void sendTags(JSONObject newTags) {
        // Replaces all kept tags; OneSignal merges the given keys into the user's existing tags.
        tags = newTags;
        Log.i(TAG, "sendTags " + newTags);
    }
}
