// Stand-in for OneSignal's NotificationExtenderService (the push service is not part of this build): deliverPush finds
// the app's extender by its action and starts it with an intent whose "json_payload" extra holds {"title", "body",
// "additionalData"}; displayNotification posts it.
package com.onesignal;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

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

    /** A push arrives: the app's service for the extender action, if it declares one, is started with the payload. */
    public static void deliverPush(Context context, String jsonPayload) {
        Intent intent = new Intent("com.onesignal.NotificationExtender").setPackage(context.getPackageName());
        ResolveInfo info = context.getPackageManager().resolveService(intent, 0);
        if (info == null) {
            Log.w("OneSignal", "no NotificationExtender service declared; push dropped");
            return;
        }
        context.startService(intent.setClassName(info.serviceInfo.packageName, info.serviceInfo.name)
                .putExtra("json_payload", jsonPayload));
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

    /**
     * The settings are ignored, so any extender or notification id they carry is lost; OneSignal
     * applies them before posting.
     */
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
