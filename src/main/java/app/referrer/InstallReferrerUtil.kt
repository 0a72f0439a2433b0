/*
 * Reads the Play install referrer when Google Play services is available, reports the outcome
 * through a three-way callback, and on the first successful read may send a one-time newInstall
 * analytics event. fetchReferrer checks service availability on the calling thread, then starts a
 * coroutine on the IO dispatcher that opens an InstallReferrerClient connection and handles its
 * setup result in a listener. The referrer details are read and the connection is closed before
 * anything else happens. The one-time step is guarded by a boolean in the preferences file named
 * by StringKeys.PREFS_NAME, which markReferrerFetched sets and hasFetchedReferrer reads.
 */
package app.referrer

import android.content.Context
import android.content.pm.PackageManager
import android.os.RemoteException
import android.util.ArrayMap
import android.util.Log
import app.common.lib.Analytics
import app.common.lib.StringKeys
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.synelix.commonlib.protocal.AnalyticsManager
import com.synelix.commonlib.protocal.DispatchType
import com.synelix.commonlib.protocal.LogEvent
import java.net.URLDecoder
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

object InstallReferrerUtil {

    /**
     * onError receives a short code string made of a fixed prefix and the failing case. onSkipped
     * is used both when Play services is updating and when the referrer service reports
     * SERVICE_DISCONNECTED.
     */
    interface FetchCallback {
        fun onReferrerReceived(referrer: String)
        fun onError(errorMessage: String)
        fun onSkipped()
    }

    fun fetchReferrer(context: Context, fetchCallback: FetchCallback) {
        // Any result other than SUCCESS ends the call here, before the coroutine is started.
        val resultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context)

        if (resultCode != ConnectionResult.SUCCESS) {
            // Turns the result code into a name for the log and the error text; for example,
            // SERVICE_MISSING gives onError("no_play_services_SERVICE_MISSING"). An unlisted code
            // gets an empty name, leaving only the prefix.
            val errorCode = when (resultCode) {
                ConnectionResult.SUCCESS -> "SUCCESS"
                ConnectionResult.SERVICE_MISSING -> "SERVICE_MISSING"
                ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED -> "SERVICE_VERSION_UPDATE_REQUIRED"
                ConnectionResult.SERVICE_DISABLED -> "SERVICE_DISABLED"
                ConnectionResult.SERVICE_INVALID -> "SERVICE_INVALID"
                ConnectionResult.SERVICE_UPDATING -> "SERVICE_UPDATING"
                else -> ""
            }
            Log.w("InstallReferrerUtil", "Google Play Service $errorCode")

            if (resultCode == ConnectionResult.SERVICE_UPDATING) {
                // Skip fetching the referrer while Google Play services is updating.
                fetchCallback.onSkipped()
            } else {
                fetchCallback.onError("no_play_services_$errorCode")
            }

            return
        }

        // The catch blocks sit inside the coroutine, so they see what its body throws. The scope is
        // not kept, so this work cannot be cancelled from here.
        CoroutineScope(SupervisorJob() + Dispatchers.IO).launch {
            try {
                // A new client is built for every call. The finally block of the OK branch closes
                // it once the details have been read.
                val referrerClient = InstallReferrerClient.newBuilder(context).build()

                referrerClient.startConnection(object : InstallReferrerStateListener {
                    override fun onInstallReferrerSetupFinished(responseCode: Int) {
                        // SERVICE_DISCONNECTED reports skipped. Codes not listed below produce no
                        // callback.
                        when (responseCode) {
                            InstallReferrerClient.InstallReferrerResponse.OK -> {
                                // Connection established.
                                var referrer: String? = null
                                // These hold the response values outside the try, so the once-only
                                // step and the final callback can use them after the connection is
                                // closed. The referrer stays null if the service reports none.
                                var clickTimestamp: Long = 0
                                var installTimestamp: Long = 0
                                var installVersion: String? = ""
                                var fetchedBefore = false

                                try {
                                    // Reading installReferrer is the call that can throw
                                    // RemoteException. Each failure here maps to onError and
                                    // returns, so neither the event nor onReferrerReceived
                                    // happens.
                                    val response = referrerClient.installReferrer
                                    referrer = response.installReferrer
                                    clickTimestamp = response.referrerClickTimestampSeconds
                                    installTimestamp = response.installBeginTimestampSeconds
                                    installVersion = response.installVersion

                                    Log.d("InstallReferrerUtil", "Install Referrer = $referrer")
                                    Log.d("InstallReferrerUtil", "Click Timestamp = $clickTimestamp")
                                    Log.d("InstallReferrerUtil", "Install Timestamp = $installTimestamp")

                                    // Check if already registered before; if so, skip the second step.
                                    fetchedBefore = hasFetchedReferrer(context)
                                } catch (e: RemoteException) {
                                    Log.e("InstallReferrerUtil", e.message.toString())
                                    fetchCallback.onError("install_referrer_RemoteException")
                                    return
                                } catch (e: IllegalStateException) {
                                    Log.e("InstallReferrerUtil", e.message.toString())
                                    fetchCallback.onError("install_referrer_IllegalStateException")
                                    return
                                } catch (e: Exception) {
                                    Log.e("InstallReferrerUtil", e.message.toString())
                                    fetchCallback.onError("install_referrer_${e.javaClass.simpleName}")
                                    return
                                } finally {
                                    // Runs on success and on each early return, so the connection
                                    // is released before the event is built or the callback runs.
                                    referrerClient.endConnection()
                                }

                                // Run only once when first installed.
                                if (!fetchedBefore) {
                                    try {
                                        var currentVersion = ""

                                        try {
                                            // Looks up the installed versionName. A missing
                                            // package is only printed and leaves currentVersion as
                                            // it was.
                                            val pInfo = context.packageManager.getPackageInfo(context.packageName, 0)
                                            currentVersion = pInfo.versionName!!
                                        } catch (e: PackageManager.NameNotFoundException) {
                                            e.printStackTrace()
                                        }

                                        // The event is sent only when the referrer's
                                        // installVersion equals the installed versionName. For
                                        // example, install 1.2 with current 1.2 sends it, but an
                                        // update to 1.3 before the first fetch does not.
                                        if (currentVersion == installVersion) {
                                            val metadata = ArrayMap<String, Any>()

                                            // Referrer keys are put before the fixed fields, so a
                                            // referrer key such as appId is replaced by the value set
                                            // below. For example, "utm_source=a&utm_medium=b" adds
                                            // utm_source=a and utm_medium=b. A part with no '=' is
                                            // dropped, and "k=v=w" keeps only v. A null referrer
                                            // throws here and leaves the fetched flag unset.
                                            referrer!!.split("&").forEach { parameter ->
                                                val parameterSplit = parameter.split("=")
                                                if (parameterSplit.size > 1) {
                                                    metadata[URLDecoder.decode(parameterSplit[0])] = URLDecoder.decode(parameterSplit[1])
                                                }
                                            }
                                            metadata["appId"] = context.packageName
                                            // Builds a tag such as en-US from the default locale;
                                            // a locale with no country gives a trailing hyphen, as
                                            // in en-.
                                            metadata["locale"] = Locale.getDefault().language + "-" + Locale.getDefault().country
                                            metadata["clickTime"] = clickTimestamp
                                            metadata["installTime"] = installTimestamp
                                            metadata["uuid"] = Analytics.getUuid(context)
                                            metadata["installVersion"] = installVersion.toString()

                                            val logEvent = LogEvent("newInstall", metadata)

                                            // getOrCreate may return null, in which case dispatch
                                            // is skipped but the fetched flag is still set below.
                                            val manager = AnalyticsManager.getOrCreate(context)
                                            manager?.dispatch(DispatchType().code(), logEvent)
                                        }

                                        // Set even when the versions differ or no manager exists,
                                        // so this block runs at most once while the preferences
                                        // keep the flag. A throw earlier in the block skips this
                                        // line, and the next fetch tries again.
                                        markReferrerFetched(context)
                                    } catch (e: Exception) {
                                        Log.e("InstallReferrerUtil", "OK/" + e.message)
                                    }
                                }

                                // A null referrer throws at the !! and is reported through onError
                                // with the exception's class name. An exception thrown by the
                                // caller's own onReferrerReceived is caught here too and reported
                                // through onError, so a caller can see both calls.
                                try {
                                    fetchCallback.onReferrerReceived(referrer!!)
                                } catch (e: RemoteException) {
                                    Log.e("InstallReferrerUtil", e.message.toString())
                                    fetchCallback.onError("install_referrer_RemoteException")
                                } catch (e: IllegalStateException) {
                                    Log.e("InstallReferrerUtil", e.message.toString())
                                    fetchCallback.onError("install_referrer_IllegalStateException")
                                } catch (e: Exception) {
                                    Log.e("InstallReferrerUtil", e.message.toString())
                                    fetchCallback.onError("install_referrer_${e.javaClass.simpleName}")
                                }
                            }
                            InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED ->
                                fetchCallback.onError("install_referrer_FEATURE_NOT_SUPPORTED")
                            InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE ->
                                fetchCallback.onError("install_referrer_SERVICE_UNAVAILABLE")
                            InstallReferrerClient.InstallReferrerResponse.DEVELOPER_ERROR ->
                                fetchCallback.onError("install_referrer_DEVELOPER_ERROR")
                            InstallReferrerClient.InstallReferrerResponse.PERMISSION_ERROR ->
                                fetchCallback.onError("install_referrer_PERMISSION_ERROR")
                            InstallReferrerClient.InstallReferrerResponse.SERVICE_DISCONNECTED -> fetchCallback.onSkipped()
                            else -> {}
                        }
                    }

                    // A disconnect after setup produces no callback and no reconnect attempt.
                    override fun onInstallReferrerServiceDisconnected() {
                    }
                })
            } catch (e: SecurityException) {
                Log.e("InstallReferrerUtil", e.message.toString())
                fetchCallback.onError("install_referrer_SecurityException")
            } catch (e: Exception) {
                Log.e("InstallReferrerUtil", e.message.toString())
                fetchCallback.onError("install_referrer_${e.javaClass.simpleName}")
            }
        }
    }

    /**
     * Defaults to false, so the first OK result on a fresh preferences file runs the once-only
     * step.
     */
    fun hasFetchedReferrer(context: Context): Boolean {
        val sharedPref = context.getSharedPreferences(
            context.getString(StringKeys.PREFS_NAME),
            Context.MODE_PRIVATE
        )
        return sharedPref.getBoolean(context.getString(StringKeys.REFERRER_FETCHED_KEY), false)
    }

    /**
     * apply() writes asynchronously, but a later hasFetchedReferrer in the same process sees true
     * at once.
     */
    fun markReferrerFetched(context: Context) {
        val sharedPref = context.getSharedPreferences(
            context.getString(StringKeys.PREFS_NAME),
            Context.MODE_PRIVATE
        )
        sharedPref.edit().putBoolean(context.getString(StringKeys.REFERRER_FETCHED_KEY), true).apply()
    }
}
