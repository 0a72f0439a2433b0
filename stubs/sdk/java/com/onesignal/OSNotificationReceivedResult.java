// Stand-in for OneSignal's received-notification result (the push service is not part of this build).
package com.onesignal;

/**
 * Only the payload; OneSignal's result also has isAppInFocus.
 */
public class OSNotificationReceivedResult {
    public OSNotificationPayload payload;
}
