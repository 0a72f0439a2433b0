/*
 * Keeps the Nimbus and APS identifiers in public static fields, which hold the US prize-app values
 * when the class loads. init then overwrites them based on which app flavor Utils reports. The
 * first matching flavor check wins, and if no check matches the fields keep their current values.
 * Code that reads these fields for a baseball flavor has to run after init, or it gets the US
 * values.
 */
package app.free.fun.lucky.game.sdk;

import android.content.Context;

import app.free.fun.lucky.game.Utils;

public class NimbusConfig {

    public static String NIMBUS_PubKey = "YOUR_NIMBUS_PUB_KEY_US";
    public static String NIMBUS_ApiKey = "YOUR_NIMBUS_API_KEY_US";
    public static String NIMBUS_Name = "Lucky Prize US";
    public static String NIMBUS_Domain = "prize-app.example";
    public static String NIMBUS_Bundle = "com.example.prizeapp";
    public static String NIMBUS_StoreUrl = "https://play.google.com/store/apps/details?id=com.example.prizeapp";

    public static String NIMBUS_APS_Appkey = "YOUR_APS_APP_KEY";
    public static String NIMBUS_APS_BannerSlotId = "YOUR_APS_BANNER_SLOT_ID";
    public static String NIMBUS_APS_BannerLargeSlotId = "YOUR_APS_BANNER_LARGE_SLOT_ID";
    public static String NIMBUS_APS_InterstitialSlotId = "YOUR_APS_INTERSTITIAL_SLOT_ID";
    public static String NIMBUS_APS_VideoSlotId = "YOUR_APS_VIDEO_SLOT_ID";

    public static void init(Context context) {
        // This branch assigns the same values as the field initializers, so calling init again
        // restores the US values if something changed them at runtime.
        if (Utils.isUSGuessApp()) {
            NIMBUS_PubKey = "YOUR_NIMBUS_PUB_KEY_US";
            NIMBUS_ApiKey = "YOUR_NIMBUS_API_KEY_US";
            NIMBUS_Name = "Lucky Prize US";
            NIMBUS_Domain = "prize-app.example";
            NIMBUS_Bundle = "com.example.prizeapp";
            NIMBUS_StoreUrl = "https://play.google.com/store/apps/details?id=com.example.prizeapp";

            NIMBUS_APS_Appkey      = "YOUR_APS_APP_KEY";
            NIMBUS_APS_BannerSlotId= "YOUR_APS_BANNER_SLOT_ID";
            NIMBUS_APS_BannerLargeSlotId = "YOUR_APS_BANNER_LARGE_SLOT_ID";
            NIMBUS_APS_InterstitialSlotId = "YOUR_APS_INTERSTITIAL_SLOT_ID";
            NIMBUS_APS_VideoSlotId = "YOUR_APS_VIDEO_SLOT_ID";
        } else if (Utils.isJPBaseballApp()) {
            NIMBUS_PubKey = "YOUR_NIMBUS_PUB_KEY_BASEBALL_JP";
            NIMBUS_ApiKey = "YOUR_NIMBUS_API_KEY_BASEBALL_JP";
            NIMBUS_Name = "Baseball JP";
            NIMBUS_Domain = "giveaway-app.example";
            NIMBUS_Bundle = "com.example.baseball.jp";
            NIMBUS_StoreUrl = "https://play.google.com/store/apps/details?id=com.example.baseball.jp";
        } else if (Utils.isUSBaseballApp()) {
            NIMBUS_PubKey = "YOUR_NIMBUS_PUB_KEY_BASEBALL_US";
            NIMBUS_ApiKey = "YOUR_NIMBUS_API_KEY_BASEBALL_US";
            NIMBUS_Name = "Baseball US";
            NIMBUS_Domain = "giveaway-app.example";
            NIMBUS_Bundle = "com.example.baseball.us";
            NIMBUS_StoreUrl = "https://play.google.com/store/apps/details?id=com.example.baseball.us";
        }
    }
}
