/*
 * Keeps each MAX rewarded ad in a slot that remembers its last load's revenue, and forwards every
 * SDK callback to the optional listener unchanged. The web video runs on one main-looper handler.
 * loadWebRv arms a timeout, and a finished page or a result disarms it. A timeout moves to the
 * next URL, and a result schedules a reload. destroy clears that handler first, so nothing pending
 * reaches the destroyed WebView.
 */
package app.belmefen

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.applovin.mediation.ads.MaxRewardedAd

/**
 * One MAX rewarded ad per non-empty unit id, loaded at construction and by loadAd, and
 * optionally the web-based rewarded video: a WebView in the given container that loads the URLs
 * one after another and reports the page's result through the JavaScript interface
 * [WEB_RV_INTERFACE].
 */
class RewardedAdManager(
    private val activity: Activity,
    unitIds: List<String>,
    private val listener: RewardedAdListener?
) {
    /**
     * The revenue is written on each successful load and never cleared, so getRevenue reads it
     * only while the ad is ready.
     */
    private class RewardedSlot(val ad: MaxRewardedAd) {
        var revenue = 0.0
    }

    private val slots = ArrayList<RewardedSlot>()
    private val handler = Handler(Looper.getMainLooper())

    private var webView: WebView? = null
    private var webRvUrls: List<String> = emptyList()
    private var webRvIndex = 0
    /**
     * Counts timeouts in a row; a finished page or a page result sets it back to 0.
     */
    private var webRvRetryCount = 0
    private var useRefreshInterval = false
    private var loadingTimeoutSeconds = 0
    private var maxRetryCount = 0
    private var refreshWaitTimeSeconds = 0

    init {
        for (unitId in unitIds) {
            // Empty ids get no slot, so with only empty ids isReady is false, showAd does nothing
            // and the revenue is 0.0.
            if (unitId == "") continue
            val slot = RewardedSlot(MaxRewardedAd.getInstance(unitId, activity))
            slot.ad.setListener(object : MaxRewardedAdListener {
                override fun onAdLoaded(ad: MaxAd) {
                    slot.revenue = ad.revenue
                    listener?.onAdLoaded(ad)
                }

                override fun onAdLoadFailed(adUnitId: String?, error: MaxError?) {
                    Log.d("BelmeFenLog", "Rewarded Load Failed => AdUnit $adUnitId, $error")
                    listener?.onAdLoadFailed(adUnitId, error)
                }

                override fun onAdDisplayed(ad: MaxAd) {
                    listener?.onAdDisplayed(ad)
                }

                override fun onAdDisplayFailed(ad: MaxAd?, error: MaxError?) {
                    listener?.onAdDisplayFailed(ad, error)
                }

                override fun onAdHidden(ad: MaxAd) {
                    listener?.onAdHidden(ad)
                }

                override fun onAdClicked(ad: MaxAd) {
                    listener?.onAdClicked(ad)
                }

                override fun onRewardedVideoStarted(ad: MaxAd) {
                    listener?.onRewardedVideoStarted(ad)
                }

                override fun onRewardedVideoCompleted(ad: MaxAd) {
                    listener?.onRewardedVideoCompleted(ad)
                }

                override fun onUserRewarded(ad: MaxAd, reward: MaxReward) {
                    listener?.onUserRewarded(ad, reward)
                }
            })
            slots.add(slot)
        }
        loadAd()
    }

    fun loadAd() {
        for (slot in slots) {
            // Only slots without a ready ad are asked to load, so repeated calls leave loaded ads
            // alone.
            if (!slot.ad.isReady) slot.ad.loadAd()
        }
    }

    fun isReady(): Boolean = slots.any { it.ad.isReady }

    /** Shows the first ready ad; does nothing when none is ready. */
    fun showAd() {
        // Picks by list order, not revenue: with ready slots at 0.5 then 1.2, the 0.5 ad is shown
        // while getRevenue reports 1.2.
        slots.firstOrNull { it.ad.isReady }?.ad?.showAd()
    }

    /** The best revenue among the ready ads, 0.0 when none is ready. */
    fun getRevenue(): Double = slots.filter { it.ad.isReady }.maxOfOrNull { it.revenue } ?: 0.0

    /**
     * Handler work is cleared first, then the ads, then the WebView. The slots list is not
     * emptied, so later calls still reach the destroyed ads.
     */
    fun destroy() {
        handler.removeCallbacksAndMessages(null)
        for (slot in slots) {
            slot.ad.destroy()
        }
        webView?.let {
            (it.parent as? ViewGroup)?.removeView(it)
            it.destroy()
        }
        webView = null
    }

    /**
     * Gives up on a URL that has not finished loading within the timeout and goes on with the next
     * one, at most maxRetryCount times in a row. After each result the page is loaded again, after
     * the refresh wait when the refresh interval is on and at once otherwise.
     */
    @SuppressLint("SetJavaScriptEnabled")
    fun initWebBasedRv(
        urls: List<String>,
        container: ViewGroup,
        useRefreshInterval: Boolean,
        loadingTimeoutSeconds: Int,
        maxRetryCount: Int,
        refreshWaitTimeSeconds: Int
    ) {
        // With no non-empty URL the method returns before storing settings or creating a WebView,
        // so the web video never starts.
        webRvUrls = urls.filter { it.isNotEmpty() }
        if (webRvUrls.isEmpty()) return
        this.useRefreshInterval = useRefreshInterval
        this.loadingTimeoutSeconds = loadingTimeoutSeconds
        this.maxRetryCount = maxRetryCount
        this.refreshWaitTimeSeconds = refreshWaitTimeSeconds

        val webView = WebView(activity)
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                // A finished page cancels the timeout and ends the streak, so maxRetryCount limits
                // only timeouts in a row.
                handler.removeCallbacks(webRvTimeout)
                webRvRetryCount = 0
            }
        }
        webView.addJavascriptInterface(WebRvBridge(), WEB_RV_INTERFACE)
        container.addView(webView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        this.webView = webView
        loadWebRv()
    }

    private fun loadWebRv() {
        val url = webRvUrls[webRvIndex]
        webView?.loadUrl(if (url.contains("://")) url else "https://$url")
        // The old timeout is removed before arming a new one, so only the latest load can time
        // out; 10 seconds means 10000 ms.
        handler.removeCallbacks(webRvTimeout)
        handler.postDelayed(webRvTimeout, loadingTimeoutSeconds * 1000L)
    }

    /**
     * Take maxRetryCount 2 and three URLs from index 0: the first timeout loads index 1, the
     * second loads index 2, and the third only stops loading and arms nothing.
     */
    private val webRvTimeout = Runnable {
        if (webRvRetryCount >= maxRetryCount) {
            Log.d("BelmeFenLog", "WebBasedRv gave up after $webRvRetryCount retries")
            webView?.stopLoading()
            return@Runnable
        }
        webRvRetryCount++
        webRvIndex = (webRvIndex + 1) % webRvUrls.size
        Log.d("BelmeFenLog", "WebBasedRv timeout, retry $webRvRetryCount with ${webRvUrls[webRvIndex]}")
        listener?.onWebRvRetry()
        loadWebRv()
    }

    private val webRvRefresh = Runnable {
        listener?.onWebRvRefresh()
        loadWebRv()
    }

    private fun onWebRvResult(result: Boolean) {
        handler.removeCallbacks(webRvTimeout)
        webRvRetryCount = 0
        listener?.onWebRvResult(result)
        // Posted even with a wait of 0, so the reload runs after the listener returns; 30 seconds
        // with the interval on means 30000 ms.
        handler.postDelayed(webRvRefresh, if (useRefreshInterval) refreshWaitTimeSeconds * 1000L else 0L)
    }

    /** Called by the page's script, on a thread of the WebView; the work moves to the main looper. */
    inner class WebRvBridge {
        @JavascriptInterface
        fun onResult(result: Boolean) {
            handler.post { onWebRvResult(result) }
        }
    }

    companion object {
        const val WEB_RV_INTERFACE = "BelmeFenWebRv"
    }
}
