/*
 * Thin wrappers over Context, BuildConfig, Crashlytics and the secure settings, called by
 * ClientUtils and other SDK code.
 */
package app.free.fun.lucky.game.sdk;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import app.free.fun.lucky.game.BuildConfig;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Small helpers shared by the activity, the controls and the preferences.
 */
public class UtilsV4 {
    private static final String TAG = "UtilsV4";

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static int getVersionCode() {
        // The version code of this build, the same whatever context asks for it.
        return BuildConfig.VERSION_CODE;
    }

    /**
     * Logs the exception and hands it to crash reporting.
     */
    public static void logException(Exception e) {
        // String.valueOf keeps a null message from breaking the log call, and the exception is
        // still recorded.
        Log.e(TAG, String.valueOf(e.getMessage()));
        FirebaseCrashlytics.getInstance().recordException(e);
    }

    public static float convertDpToPixel(Context context, float dp) {
        // density is the pixels-per-dp factor; for example, 16 dp on a screen with density 2.0
        // gives 32 px.
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
