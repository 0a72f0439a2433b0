/*
 * Gathers up to four ad slots (interstitial, banner, MREC, native), each built only when its unit
 * id is non-null, and shows whichever loaded one has the highest revenue. showBestAd compares the
 * loaded revenue of each slot and calls one private show method. Banner, MREC and native ads
 * appear in a dialog that can't be cancelled; its corner box counts down and then becomes a close
 * button, handled by the matching countdown class. Load and display events from every slot go to
 * the one outer listener. The banner and MREC shown flags, shared with the countdowns, decide
 * whether a fresh load pauses refresh or counts as a display.
 */
package app.belmefen

import android.app.Activity
import android.app.AlertDialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.nativeAds.MaxNativeAdListener
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder
import com.applovin.sdk.AppLovinSdkUtils

/**
 * countdownSeconds sets both the visible count and the timer length of every dialog, and
 * closeButtonDp sizes the countdown box; the last three interstitial settings are copied into the
 * interstitial manager at construction.
 */
class AdCoordinator(
    private val activity: Activity,
    private val interstitialAdUnitIds: List<String>?,
    private val nativeAdUnitId: String?,
    private val mrecAdUnitId: String?,
    private val bannerAdUnitId: String?,
    private val countdownSeconds: Int,
    private val closeButtonDp: Int,
    private val isCloseButtonFirst: Boolean,
    private val preloadToast: String,
    internal val listener: MaxAdListener?
) {

    /**
     * Each slot stays null when its unit id is null, and every later call reaches it through ?.,
     * so a missing slot is simply skipped.
     */
    private var interstitialSlot: InterstitialAdManager? = null
    private var bannerSlot: BannerAdView? = null
    private var mrecSlot: MrecAdController? = null
    /**
     * Internal so NativeCountdown can reload the native ad when its dialog closes.
     */
    internal var nativeSlot: CustomNativeAdManager? = null

    /**
     * Last ad each slot reported as loaded, kept so display and hide events can be sent with it;
     * each stays null until its slot's first load.
     */
    internal var bannerAd: MaxAd? = null
    internal var mrecAd: MaxAd? = null
    internal var nativeAd: MaxAd? = null

    // ── Display state ─────────────────────────────────────────────────
    // True while the banner / MREC dialog is on screen; a load while it is
    // false pauses auto-refresh instead of reporting a display.

    internal var bannerShown = false
    internal var mrecShown = false

    // ── Listeners ─────────────────────────────────────────────────────

    /** Forwards interstitial events to the outer listener. */
    private val interstitialListener = object : MaxAdListener {
        // Display, hide, click and load are passed through; display and load failures are not
        // reported outward.
        override fun onAdDisplayed(ad: MaxAd) { listener?.onAdDisplayed(ad) }
        override fun onAdDisplayFailed(ad: MaxAd?, error: MaxError?) {}
        override fun onAdHidden(ad: MaxAd) { listener?.onAdHidden(ad) }
        override fun onAdClicked(ad: MaxAd) { listener?.onAdClicked(ad) }
        override fun onAdLoaded(ad: MaxAd) { listener?.onAdLoaded(ad) }
        override fun onAdLoadFailed(adUnitId: String?, error: MaxError?) {}
    }

    private val bannerListener = object : MaxAdViewAdListener {
        // Auto-refresh makes this fire repeatedly: each new ad is stored and reported as loaded,
        // and counts as displayed only while the dialog is open; otherwise refresh is paused until
        // showBanner restarts it.
        override fun onAdLoaded(ad: MaxAd) {
            bannerAd = ad
            listener?.onAdLoaded(ad)
            if (!bannerShown) {
                bannerSlot?.pauseAutoRefresh()
            } else {
                listener?.onAdDisplayed(ad)
            }
        }
        override fun onAdDisplayed(ad: MaxAd) {}
        override fun onAdDisplayFailed(ad: MaxAd?, error: MaxError?) {}
        override fun onAdHidden(ad: MaxAd) {}
        override fun onAdClicked(ad: MaxAd) {}
        override fun onAdLoadFailed(adUnitId: String?, error: MaxError?) {}
        override fun onAdExpanded(ad: MaxAd) {}
        override fun onAdCollapsed(ad: MaxAd) {}
    }

    private val mrecListener = object : MaxAdViewAdListener {
        // Same rule as the banner listener, using mrecShown and mrecSlot.
        override fun onAdLoaded(ad: MaxAd) {
            mrecAd = ad
            listener?.onAdLoaded(ad)
            if (!mrecShown) {
                mrecSlot?.pauseAutoRefresh()
            } else {
                listener?.onAdDisplayed(ad)
            }
        }
        override fun onAdDisplayed(ad: MaxAd) {}
        override fun onAdDisplayFailed(ad: MaxAd?, error: MaxError?) {}
        override fun onAdHidden(ad: MaxAd) {}
        override fun onAdClicked(ad: MaxAd) {}
        override fun onAdLoadFailed(adUnitId: String?, error: MaxError?) {}
        override fun onAdExpanded(ad: MaxAd) {}
        override fun onAdCollapsed(ad: MaxAd) {}
    }

    private val nativeListener = object : MaxNativeAdListener() {
        // Native loads only store the ad and report it; the view argument passed in is not used
        // here.
        override fun onNativeAdLoaded(adView: MaxNativeAdView?, ad: MaxAd) {
            listener?.onAdLoaded(ad)
            nativeAd = ad
        }
        override fun onNativeAdLoadFailed(adUnitId: String, error: MaxError) {}
        override fun onNativeAdClicked(ad: MaxAd) {}
    }

    // ── Init ──────────────────────────────────────────────────────────

    init {
        // Settings are set inside apply, before the manager is stored in the slot, so they are in
        // place before any show.
        if (interstitialAdUnitIds != null) {
            interstitialSlot = InterstitialAdManager(activity, interstitialAdUnitIds, interstitialListener).apply {
                closeButtonCountdownSeconds = countdownSeconds
                closeButtonSizeDp = closeButtonDp
                showCloseButtonIfAvailable = isCloseButtonFirst
                loadingMessage = preloadToast
            }
        }

        if (bannerAdUnitId != null) {
            bannerSlot = BannerAdView(activity, bannerAdUnitId, bannerListener)
        }

        if (mrecAdUnitId != null) {
            mrecSlot = MrecAdController(activity, mrecAdUnitId, mrecListener)
        }

        if (nativeAdUnitId != null) {
            // Maps the views of the native layout to the SDK's title, body, advertiser, icon,
            // media and call-to-action fields so the native manager can fill them.
            val binder = MaxNativeAdViewBinder.Builder(LayoutIds.nativeAd)
                .setTitleTextViewId(ViewIds.title)
                .setBodyTextViewId(ViewIds.body)
                .setAdvertiserTextViewId(ViewIds.advertiser)
                .setIconImageViewId(ViewIds.icon)
                .setMediaContentViewGroupId(ViewIds.adContainer)
                .setCallToActionButtonId(ViewIds.callToAction)
                .build()

            nativeSlot = CustomNativeAdManager(activity, nativeAdUnitId, nativeListener, binder)
        }
    }

    // ── Interstitial ──────────────────────────────────────────────────

    private fun showInterstitial() {
        // Which interstitial appears is decided by the manager's showFirstLoadedAd, not by
        // revenue.
        interstitialSlot?.showFirstLoadedAd()
    }

    // ── Ad display (popups, no auto-hide) ─────────────────────────────

    /**
     * Shows the banner ad in a dialog whose close button becomes
     * available after the countdown.
     */
    private fun showBanner() {
        // A finishing activity gets no dialog, and the shown flag is left unchanged.
        if (activity.isFinishing) return
        // Set before refresh restarts, so the next bannerListener load is reported as displayed
        // instead of pausing refresh again.
        bannerShown = true

        bannerSlot?.startAutoRefresh()
        listener?.onAdDisplayed(bannerAd)

        val layout = View.inflate(activity, LayoutIds.adDialog, null)
        val countdownView = layout.findViewById<TextView>(ViewIds.countdown)
        // The countdown box doubles as the close button, so it is sized to closeButtonDp in both
        // directions.
        val params = countdownView.layoutParams
        params.width = AppLovinSdkUtils.dpToPx(activity, closeButtonDp)
        params.height = AppLovinSdkUtils.dpToPx(activity, closeButtonDp)
        countdownView.layoutParams = params
        countdownView.requestLayout()

        // Not cancelable, so the back key and outside taps can't close it; only the countdown's X
        // dismisses it.
        val dialog = AlertDialog.Builder(activity)
            .setCancelable(false)
            .setView(layout)
            .show()
        // The window size is set after show() so the dialog's default sizing doesn't replace it.
        dialog.window?.run {
            // Transparent, leaving only the inflated layout visible.
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // MATCH_PARENT width, WRAP_CONTENT height
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }

        // Attach ad content
        val adView = bannerSlot?.getAdView()
        // A view may have only one parent, so the ad view's old parent, such as an earlier
        // dialog's container, is emptied before the view is added here.
        if (adView != null) {
            (adView.parent as? ViewGroup)?.removeAllViews()
            val container = layout.findViewById<RelativeLayout>(ViewIds.adContainer)
            container?.addView(adView)
        }

        // Start countdown
        val countdown = BannerCountdown(layout, dialog, this, countdownSeconds + 1, countdownSeconds * 1000L - 200 )
        // seconds starts one above countdownSeconds because the first tick, right after start,
        // decrements it; with countdownSeconds 5 the timer runs 4800 ms, the box counts 5 down to
        // 1 and the X appears when it finishes.
        countdown.start()
    }

    private fun showMrec() {
        // Same guard and flag-then-refresh order as showBanner, using mrecShown.
        if (activity.isFinishing) return
        mrecShown = true

        mrecSlot?.startAutoRefresh()
        listener?.onAdDisplayed(mrecAd)

        val layout = View.inflate(activity, LayoutIds.adDialog, null)
        val countdownView = layout.findViewById<TextView>(ViewIds.countdown)
        val params = countdownView.layoutParams
        params.width = AppLovinSdkUtils.dpToPx(activity, closeButtonDp)
        params.height = AppLovinSdkUtils.dpToPx(activity, closeButtonDp)
        countdownView.layoutParams = params
        countdownView.requestLayout()

        val dialog = AlertDialog.Builder(activity)
            .setCancelable(false)
            .setView(layout)
            .show()
        dialog.window?.run {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // WRAP_CONTENT width, WRAP_CONTENT height (content determines size)
            val wrapContent = ViewGroup.LayoutParams.WRAP_CONTENT
            setLayout(wrapContent, wrapContent)
        }

        // Attach ad content
        val adView = mrecSlot?.adView
        if (adView != null) {
            (adView.parent as? ViewGroup)?.removeAllViews()
            val container = layout.findViewById<RelativeLayout>(ViewIds.adContainer)
            container?.addView(adView)
        }

        // Start countdown
        val countdown = MrecCountdown(layout, dialog, this, countdownSeconds + 1,countdownSeconds * 1000L - 200)
        // Same timing as the banner: countdownSeconds + 1 for the display and 200 ms trimmed from
        // the timer.
        countdown.start()
    }

    private fun showNative() {
        // Unlike banner and MREC, native sets no shown flag and restarts no refresh; its countdown
        // reloads the ad on close instead.
        if (activity.isFinishing) return
        val layout = View.inflate(activity, LayoutIds.adDialog, null)

        // Size the countdown text view
        val countdownView = layout.findViewById<TextView>(ViewIds.countdown)
        val params = countdownView.layoutParams
        params.width = AppLovinSdkUtils.dpToPx(activity, closeButtonDp)
        params.height = AppLovinSdkUtils.dpToPx(activity, closeButtonDp)
        countdownView.layoutParams = params
        countdownView.requestLayout()

        val dialog = AlertDialog.Builder(activity)
            .setCancelable(false)
            .setView(layout)
            .show()
        dialog.window?.run {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }

        // Attach ad content
        listener?.onAdDisplayed(nativeAd)
        val adView = nativeSlot?.getAdView()
        if (adView != null) {
            (adView.parent as? ViewGroup)?.removeAllViews()
            val container = layout.findViewById<RelativeLayout>(ViewIds.adContainer)
            container?.addView(adView)
        }

        // Hide the label for native ads
        layout.findViewById<TextView>(ViewIds.label)?.visibility = View.GONE

        // Start countdown
        val countdown = NativeCountdown(layout, dialog, this, countdownSeconds + 1, countdownSeconds * 1000L-1)
        // Native trims only 1 ms, so with countdownSeconds 5 the timer runs 4999 ms; the same +1
        // start makes the first tick show 5.
        countdown.start()

    }

    // ── Cleanup ───────────────────────────────────────────────────────

    fun destroy() {
        // Each slot that was created is destroyed; any open dialog or running countdown is not
        // touched here.
        interstitialSlot?.destroy()
        bannerSlot?.destroy()
        mrecSlot?.destroy()
        nativeSlot?.destroy()
    }

    // ── Max Revenue ─────────────────────────────────────────────

    /**
     * Returns the highest revenue among all loaded ads.
     * Only considers ready-to-show ads; returns 0.0 if none is higher.
     */
    fun getMaxRevenue(): Double {
        // Starting at 0.0 means ads reporting zero or negative revenue never raise the result, and
        // 0.0 comes back when nothing is loaded.
        var max = 0.0

        interstitialSlot?.let {
            // The interstitial revenue is compared only when hasLoadedAd reports one ready.
            if (it.hasLoadedAd() && it.getLoadedRevenue() > max) max = it.getLoadedRevenue()
        }
        nativeSlot?.let {
            if (it.isLoaded() && it.getRevenue() > max) max = it.getRevenue()
        }
        mrecSlot?.let {
            if (it.isLoaded && it.revenue > max) max = it.revenue
        }
        bannerSlot?.let {
            if (it.isLoaded && it.revenue > max) max = it.revenue
        }
        return max
    }

    /** Returns true if at least one ad slot has a loaded ad ready. */
    fun isAnyAdReady(): Boolean {
        return (interstitialSlot?.hasLoadedAd() == true)
                || (bannerSlot?.isLoaded == true)
                || (mrecSlot?.isLoaded == true)
                || (nativeSlot?.isLoaded() == true)
    }

    /** Returns the number of ad slots that currently have a loaded (ready) ad. */
    fun getReadyAdCount(): Int {
        var count = 0
        // The interstitial manager may hold several loaded ads, so it adds countLoadedAds; the
        // other slots add at most one each, e.g. two interstitials plus a banner give 3.
        interstitialSlot?.let { count += it.countLoadedAds() }
        bannerSlot?.let { if (it.isLoaded) count++ }
        mrecSlot?.let { if (it.isLoaded) count++ }
        nativeSlot?.let { if (it.isLoaded()) count++ }
        return count
    }

    /** Returns the total revenue of all loaded ads. */
    fun getTotalRevenue(): Double {
        var total = 0.0

        interstitialSlot?.let {
            // The interstitial total is added as the manager reports it, with no loaded check
            // here; the other three slots add revenue only when loaded.
            total += it.getTotalRevenue()
        }

        bannerSlot?.let {
            if (it.isLoaded) total += it.revenue
        }
        mrecSlot?.let {
            if (it.isLoaded) total += it.revenue
        }
        nativeSlot?.let {
            if (it.isLoaded()) total += it.getRevenue()
        }

        return total
    }

    /**
     * Shows whichever loaded ad has the highest revenue.
     */
    fun showBestAd() {
        // A far-negative start lets any loaded ad win, even one with negative revenue; slot 0
        // means nothing is loaded and nothing is shown.
        var best = -10000.0
        var slot = 0

        // Checked in order interstitial, native, MREC, banner with strict >, so a tie keeps the
        // earlier slot; e.g. interstitial 0.02 and MREC 0.05 pick slot 3 and call showMrec.
        interstitialSlot?.let {
            if (it.hasLoadedAd() && it.getLoadedRevenue() > best) {
                best = it.getLoadedRevenue(); slot = 1
            }
        }
        nativeSlot?.let {
            if (it.isLoaded() && it.getRevenue() > best) {
                best = it.getRevenue(); slot = 2
            }
        }
        mrecSlot?.let {
            if (it.isLoaded && it.revenue > best) {
                best = it.revenue; slot = 3
            }
        }
        bannerSlot?.let {
            if (it.isLoaded && it.revenue > best) {
                best = it.revenue; slot = 4
            }
        }

        when (slot) {
            1 -> showInterstitial()
            2 -> showNative()
            3 -> showMrec()
            4 -> showBanner()
        }
    }
}
