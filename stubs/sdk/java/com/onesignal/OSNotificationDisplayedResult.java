// Stand-in for OneSignal's displayed-notification result (the push service is not part of this build).
package com.onesignal;

public class OSNotificationDisplayedResult {
    public int androidNotificationId;
}
