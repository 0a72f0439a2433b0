// Stand-in for OneSignal's notification payload (the push service is not part of this build).
package com.onesignal;

import org.json.JSONObject;

/**
 * Only three of OneSignal's many payload fields are kept here.
 */
public class OSNotificationPayload {
    public String title;
    public String body;
    public JSONObject additionalData;
}
