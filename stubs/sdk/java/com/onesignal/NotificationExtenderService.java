// Stand-in for OneSignal's NotificationExtenderService (the push service is not part of this build): a push arrives as
// an intent whose "json_payload" extra holds {"title", "body", "additionalData"}; displayNotification posts it.
package com.onesignal;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class NotificationExtenderService extends Service {
    private static final String CHANNEL_ID = "fcm_fallback_notification_channel";
    private static final AtomicInteger nextNotificationId = new AtomicInteger(1000);

    private OSNotificationReceivedResult currentResult;

    public static class OverrideSettings {
    }

    protected abstract boolean onNotificationProcessing(OSNotificationReceivedResult receivedResult);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            JSONObject json = new JSONObject(intent.getStringExtra("json_payload"));
            OSNotificationPayload payload = new OSNotificationPayload();
            payload.title = json.optString("title");
            payload.body = json.optString("body");
            payload.additionalData = json.optJSONObject("additionalData");
            currentResult = new OSNotificationReceivedResult();
            currentResult.payload = payload;
            if (!onNotificationProcessing(currentResult)) {
                displayNotification(new OverrideSettings());
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException("bad push payload", e);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    protected OSNotificationDisplayedResult displayNotification(OverrideSettings overrideSettings) {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Miscellaneous", NotificationManager.IMPORTANCE_DEFAULT));
        }
        OSNotificationDisplayedResult result = new OSNotificationDisplayedResult();
        result.androidNotificationId = nextNotificationId.incrementAndGet();
        manager.notify(result.androidNotificationId, new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle(currentResult.payload.title)
                .setContentText(currentResult.payload.body)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setAutoCancel(true)
                .build());
        return result;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
