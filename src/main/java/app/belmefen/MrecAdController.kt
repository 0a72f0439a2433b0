/*
 * Wraps an AppLovin MAX MREC banner view, starting its load as soon as the controller is
 * constructed. A private listener records whether the last load succeeded and the revenue reported
 * for it, then forwards most events to the optional caller listener. Callers place adView in their
 * layout and use the methods to destroy it or start and stop its auto-refresh.
 */
package app.belmefen

import android.app.Activity
import android.widget.FrameLayout
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAdView
import com.applovin.sdk.AppLovinSdkUtils

internal class MrecAdController(
    private val activity: Activity,
    adUnitId: String,
    private val listener: MaxAdViewAdListener? = null,
    sdkKey: String? = null
) {
    val adView = MaxAdView(adUnitId, MaxAdFormat.MREC, activity)
    /**
     * True after a successful load, false after a load or display failure; only the internal
     * listener changes it.
     */
    var isLoaded: Boolean = false
        private set
    /**
     * Revenue of the last loaded ad; stays at 0.0 until the first load and is not reset on
     * failure.
     */
    var revenue: Double = 0.0
        private set

    init {
        adView.setListener(object : MaxAdViewAdListener {
            override fun onAdExpanded(ad: MaxAd) {
                listener?.onAdExpanded(ad)
            }

            override fun onAdLoaded(ad: MaxAd) {
                // State is updated before forwarding, so the caller's listener already sees
                // isLoaded and revenue set.
                isLoaded = true
                revenue = ad.revenue
                listener?.onAdLoaded(ad)
            }

            // Displayed and hidden events are not forwarded to the caller's listener.
            override fun onAdDisplayed(ad: MaxAd) {}
            override fun onAdHidden(ad: MaxAd) {}
            override fun onAdClicked(ad: MaxAd) {
                listener?.onAdClicked(ad)
            }

            override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
                isLoaded = false
                listener?.onAdLoadFailed(adUnitId, error)
            }

            override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
                isLoaded = false
                listener?.onAdDisplayFailed(ad, error)
            }

            override fun onAdCollapsed(ad: MaxAd) {
                listener?.onAdCollapsed(ad)
            }
        })
        // MREC width and height are 300x250
        val width = AppLovinSdkUtils.dpToPx(activity, 300)
        val height = AppLovinSdkUtils.dpToPx(activity, 250)

        // Load the ad
        adView.layoutParams = FrameLayout.LayoutParams(width, height)
        adView.loadAd()
    }

    fun destroy() {
        adView.destroy()
    }

    fun startAutoRefresh() {
        adView.startAutoRefresh()
    }

    fun pauseAutoRefresh() {
        // The extra parameter is set before stopAutoRefresh so it is already present when refresh
        // is stopped.
        adView.setExtraParameter("allow_pause_auto_refresh_immediately", "true")
        adView.stopAutoRefresh()
    }
}
