/*
 * Gives the SDK this app's package and version for the game center, its store page, the old
 * install to migrate from and the screen size in pixels. The package and version come from
 * UtilsV4. The old package comes from a remote string and is accepted only when that package is
 * installed.
 */
package app.free.`fun`.lucky.game.sdk

import android.content.Context
import android.view.View
import app.free.`fun`.lucky.game.BuildConfig
import app.free.`fun`.lucky.game.sdk.listener.OnClickListenerAdapter

/**
 * This app's identity as the game center knows it, its store page, the old install that data
 * migrates from, the screen size, and a click listener that ignores double taps.
 */
object ClientUtils {

    fun openStore(context: Context) {
        AdUtils.openStoreListing(context, getGcPackageName(context))
    }

    fun getGcPackageName(context: Context): String = UtilsV4.getPackageName(context)

    fun getGcVersionCode(context: Context): Int = UtilsV4.getVersionCode()

    /**
     * The old install's package, named by the remote string "old_package_name"; null when none is
     * named or it is not installed.
     */
    fun getOldPackageName(context: Context): String? =
        FenneTiaSharedPreferences.getRemoteString(context, "old_package_name", null)
            ?.takeIf { it.isNotEmpty() && AdUtils.isInstalled(context, it) }

    fun getVersionName(): String = BuildConfig.VERSION_NAME

    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels

    /**
     * The lambda runs from OnClickListenerAdapter's onViewClick rather than from onClick, so
     * whatever filtering that adapter does happens before it.
     */
    fun View.setSafeClickListener(onSafeClick: (View) -> Unit) {
        setOnClickListener(object : OnClickListenerAdapter() {
            override fun onViewClick(v: View) {
                onSafeClick(v)
            }
        })
    }
}
