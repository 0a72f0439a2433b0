/*
 * Keeps one notification per payload key by storing the last Android notification id for each key
 * in preferences and cancelling the earlier one when a new one arrives.
 */
package app.free.fun.lucky.game.sdk;

import android.app.NotificationManager;
import android.content.Context;

import com.onesignal.OSNotificationReceivedResult;

import org.json.JSONObject;

/**
 * The SDK's entry points and defaults.
 */
public class FenneTia {
    /** Where the list of game servers is read from when no other URL has been stored. */
    public static final String DEFAULT_SERVER_LIST_URL = MainPageV4Activity.BASE_URL + "server_list";

    /**
     * Keeps one shown notification per notification key (the payload's additional data "key"): the
     * notification just shown replaces the one shown before under the same key. Returns whether an
     * older one was cancelled.
     */
    public static boolean onNotificationProcessing(Context context, OSNotificationReceivedResult receivedResult, int androidNotificationId) {
        JSONObject additionalData = receivedResult.payload.additionalData;
        // Missing additional data and a missing key both lead to the early return below.
        String key = additionalData == null ? "" : additionalData.optString("key");
        if (key.isEmpty()) {
            return false;
        }
        int oldNotificationId = FenneTiaSharedPreferences.getOldNotificationId(context, key);
        // The new id is stored before the old one is checked, so the next notification under this
        // key cancels this one.
        FenneTiaSharedPreferences.setOldNotificationId(context, key, androidNotificationId);
        // A stored id of zero is read as no earlier notification for this key.
        if (oldNotificationId == 0) {
            return false;
        }
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(oldNotificationId);
        return true;
    }
}
