/*
 * Registers the install with a server, sending device info plus the stored referrer or fetch
 * error. registerIfNeeded stops if a past registration succeeded. Otherwise it reuses a stored
 * referrer if one exists, or fetches one through InstallReferrerUtil, whose callback stores the
 * result and then registers. A process-wide flag lets only one request go out per process, while
 * the persistent registered flag is set only when the server answers success.
 */
package app.referrer

import android.content.Context
import android.util.Log
import app.common.lib.AppInfo
import app.common.lib.StringKeys
import app.network.api.RegisterTask
import org.json.JSONException
import org.json.JSONObject

object InstallRegistrar {
    /**
     * Kept only in memory. It is set before the request and never cleared, so after a failed
     * request the next attempt happens in a later process.
     */
    private var registrationSent = false

    private class InstallReferrerCallback(
        private val context: Context
    ) : InstallReferrerUtil.FetchCallback {

        override fun onReferrerReceived(referrer: String) {
            ReferrerPrefs.saveReferrer(context, referrer)
            sendRegistration(context, "service")
        }

        /**
         * An error code is stored as the referrer, so later launches take the stored path with
         * utmFrom "app" and do not fetch again.
         */
        override fun onError(errorMessage: String) {
            ReferrerPrefs.saveReferrer(context, errorMessage)
            sendRegistration(context, "service")
        }

        /**
         * Nothing is stored or sent, so a later registerIfNeeded fetches again.
         */
        override fun onSkipped() {
            return
        }
    }

    private fun fetchReferrerAndRegister(context: Context) {
        if (ReferrerPrefs.hasStoredReferrer(context)) {
            // referrer already fetched, register directly
            sendRegistration(context, "app")
            return
        }

        InstallReferrerUtil.fetchReferrer(context, InstallReferrerCallback(context))
    }

    private fun buildRequestBody(context: Context, retryCount: Int, utmFrom: String): JSONObject {
        val requestBody = JSONObject(AppInfo.getDeviceInfo(context))
        val sharedPref = context.getSharedPreferences(context.getString(StringKeys.PREFS_NAME), Context.MODE_PRIVATE)

        // Falls back to the current time when no install time is stored or the stored value equals
        // -1.
        val installedTime = sharedPref.getLong(
            context.getString(StringKeys.INSTALL_TIME_KEY),
            -1L
        ).takeIf { it != -1L } ?: System.currentTimeMillis()
        val utmString = sharedPref.getString(context.getString(StringKeys.REFERRER_KEY), null)

        // A JSONException is only printed, and the body is returned with the fields put so far.
        try {
            requestBody.put("utmFrom", utmFrom)
            requestBody.put("retryTime", retryCount)
            requestBody.put("installedTime", installedTime)
            utmString?.let { requestBody.put("utmString", it) }
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        Log.d("CommonLib", "Register: requestBody = $requestBody")

        return requestBody
    }

    private fun sendRegistration(context: Context, utmFrom: String) {
        if (registrationSent) return

        registrationSent = true

        Log.d("CommonLib", "Register utmFrom = $utmFrom")

        val callback = RegisterTask.RegisterCallback { json -> onRegistered(context, json) }

        // The count read before incrementing is sent, so the first attempt reports retryTime 0 and
        // the second reports 1.
        val retryCount = ReferrerPrefs.incrementRetryCount(context)
        val requestBody = buildRequestBody(context, retryCount, utmFrom)

        val task = RegisterTask(callback)
        task.register(context, requestBody)
    }

    private fun onRegistered(context: Context, json: JSONObject?) {
        // A null response, or one without a true success field, leaves the device unregistered, so
        // a later process tries again.
        if (json != null && json.optBoolean("success")) {
            ReferrerPrefs.markRegistered(context)
        }
    }

    fun registerIfNeeded(context: Context) {
        if (ReferrerPrefs.isRegistered(context)) return

        fetchReferrerAndRegister(context)
    }
}
