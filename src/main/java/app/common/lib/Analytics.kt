/*
 * Gives each install a stable random id and sends a rating event tagged with it through
 * ActionLogTask.
 */
package app.common.lib

import android.app.Activity
import android.content.Context
import app.network.api.ActionLogTask
import java.util.UUID
import org.json.JSONObject

object Analytics {
    /**
     * One random id per install, made on the first call and kept in the library's preferences.
     */
    fun getUuid(context: Context): String {
        val sharedPref = context.getSharedPreferences(
            context.getString(StringKeys.PREFS_NAME),
            Context.MODE_PRIVATE
        )
        val key = context.getString(StringKeys.UUID_KEY)
        // apply writes asynchronously but updates the in-memory preferences at once, so an
        // immediate second call already reads the new id.
        return sharedPref.getString(key, null)
            ?: UUID.randomUUID().toString().also { sharedPref.edit().putString(key, it).apply() }
    }

    /**
     * Records an accepted rating through the action log.
     */
    fun track(activity: Activity) {
        val requestBody = JSONObject()
        requestBody.put("uuid", getUuid(activity))
        requestBody.put("appId", activity.packageName)
        // A version code that cannot be read is sent as 0; time is milliseconds since the epoch.
        requestBody.put("versionCode", AppInfo.getVersionCode(activity, 0))
        requestBody.put("action", "rate")
        requestBody.put("time", System.currentTimeMillis())
        ActionLogTask().sendLog(activity, requestBody)
    }
}
