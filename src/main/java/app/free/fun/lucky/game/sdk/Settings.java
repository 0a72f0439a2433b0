/*
 * Decides which ad and UI features are enabled by reading values through
 * FenneTiaSharedPreferences. Most interstitial checks require two things: the matching MoPub ad
 * unit ID must be present, and the named remote-config key must equal exactly 1. Any other value,
 * such as 0 or 2, disables the feature. The fourth interstitial is split between a regular variant
 * and a Nimbus variant. Both read the same remote key, and a stored Nimbus preference picks which
 * one is active.
 */
package app.free.fun.lucky.game.sdk;

import android.content.Context;

public class Settings {

    public static boolean enableAllShare(Context context) {
        // Unlike the other flags, this one depends only on the remote-config value, with no ad
        // unit ID check.
        return FenneTiaSharedPreferences.getRemoteConfig(context, "enable_all_share") == 1;
    }

    public static boolean enableChristmasInterstitialAd(Context context) {
        return FenneTiaSharedPreferences.hasMoPubChristmasInterstitialAdUnitId(context)
                && FenneTiaSharedPreferences.getRemoteConfig(context, "enable_christmas_interstitial_v2") == 1;
    }

    public static boolean enableHasInMobiInterstitialAd(Context context) {
        return FenneTiaSharedPreferences.hasMoPubHasInMobiInterstitialAdUnitId(context)
                && FenneTiaSharedPreferences.getRemoteConfig(context, "enable_has_inmobi_interstitial") == 1;
    }

    public static boolean enableInterstitial4ThAd(Context context) {
        // This method and enableInterstitial4ThAdNimbus test the Nimbus preference in opposite
        // directions. When the other conditions hold, at most one of them returns true.
        return FenneTiaSharedPreferences.hasMoPubInterstitial4ThAdUnitId(context)
                && FenneTiaSharedPreferences.getRemoteConfig(context, "enable_interstitial_4th") == 1
                && !FenneTiaSharedPreferences.getInterstitial4ThWithNimbus(context);
    }

    public static boolean enableInterstitial4ThNimbusAd(Context context) {
        return FenneTiaSharedPreferences.hasMoPubInterstitial4ThNimbusAdUnitId(context)
                && FenneTiaSharedPreferences.getRemoteConfig(context, "enable_interstitial_4th") == 1
                && FenneTiaSharedPreferences.getInterstitial4ThWithNimbus(context);
    }

    public static boolean enableInterstitial5ThAd(Context context) {
        return FenneTiaSharedPreferences.hasMoPubInterstitial5ThAdUnitId(context)
                && FenneTiaSharedPreferences.getRemoteConfig(context, "enable_interstitial_5th") == 1;
    }

    public static boolean enableInterstitial6ThAd(Context context) {
        return FenneTiaSharedPreferences.hasMoPubInterstitial6ThAdUnitId(context)
                && FenneTiaSharedPreferences.getRemoteConfig(context, "enable_interstitial_6th") == 1;
    }

    public static boolean enableInterstitial7ThAd(Context context) {
        return FenneTiaSharedPreferences.hasMoPubInterstitial7ThAdUnitId(context)
                && FenneTiaSharedPreferences.getRemoteConfig(context, "enable_interstitial_7th") == 1;
    }

    public static boolean enableInterstitial8ThAd(Context context) {
        return FenneTiaSharedPreferences.hasMoPubInterstitial8ThAdUnitId(context)
                && FenneTiaSharedPreferences.getRemoteConfig(context, "enable_interstitial_8th") == 1;
    }

    public static boolean enableInterstitial9ThAd(Context context) {
        return FenneTiaSharedPreferences.hasMoPubInterstitial9ThAdUnitId(context)
                && FenneTiaSharedPreferences.getRemoteConfig(context, "enable_interstitial_9th") == 1;
    }

    public static boolean enableInterstitial10ThAd(Context context) {
        return FenneTiaSharedPreferences.hasMoPubInterstitial10ThAdUnitId(context)
                && FenneTiaSharedPreferences.getRemoteConfig(context, "enable_interstitial_10th") == 1;
    }

    public static boolean enableInterstitial11ThAd(Context context) {
        return FenneTiaSharedPreferences.hasMoPubInterstitial11ThAdUnitId(context)
                && FenneTiaSharedPreferences.getRemoteConfig(context, "enable_interstitial_11th") == 1;
    }

    public static int getFullSpanNativePosition(Context context) {
        // The remote value is shifted up by one before it is returned, so a row number of 3 gives
        // 4. The third argument, 3, is passed along with the key.
        return FenneTiaSharedPreferences.getRemoteConfig(context, "full_span_native_row_number", 3) + 1;
    }

    public static boolean enableEventTab(Context context) {
        // Returns true no matter what context is passed.
        return true;
    }
}
