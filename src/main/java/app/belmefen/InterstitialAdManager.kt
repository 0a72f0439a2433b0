/*
 * Manages several AppLovin MAX interstitial ad units, with one InterstitialSlot for each non-empty
 * ID, and shows whichever ready ad comes first in list order. The constructor builds every slot
 * with its own listener and then requests all loads. Each listener records the slot's ad and
 * retries failed loads with growing delays on the slot's main-thread scope. It also reloads after
 * the ad is hidden or fails to display. In a FragmentActivity, showing goes through one shared
 * InterstitialFragment: it gets the chosen slot, starts its close-button countdown when the ad is
 * displayed, and is dismissed when the ad ends.
 */
package app.belmefen

import android.app.Activity
import android.app.ActivityManager
import android.util.Log
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxInterstitialAd
import java.util.concurrent.TimeUnit
import kotlin.math.min
import kotlin.math.pow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class InterstitialAdManager(
    private val mActivity: Activity,
    adUnitIds: List<String>,
    private val adListener: MaxAdListener?
) {

    /**
     * The order follows the adUnitIds list and sets display priority: showFirstLoadedAd and
     * getLoadedRevenue both pick the earliest ready slot.
     */
    private val slots = ArrayList<InterstitialSlot>()
    /**
     * One overlay shared by all slots; the hidden or display-failed callback of any slot dismisses
     * it and clears this field.
     */
    private var fragment: InterstitialFragment? = null

    /**
     * These four settings are read only when showFirstLoadedAd creates the fragment, so a change
     * takes effect from the next show onward.
     */
    var showCloseButtonIfAvailable: Boolean = true
    var closeButtonSizeDp: Int = 40
    var closeButtonCountdownSeconds: Int = 5
    var loadingMessage: String = "Ads is loading"

    init {
        initAdUnits(adUnitIds)
        loadAllAds()
    }

    private fun initAdUnits(adUnitIds: List<String>) {
        for (adUnitId in adUnitIds) {
            // Empty IDs are skipped, so there can be fewer slots than IDs; a list of only empty
            // IDs leaves nothing to load or show.
            if (adUnitId == "") continue

            val slot = InterstitialSlot().apply {
                this.adUnitId = adUnitId
            }

            val interstitial = MaxInterstitialAd(slot.adUnitId, mActivity)

            interstitial.setListener(object : MaxAdListener {
                override fun onAdLoaded(maxAd: MaxAd) {
                    Log.d(
                        "BelmeFenLog",
                        "Interstitial Loaded => AdUnit: ${maxAd.adUnitId}, Network: ${maxAd.networkName}, Placement: ${maxAd.networkPlacement}, CPM: ${"%.3f".format(maxAd.revenue * 1000)}"
                    )
                    slot.retryCount = 0.0
                    slot.ad = maxAd
                    adListener?.onAdLoaded(maxAd)
                }

                override fun onAdLoadFailed(adUnitId: String?, error: MaxError?) {
                    // The delay is 5 s times 2 to the power of min(4, retryCount): 5000, 10000,
                    // 20000, 40000 ms, then 80000 ms for each further consecutive failure. A
                    // successful load resets the count.
                    val retryDelay = TimeUnit.SECONDS.toMillis(2.0.pow(min(4.0, slot.retryCount)).toLong()) * 5
                    slot.retryCount++
                    slot.ad = null
                    Log.d("BelmeFenLog", "Interstitial Load Failed => AdUnit $adUnitId, $error next retry time $retryDelay ms")
                    slot.scope.launch {
                        delay(retryDelay)
                        // Here the log comes before each 20000 ms wait, and the load is retried
                        // only once the process is foreground or visible.
                        while (!isAppInForeground()) {
                            Log.d("BelmeFenLog", "Interstitial Load Failed => App in background, AdUnit ${slot.adUnitId} next retry time ${slot.retryDelayMs} ms")
                            delay(slot.retryDelayMs)
                        }
                        interstitial.loadAd()
                    }
                    adListener?.onAdLoadFailed(adUnitId, error)
                }

                override fun onAdDisplayed(maxAd: MaxAd) {
                    Log.d("BelmeFenLog", "Interstitial Displayed => AdUnit: ${maxAd.adUnitId}")
                    // The close-button countdown starts only when the SDK reports the ad as
                    // displayed, not when the fragment is shown.
                    fragment?.startCountdown()
                    adListener?.onAdDisplayed(maxAd)
                }

                override fun onAdDisplayFailed(ad: MaxAd?, error: MaxError?) {
                    Log.d("BelmeFenLog", "Interstitial Display Failed => $error")
                    // A failed display reloads at once, without the backoff used for load
                    // failures, and dismisses the overlay.
                    interstitial.loadAd()
                    fragment?.dismissAllowingStateLoss()
                    fragment = null
                    slot.ad = null
                    adListener?.onAdDisplayFailed(ad, error)
                }

                override fun onAdHidden(maxAd: MaxAd) {
                    Log.d("BelmeFenLog", "Interstitial Hidden => AdUnit: ${maxAd.adUnitId}")
                    fragment?.dismissAllowingStateLoss()
                    fragment = null
                    slot.ad = null
                    // A shown interstitial is used up, so a new load starts as soon as it closes.
                    interstitial.loadAd()
                    adListener?.onAdHidden(maxAd)
                }

                override fun onAdClicked(maxAd: MaxAd) {
                    Log.d("BelmeFenLog", "Interstitial Clicked => AdUnit: ${maxAd.adUnitId}")
                    adListener?.onAdClicked(maxAd)
                }
            })

            slot.interstitial = interstitial
            slots.add(slot)


        }
    }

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
        for (slot in slots) {
            slot.scope.cancel()
            slot.interstitial?.destroy()
        }
    }

    fun hasLoadedAd(): Boolean {
        // Readiness comes from the SDK's isReady and not from slot.ad, so it reflects the SDK's
        // own state.
        return slots.any { it.isReady() }
    }

    fun countLoadedAds(): Int {
        return slots.count { it.isReady() }
    }

    private fun loadAllAds() {
        for (slot in slots) {
            slot.loadAd()
        }
    }

    fun showFirstLoadedAd() {
        // Returns without doing anything when no slot is ready.
        val firstLoadedSlot = slots.firstOrNull { it.isReady() } ?: return

        val activity = mActivity
        // Only a FragmentActivity can host the overlay; any other Activity calls showAd directly,
        // with no fragment and no close-button countdown.
        if (activity is FragmentActivity) {
            fragment =
                InterstitialFragment.newInstance(
                    showCloseButtonIfAvailable,
                    closeButtonSizeDp,
                    closeButtonCountdownSeconds,
                    loadingMessage
                )
            fragment?.let {
                FragmentShower.show(
                    it,
                    activity.supportFragmentManager
                )
            }
            // The chosen slot is handed to the fragment only after the fragment has been shown.
            fragment?.startShowAd(firstLoadedSlot)
        } else {
            firstLoadedSlot.showAd()
        }
    }

    /**
     * Returns the revenue of the ad that showFirstLoadedAd would pick, or 0.0 when no slot is
     * ready.
     */
    fun getLoadedRevenue(): Double {
        for (slot in slots) {
            if (slot.isReady()) {
                return slot.getRevenue()
            }
        }

        return 0.0
    }

    /**
     * Adds up only the slots the SDK reports ready; a slot whose ad field is set but is not ready
     * adds nothing.
     */
    fun getTotalRevenue(): Double {
        var totalRevenue = 0.0
        for (slot in slots) {
            if (slot.isReady()) {
                totalRevenue += slot.getRevenue()
            }
        }

        return totalRevenue
    }


    /**
     * State for one ad unit, read and written by that unit's listener. retryCount is a Double so
     * that it can go straight into pow.
     */
    class InterstitialSlot {
        var retryCount = 0.0
        var adUnitId: String? = null
        var interstitial: MaxInterstitialAd? = null
        var ad: MaxAd? = null
        var scope: CoroutineScope = MainScope()
        var retryDelayMs = 20000L

        fun isReady(): Boolean {
            return interstitial?.isReady ?: false
        }

        fun getRevenue(): Double {
            return ad?.revenue ?: 0.0
        }

        fun loadAd() = interstitial?.loadAd()

        fun showAd() = interstitial?.showAd()

        fun showAdInContainer(viewGroup: ViewGroup, lifecycle: Lifecycle) =
            interstitial?.showAd(viewGroup, lifecycle)
    }
}
