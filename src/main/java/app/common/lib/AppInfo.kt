/*
 * Reads the app's own package info plus the device's build, locale and time zone into plain
 * values; a missing package turns into a default rather than an exception.
 */
package app.common.lib

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import java.util.Locale
import java.util.TimeZone

object AppInfo {
    /**
     * The int versionCode is deprecated in favour of the long version code; the suppression keeps
     * this read quiet.
     */
    @Suppress("DEPRECATION")
    fun getVersionCode(context: Context, defaultValue: Int): Int {
        return try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionCode
        } catch (e: PackageManager.NameNotFoundException) {
            defaultValue
        }
    }

    /**
     * The device and app fields a registration carries.
     */
    fun getDeviceInfo(context: Context): Map<String, Any> {
        val versionName = try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        }
        // uuid comes from Analytics.getUuid, so building this map creates and stores the id when
        // none exists yet.
        return mapOf(
            "appId" to context.packageName,
            "uuid" to Analytics.getUuid(context),
            "versionCode" to getVersionCode(context, 0),
            "versionName" to versionName,
            "os" to "android",
            "osVersion" to Build.VERSION.RELEASE,
            "sdkInt" to Build.VERSION.SDK_INT,
            "manufacturer" to Build.MANUFACTURER,
            "model" to Build.MODEL,
            "locale" to Locale.getDefault().toString(),
            "timeZone" to TimeZone.getDefault().id
        )
    }
}
