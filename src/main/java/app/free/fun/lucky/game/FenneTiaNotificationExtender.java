package app.free.fun.lucky.game;

import android.util.Log;

import app.free.fun.lucky.game.sdk.FenneTia;

import com.onesignal.NotificationExtenderService;
import com.onesignal.OSNotificationDisplayedResult;
import com.onesignal.OSNotificationReceivedResult;

/**
 * OneSignal extender service that shows each incoming notification with default settings and then
 * passes it, along with the displayed notification's id, to FenneTia.
 */
public class FenneTiaNotificationExtender extends NotificationExtenderService {
    @Override
    protected boolean onNotificationProcessing(OSNotificationReceivedResult receivedResult) {
        OverrideSettings overrideSettings = new OverrideSettings();

        OSNotificationDisplayedResult displayedResult = displayNotification(overrideSettings);

        Log.d("OneSignalExample", "Notification displayed with id: " + displayedResult.androidNotificationId);

        // The boolean FenneTia returns has no effect here; returning true tells OneSignal the
        // notification has already been displayed, so it is not shown a second time.
        FenneTia.onNotificationProcessing(getApplicationContext(), receivedResult, displayedResult.androidNotificationId);
        return true;
    }
}
