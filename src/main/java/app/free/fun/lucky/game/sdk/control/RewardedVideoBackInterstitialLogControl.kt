/*
 * Sends one ad report from the main thread: logBackInterstitial launches a coroutine in
 * GlobalScope, runs preExecute, builds the Service from the given Retrofit, posts the five form
 * fields and waits for the reply without blocking the thread. Only the reply's status is used, and
 * only for the debug log. postExecute sits in the finally block, so it runs on every path.
 */
package app.free.`fun`.lucky.game.sdk.control

import android.util.Log
import app.fennetia.sdk.result.BannerLogResult
import app.free.`fun`.lucky.game.sdk.MainPageV4Activity
import app.free.`fun`.lucky.game.sdk.UtilsV4
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import retrofit2.Retrofit
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Logs an interstitial's display (isClick 0) or click (isClick 1) to the game server. The reply is
 * only written to the debug log.
 */
object RewardedVideoBackInterstitialLogControl {
    private val TAG = RewardedVideoBackInterstitialLogControl::class.java.name

    /**
     * The Retrofit passed in needs a call adapter for Deferred return types. Without one, calling
     * getResult throws, and the catch in logBackInterstitial logs it.
     */
    private interface Service {
        @FormUrlEncoded
        @POST(ServiceUrl.REWARDED_VIDEO_BACK_INTERSTITIAL_LOG)
        fun getResult(
            @Field("ads_shown_count") adsShownCount: Int,
            @Field("is_click") isClick: Int,
            @Field("ad_unit_id") adUnitId: String?,
            @Field("price") price: Float,
            @Field("network") network: String?
        ): Deferred<BannerLogResult>
    }

    /**
     * Without a Retrofit (the ads were cleared) there is nothing to send it with.
     */
    fun logBackInterstitial(
        activity: MainPageV4Activity?,
        retrofit: Retrofit?,
        preExecute: Execute?,
        postExecute: Execute?,
        adsShownCount: Int,
        isClick: Int,
        adUnitId: String?,
        price: Float,
        network: String?
    ): Job = GlobalScope.launch(Dispatchers.Main) {
        try {
            preExecute?.run()
            // Returning from launch still passes through finally, so postExecute runs even when
            // retrofit is null and nothing is sent.
            val service = (retrofit ?: return@launch).create(Service::class.java)
            val result = service.getResult(adsShownCount, isClick, adUnitId, price, network).await()
            Log.d("BackInterstitialLog", "${result.status}")
        } catch (e: Exception) {
            // Cancelling the returned Job while it awaits also lands here, since
            // CancellationException is an Exception.
            UtilsV4.logException(Exception("$TAG logBackInterstitial. ${e.message}"))
        } finally {
            postExecute?.run()
        }
    }
}
