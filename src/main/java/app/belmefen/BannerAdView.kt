/*
 * Wraps an AppLovin MAX banner in one object. The constructor creates the view, installs its own
 * listener, sets full width with an adaptive height, and starts loading at once. The inner
 * listener records load state and revenue, then passes most events on to the optional caller
 * listener; displayed and hidden events are not passed on. Callers place getAdView() in a layout,
 * start or pause refresh, and call destroy when finished.
 */
package app.belmefen

import android.app.Activity
import android.view.ViewGroup
import android.widget.FrameLayout
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAdView
import com.applovin.sdk.AppLovinSdkUtils

class BannerAdView(
    private val activity: Activity?, adUnitId: String, private val listener: MaxAdViewAdListener?
) {
    private val adView: MaxAdView
    /**
     * Stays 0.0 until a load succeeds. A later failure leaves the last value in place.
     */
    var revenue: Double = 0.0
        private set
    /**
     * Set true on each successful load. Set false on either a load failure or a display failure.
     */
    var isLoaded: Boolean = false
        private set

    init {
        adView = MaxAdView(adUnitId, activity)
        // Installed before loadAd(), so the first load's result is already observed.
        adView.setListener(object : MaxAdViewAdListener {
            override fun onAdLoaded(ad: MaxAd) {
                isLoaded = true
                revenue = ad.getRevenue()
                listener?.onAdLoaded(ad)
            }

            override fun onAdDisplayed(ad: MaxAd) {}

            override fun onAdHidden(ad: MaxAd) {}

            override fun onAdClicked(ad: MaxAd) {
                listener?.onAdClicked(ad)
            }

            override fun onAdLoadFailed(adUnitId: String?, error: MaxError?) {
                isLoaded = false
                listener?.onAdLoadFailed(adUnitId, error)
            }

            override fun onAdDisplayFailed(ad: MaxAd?, error: MaxError?) {
                isLoaded = false
                listener?.onAdDisplayFailed(ad, error)
            }

            override fun onAdExpanded(ad: MaxAd) {
                listener?.onAdExpanded(ad)
            }

            override fun onAdCollapsed(ad: MaxAd) {
                listener?.onAdCollapsed(ad)
            }
        })

        val adaptiveSize = MaxAdFormat.BANNER.getAdaptiveSize(activity)
        // The adaptive height is in dp, but LayoutParams needs pixels, so it is converted here.
        val heightPx: Int = AppLovinSdkUtils.dpToPx(activity, adaptiveSize.getHeight())

        // 設定寬度為全螢幕（MATCH_PARENT），高度為自適應高度
        val layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, heightPx
        )
        adView.setLayoutParams(layoutParams)
        adView.setExtraParameter("adaptive_banner", "true")

        // Loading starts inside the constructor, so callbacks can arrive at any point after
        // construction.
        adView.loadAd()
    }

    fun getAdView(): MaxAdView {
        return adView
    }

    fun startAutoRefresh() {
        adView.startAutoRefresh()
    }

    fun pauseAutoRefresh() {
        // The flag is set before stopAutoRefresh(), so the stop runs with it already in place.
        adView.setExtraParameter("allow_pause_auto_refresh_immediately", "true")
        adView.stopAutoRefresh()
    }

    fun destroy() {
        adView.destroy()
    }
}
