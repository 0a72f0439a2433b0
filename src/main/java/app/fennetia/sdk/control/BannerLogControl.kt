/*
 * Posts a banner price to the server's rewarded_video/back_banner_log endpoint from a coroutine on
 * the main dispatcher, and logs the status the server returns. Callers can pass hooks: preExecute
 * runs before the request, and postExecute runs in finally, after the request whether it succeeds
 * or throws.
 */
package app.fennetia.sdk.control

import android.util.Log
import app.fennetia.sdk.result.BannerLogResult
import app.free.`fun`.lucky.game.sdk.UtilsV4
import app.free.`fun`.lucky.game.sdk.control.Execute
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import retrofit2.Retrofit
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

object BannerLogControl {
    private val TAG = BannerLogControl::class.java.name

    private interface Service {
        @FormUrlEncoded
        @POST("rewarded_video/back_banner_log")
        fun getResult(@Field("price") bannerPrice: Float): Deferred<BannerLogResult>
    }

    /**
     * Returns the launched Job. Any exception, including a failed request or await, is caught and
     * reported through UtilsV4.logException with TAG prefixed, so it is never rethrown to the
     * caller.
     */
    fun start(retrofit: Retrofit, preExecute: Execute?, postExecute: Execute?, bannerPrice: Float): Job = GlobalScope.launch(Dispatchers.Main) {
        try {
            preExecute?.run()
            val service = retrofit.create(Service::class.java)
            val result = service.getResult(bannerPrice).await()
            Log.d("BannerLog", result.status)
        } catch (e: Exception) {
            UtilsV4.logException(Exception(TAG + " start. " + e.message))
        } finally {
            postExecute?.run()
        }
    }
}
