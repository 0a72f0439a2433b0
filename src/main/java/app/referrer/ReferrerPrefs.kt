/*
 * Reads and writes the referrer string, a retry counter and a registered flag in the preferences
 * file named by StringKeys.PREFS_NAME, the same file used by InstallReferrerUtil and RatePrompt.
 * Each method opens the file itself, so the calls need no setup order.
 */
package app.referrer

import android.content.Context
import app.common.lib.StringKeys

object ReferrerPrefs {
    fun hasStoredReferrer(context: Context): Boolean {
        val sharedPref = context.getSharedPreferences(
            context.getString(StringKeys.PREFS_NAME),
            Context.MODE_PRIVATE
        )
        // True for any stored value, including an error code saved in place of a referrer.
        return sharedPref.contains(context.getString(StringKeys.REFERRER_KEY))
    }

    fun saveReferrer(context: Context, referrer: String) {
        val sharedPref = context.getSharedPreferences(
            context.getString(StringKeys.PREFS_NAME),
            Context.MODE_PRIVATE
        )
        sharedPref.edit().putString(context.getString(StringKeys.REFERRER_KEY), referrer).apply()
    }

    fun incrementRetryCount(context: Context): Int {
        val sharedPref = context.getSharedPreferences(
            context.getString(StringKeys.PREFS_NAME),
            Context.MODE_PRIVATE
        )
        // Returns the value from before the increment: a stored 2 returns 2 and leaves 3, and a
        // missing count returns 0 and leaves 1.
        val retryCount = sharedPref.getInt(context.getString(StringKeys.RETRY_COUNT_KEY), 0)
        sharedPref.edit().putInt(context.getString(StringKeys.RETRY_COUNT_KEY), retryCount + 1)
            .apply()
        return retryCount
    }

    fun isRegistered(context: Context): Boolean {
        val sharedPref = context.getSharedPreferences(
            context.getString(StringKeys.PREFS_NAME),
            Context.MODE_PRIVATE
        )
        return sharedPref.getBoolean(context.getString(StringKeys.REGISTERED_KEY), false)
    }

    /**
     * Written only after a successful server response; isRegistered then makes every later
     * registerIfNeeded return at once.
     */
    fun markRegistered(context: Context) {
        val sharedPref = context.getSharedPreferences(
            context.getString(StringKeys.PREFS_NAME),
            Context.MODE_PRIVATE
        )
        sharedPref.edit().putBoolean(context.getString(StringKeys.REGISTERED_KEY), true).apply()
    }
}
