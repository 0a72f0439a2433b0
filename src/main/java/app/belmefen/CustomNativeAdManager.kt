/*
 * Keeps one AppLovin MAX native ad loaded for a single ad unit and gives the caller its view,
 * revenue and loaded flag. The constructor builds a NativeAdSlot that holds the loader and a
 * template view, attaches a listener and starts the first load. Every load result goes through
 * that listener, which updates the slot and then forwards the event to the optional caller
 * listener. A failed load schedules a retry on the slot's main-thread coroutine scope, with
 * growing delays, and waits while the app is in the background. destroy() cancels pending retries
 * and releases the ad and the loader.
 */
package app.belmefen

import android.app.Activity
import android.app.ActivityManager
import android.util.Log
import android.widget.RelativeLayout
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.nativeAds.MaxNativeAdListener
import com.applovin.mediation.nativeAds.MaxNativeAdLoader
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder
import java.util.concurrent.TimeUnit
import kotlin.math.min
import kotlin.math.pow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class CustomNativeAdManager(
    private val activity: Activity?,
    adUnitId: String,
    private val adListener: MaxNativeAdListener?,
    private val maxNativeAdViewBinder: MaxNativeAdViewBinder
) {
    /**
     * Stays null when the constructor skips setup; every accessor then returns its default (null
     * view, 0.0 revenue, not loaded), and reloadAd and destroy do nothing.
     */
    private var adSlot: NativeAdSlot? = null

    init {
        // Setup needs an activity to build the view and loader and a non-empty ad unit ID; without
        // either, the manager stays inert.
        if (activity != null && adUnitId != "") {
            initAdUnit(adUnitId)
        }
    }

    private fun initAdUnit(adUnitId: String) {
        val adSlot = NativeAdSlot().apply {
            this.adUnitId = adUnitId
            // This template view is passed to every loadAd call, so the SDK renders each new ad
            // into it.
            this.containerView = MaxNativeAdView(maxNativeAdViewBinder, activity)
        }

        adSlot.loader = MaxNativeAdLoader(adSlot.adUnitId, activity).also { nativeAdLoader ->
            nativeAdLoader.setNativeAdListener(object : MaxNativeAdListener() {

                override fun onNativeAdLoaded(maxNativeAdView: MaxNativeAdView?, nativeAd: MaxAd) {
                    Log.d(
                        "BelmeFenLog",
                        "Native Loaded => AdUnit: ${nativeAd.adUnitId}, Network: ${nativeAd.networkName}, Placement: ${nativeAd.networkPlacement}, CPM: ${"%.3f".format(nativeAd.revenue * 1000)}"
                    )
                    adSlot.retryCount = 0.0
                    adSlot.revenue = nativeAd.revenue
                    // The ad held before is destroyed through the loader before it is replaced, so
                    // each slot keeps only one live ad.
                    adSlot.ad?.let { nativeAdLoader.destroy(it) }
                    adSlot.ad = nativeAd
                    adSlot.nativeAdView = maxNativeAdView
                    adSlot.nativeAdView?.layoutParams = RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT
                    )
                    adSlot.loaded = true
                    adListener?.onNativeAdLoaded(maxNativeAdView, nativeAd)
                }

                override fun onNativeAdLoadFailed(adUnitId: String, error: MaxError) {
                    // The delay is 5 s times 2 to the power of retryCount, capped at 4. Failures 1
                    // to 5 wait 5000, 10000, 20000, 40000 and 80000 ms. Each later failure waits
                    // 80000 ms until a successful load resets retryCount to 0.
                    val retryDelay = TimeUnit.SECONDS.toMillis(
                        2.0.pow(
                            min(
                                4.0,
                                adSlot.retryCount
                            )
                        ).toLong()
                    ) * 5
                    adSlot.retryCount++
                    Log.d(
                        "BelmeFenLog",
                        "Native Load Failed => AdUnit $adUnitId, $error next retry time $retryDelay ms"
                    )
                    adSlot.scope.launch {
                        delay(retryDelay)
                        // After the backoff, the retry waits in steps of retryDelayMs (20000 ms)
                        // while the process is neither foreground nor visible.
                        while (!isAppInForeground()) {
                            delay(adSlot.retryDelayMs)
                            Log.d(
                                "BelmeFenLog",
                                "Native Load Failed => App in background, AdUnit ${adSlot.adUnitId} next retry time ${adSlot.retryDelayMs} ms"
                            )
                        }
                        adSlot.loadAd()
                    }
                    adListener?.onNativeAdLoadFailed(adUnitId, error)
                }

                override fun onNativeAdClicked(nativeAd: MaxAd) {
                    adListener?.onNativeAdClicked(nativeAd)
                }
            })
        }

        // Load the ad immediately
        adSlot.loadAd()

        this.adSlot = adSlot
    }

    /**
     * Reads this process's importance through getMyMemoryState; only IMPORTANCE_FOREGROUND and
     * IMPORTANCE_VISIBLE count as foreground.
     */
    private fun isAppInForeground(): Boolean {
        val appProcessInfo = ActivityManager.RunningAppProcessInfo()
        ActivityManager.getMyMemoryState(appProcessInfo)

        val importanceList = listOf(
            ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND,
            ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE
        )

        if (appProcessInfo.importance in importanceList)
            return true

        return false
    }

    fun destroy() {
        adSlot?.let {
            // Cancelling the scope stops any pending retry coroutine, and the current ad is
            // released before the loader.
            it.scope.cancel()
            if (it.ad != null) {
                it.loader?.destroy(it.ad)
            }
            it.loader?.destroy()
        }
    }

    fun getAdView(): MaxNativeAdView? {
        return adSlot?.nativeAdView
    }

    fun getRevenue(): Double {
        return adSlot?.revenue ?: 0.0
    }

    fun isLoaded(): Boolean {
        return adSlot?.loaded ?: false
    }

    /**
     * Clears loaded and loads into the same template view; the listener destroys the old ad when
     * the new one arrives.
     */
    fun reloadAd() {
        adSlot?.loadAd()
    }

    /**
     * Mutable state for one native ad unit, shared by the manager and the listener closure; its
     * coroutines run on the main thread through MainScope.
     */
    class NativeAdSlot {
        var retryCount = 0.0
        var adUnitId: String? = null
        var loader: MaxNativeAdLoader? = null
        var scope: CoroutineScope = MainScope()
        var revenue: Double = 0.0
        var ad: MaxAd? = null
        var containerView: MaxNativeAdView? = null
        var nativeAdView: MaxNativeAdView? = null
        var loaded: Boolean = false
        var retryDelayMs = 20000L

        fun loadAd() {
            loaded = false
            loader?.loadAd(containerView)
        }
    }

}
