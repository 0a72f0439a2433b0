/*
 * Runs ad loading, display and reporting for the main game activity on top of AppLovin MAX
 * mediation. init picks the unit ids for the active build variant, registers Amazon and Audience
 * Network, and starts the AppLovin SDK. The interstitial, rewarded, banner and native managers are
 * built by setupAds only inside that SDK's initialization callback, so until then every ready,
 * load and show call here does nothing through the null-safe fields. Three listener objects turn
 * SDK events into Unity messages, shared-preference counters, analytics events and server reward
 * or log requests. The activity, Retrofit and analytics references are module-wide state that
 * clear() drops while destroying the ad managers.
 */
package app.free.`fun`.lucky.game.sdk

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.util.Log
import app.belmefen.AdCoordinator
import app.belmefen.BannerAdView
import app.belmefen.CustomNativeAdManager
import app.belmefen.RewardedAdListener
import app.belmefen.RewardedAdManager
import app.fennetia.sdk.control.BannerLogControl
import app.fennetia.sdk.control.QuizGetRewardControl
import app.free.`fun`.lucky.game.GameFlags
import app.free.`fun`.lucky.game.sdk.control.RewardedVideoBackInterstitialLogControl
import com.amazon.device.ads.AdRegistration
import com.amazon.device.ads.DTBAdNetwork
import com.amazon.device.ads.DTBAdNetworkInfo
import com.amazon.device.ads.MRAIDPolicy
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.ads.MaxAdView
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder
import com.applovin.sdk.AppLovinMediationProvider
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkConfiguration
import com.facebook.ads.AdSettings
import com.facebook.ads.AudienceNetworkAds
import com.google.firebase.analytics.FirebaseAnalytics
import com.unity3d.player.UnityPlayer
import retrofit2.Retrofit
import rewards.money.bowling.game.us.R

/**
 * A process-wide singleton, so its fields outlive any single activity until clear() resets them.
 */
object BelmeFenManager {

    /**
     * The ad managers are built with an activity and stay referenced by this singleton until
     * clear() destroys and nulls them.
     */
    @SuppressLint("StaticFieldLeak")
    private var nativeAd: CustomNativeAdManager? = null
    @SuppressLint("StaticFieldLeak")
    private var interstitialAd: AdCoordinator? = null
    @SuppressLint("StaticFieldLeak")
    private var rewardedAd: RewardedAdManager? = null

    @SuppressLint("StaticFieldLeak")
    private var bannerAd: BannerAdView? = null

    /**
     * Read by all three listeners; most of their activity-scoped work sits inside activity?.let
     * and is skipped while this is null.
     */
    private var activity: MainPageV4Activity? = null
    private var retrofit: Retrofit? = null
    private var analytics: FirebaseAnalytics? = null
    /**
     * These defaults match the V3 ids; configureAdUnits overwrites them for the matching variant
     * and keeps them when no variant flag matches.
     */
    private var interstitialUnitIdPrimary: String = "MAX_INTERSTITIAL_PRIMARY_ID_V3"
    private var interstitialUnitIdSecondary: String = "MAX_INTERSTITIAL_SECONDARY_ID_V3"
    private var bannerUnitId: String = "MAX_BANNER_ID_V3"
    private var rewardedUnitId: String = "MAX_REWARDED_ID_V3"
    private var nativeUnitId: String = "MAX_NATIVE_ID_DEFAULT"
    /**
     * Stays null for variants 11 to 22 and when no variant matches, which makes init skip Amazon
     * registration.
     */
    private var amazonAppKey: String? = null
    /**
     * Only variant 12 assigns these three; they become the native, MREC and banner units of the
     * interstitial coordinator and stay null otherwise.
     */
    private var interstitialUnitIdExtra: String? = null
    private var interstitialUnitIdThird: String? = null
    private var interstitialUnitIdFourth: String? = null
    /**
     * Show ordinal supplied by the caller through onInterstitialShown; the interstitial listener
     * includes it in every display and click log.
     */
    private var adsShownCount = 0

    /**
     * A single mutable instance: getAdsData refreshes its loaded-ad fields in place and returns
     * this same object, so every caller shares it.
     */
    private val adsData = AdsData()

    /**
     * Ad prices in CPM (revenue times 1000). The shown list is a rolling history, while the loaded
     * fields are overwritten on each getAdsData call.
     */
    data class AdsData(
        val shownInterstitialCpmList: ArrayList<Double> = ArrayList(),
        var loadedInterstitialCount: Int = 0,
        var loadedInterstitialPriceSumCpm: Double = 0.0,
        var loadedInterstitialBestPriceCpm: Double = 0.0,
        var loadedRewardedVideoBestPriceCpm: Double = 0.0,
    ) {
        fun addInterstitialCpm(cpm: Double) {
            shownInterstitialCpmList.add(cpm)
            // Keeps at most the ten most recent values: adding an 11th removes index 0, so a list
            // a..j plus k becomes b..k.
            if (shownInterstitialCpmList.size > 10) {
                shownInterstitialCpmList.removeAt(0)
            }
        }
    }

    fun getActivity(): MainPageV4Activity? = activity

    fun setActivity(activity: MainPageV4Activity?) {
        this.activity = activity
    }

    fun showAppOpenAd(activity: Activity) {
        Log.d("BelmeFenManager", "showAppOpenAdIfAvailable")
    }

    /**
     * Both report false before setupAds has created the managers and after clear().
     */
    fun isInterstitialReady(): Boolean = interstitialAd?.isAnyAdReady() ?: false
    fun isRewardedReady(): Boolean = rewardedAd?.isReady() ?: false

    /**
     * Null until setupAds creates the native manager; after that it returns whatever view that
     * manager currently holds.
     */
    fun getNativeAdView(): MaxNativeAdView? = nativeAd?.getAdView()

    fun loadNativeAd() {
        nativeAd?.reloadAd()
    }

    /**
     * Checks the variant flags in a fixed order and applies only the first match, so if several
     * flags were true the earliest branch wins. Fields a branch does not assign keep their
     * previous value: variants 1 and 2 leave nativeUnitId at its default, and variants 11 to 22
     * leave amazonAppKey null.
     */
    private fun configureAdUnits() {
        if (GameFlags.isVariant1()) {
            interstitialUnitIdPrimary = "MAX_INTERSTITIAL_PRIMARY_ID_V1"
            interstitialUnitIdSecondary = "MAX_INTERSTITIAL_SECONDARY_ID_V1"
            bannerUnitId = "MAX_BANNER_ID_V1"
            rewardedUnitId = "MAX_REWARDED_ID_V1"
            amazonAppKey = "AMAZON_APP_KEY_V1"
        } else if (GameFlags.isVariant2()) {
            interstitialUnitIdPrimary = "MAX_INTERSTITIAL_PRIMARY_ID_V2"
            interstitialUnitIdSecondary = "MAX_INTERSTITIAL_SECONDARY_ID_V2"
            bannerUnitId = "MAX_BANNER_ID_V2"
            rewardedUnitId = "MAX_REWARDED_ID_V2"
            amazonAppKey = "AMAZON_APP_KEY_V2"
        } else if (GameFlags.isVariant3()) {
            interstitialUnitIdPrimary = "MAX_INTERSTITIAL_PRIMARY_ID_V3"
            interstitialUnitIdSecondary = "MAX_INTERSTITIAL_SECONDARY_ID_V3"
            bannerUnitId = "MAX_BANNER_ID_V3"
            rewardedUnitId = "MAX_REWARDED_ID_V3"
            nativeUnitId = ""
            amazonAppKey = "AMAZON_APP_KEY_V3"
        } else if (GameFlags.isVariant4()) {
            interstitialUnitIdPrimary = "MAX_INTERSTITIAL_PRIMARY_ID_V4"
            interstitialUnitIdSecondary = "MAX_INTERSTITIAL_SECONDARY_ID_V4"
            bannerUnitId = "MAX_BANNER_ID_V4"
            rewardedUnitId = "MAX_REWARDED_ID_V4"
            nativeUnitId = ""
            amazonAppKey = "AMAZON_APP_KEY_V4"
        } else if (GameFlags.isVariant5()) {
            interstitialUnitIdPrimary = "MAX_INTERSTITIAL_PRIMARY_ID_V5"
            interstitialUnitIdSecondary = "MAX_INTERSTITIAL_SECONDARY_ID_V5"
            bannerUnitId = "MAX_BANNER_ID_V5"
            rewardedUnitId = "MAX_REWARDED_ID_V5"
            nativeUnitId = ""
            amazonAppKey = "AMAZON_APP_KEY_V5"
        } else if (GameFlags.isVariant6()) {
            interstitialUnitIdPrimary = "MAX_INTERSTITIAL_PRIMARY_ID_V6"
            interstitialUnitIdSecondary = "MAX_INTERSTITIAL_SECONDARY_ID_V6"
            bannerUnitId = "MAX_BANNER_ID_V6"
            rewardedUnitId = "MAX_REWARDED_ID_V6"
            nativeUnitId = ""
            amazonAppKey = "AMAZON_APP_KEY_V6"
        } else if (GameFlags.isVariant7()) {
            interstitialUnitIdPrimary = "MAX_INTERSTITIAL_PRIMARY_ID_V7"
            interstitialUnitIdSecondary = "MAX_INTERSTITIAL_SECONDARY_ID_V7"
            bannerUnitId = "MAX_BANNER_ID_V7"
            rewardedUnitId = "MAX_REWARDED_ID_V7"
            nativeUnitId = ""
            amazonAppKey = "AMAZON_APP_KEY_V7"
        } else if (GameFlags.isVariant8()) {
            interstitialUnitIdPrimary = "MAX_INTERSTITIAL_PRIMARY_ID_V8"
            interstitialUnitIdSecondary = "MAX_INTERSTITIAL_SECONDARY_ID_V8"
            bannerUnitId = "MAX_BANNER_ID_V8"
            rewardedUnitId = "MAX_REWARDED_ID_V8"
            nativeUnitId = ""
            amazonAppKey = "AMAZON_APP_KEY_V8"
        } else if (GameFlags.isVariant9()) {
            interstitialUnitIdPrimary = "MAX_INTERSTITIAL_PRIMARY_ID_V9"
            interstitialUnitIdSecondary = "MAX_INTERSTITIAL_SECONDARY_ID_V9"
            bannerUnitId = "MAX_BANNER_ID_V9"
            rewardedUnitId = "MAX_REWARDED_ID_V9"
            nativeUnitId = ""
            amazonAppKey = "AMAZON_APP_KEY_V9"
        } else if (GameFlags.isVariant10()) {
            interstitialUnitIdPrimary = "MAX_INTERSTITIAL_PRIMARY_ID_V10"
            interstitialUnitIdSecondary = "MAX_INTERSTITIAL_SECONDARY_ID_V10"
            bannerUnitId = "MAX_BANNER_ID_V10"
            rewardedUnitId = "MAX_REWARDED_ID_V10"
            nativeUnitId = "MAX_NATIVE_ID_V10"
            amazonAppKey = "AMAZON_APP_KEY_V10"
            
            // Special variant: replace one ad unit
            if (GameFlags.isSpecialVariant()) {
                // Applied after the V10 assignments, so the secondary interstitial and the other
                // V10 units are kept.
                interstitialUnitIdPrimary = "MAX_INTERSTITIAL_PRIMARY_ID_V10_SPECIAL"
            }
        } else if (GameFlags.isVariant11()) {
            interstitialUnitIdPrimary = "MAX_INTERSTITIAL_PRIMARY_ID_V11"
            interstitialUnitIdSecondary = "MAX_INTERSTITIAL_SECONDARY_ID_V11"
            rewardedUnitId = "MAX_REWARDED_ID_V11"
            bannerUnitId = "MAX_BANNER_ID_V11"
            nativeUnitId = ""
        } else if (GameFlags.isVariant12()) {
            interstitialUnitIdPrimary = "MAX_INTERSTITIAL_PRIMARY_ID_V12"
            interstitialUnitIdSecondary = "MAX_INTERSTITIAL_SECONDARY_ID_V12"
            interstitialUnitIdExtra = "MAX_INTERSTITIAL_EXTRA_ID_V12"
            interstitialUnitIdThird = "MAX_INTERSTITIAL_THIRD_ID_V12"
            interstitialUnitIdFourth = "MAX_INTERSTITIAL_FOURTH_ID_V12"
            rewardedUnitId = "MAX_REWARDED_ID_V12"
            bannerUnitId = "MAX_BANNER_ID_V12"
            nativeUnitId = ""
        } else if (GameFlags.isVariant13()) {
            interstitialUnitIdPrimary = "MAX_INTERSTITIAL_PRIMARY_ID_V13"
            // Variants 13 to 22 still pass this as the second entry of the interstitial unit list
            // in setupAds.
            interstitialUnitIdSecondary = ""
            bannerUnitId = "MAX_BANNER_ID_V13"
            rewardedUnitId = "MAX_REWARDED_ID_V13"
            nativeUnitId = ""
        } else if (GameFlags.isVariant14()) {
            interstitialUnitIdPrimary = "MAX_INTERSTITIAL_PRIMARY_ID_V14"
            interstitialUnitIdSecondary = ""
            bannerUnitId = "MAX_BANNER_ID_V14"
            rewardedUnitId = "MAX_REWARDED_ID_V14"
            nativeUnitId = ""
        } else if (GameFlags.isVariant15()) {
            interstitialUnitIdPrimary = "MAX_INTERSTITIAL_PRIMARY_ID_V15"
            interstitialUnitIdSecondary = ""
            bannerUnitId = "MAX_BANNER_ID_V15"
            rewardedUnitId = "MAX_REWARDED_ID_V15"
            nativeUnitId = ""
        } else if (GameFlags.isVariant16()) {
            interstitialUnitIdPrimary = "MAX_INTERSTITIAL_PRIMARY_ID_V16"
            interstitialUnitIdSecondary = ""
            bannerUnitId = "MAX_BANNER_ID_V16"
            rewardedUnitId = "MAX_REWARDED_ID_V16"
            nativeUnitId = ""
        } else if (GameFlags.isVariant17()) {
            interstitialUnitIdPrimary = "MAX_INTERSTITIAL_PRIMARY_ID_V17"
            interstitialUnitIdSecondary = ""
            bannerUnitId = "MAX_BANNER_ID_V17"
            rewardedUnitId = "MAX_REWARDED_ID_V17"
            nativeUnitId = ""
        } else if (GameFlags.isVariant18()) {
            interstitialUnitIdPrimary = "MAX_INTERSTITIAL_PRIMARY_ID_V18"
            interstitialUnitIdSecondary = ""
            bannerUnitId = "MAX_BANNER_ID_V18"
            rewardedUnitId = "MAX_REWARDED_ID_V18"
            nativeUnitId = ""
        } else if (GameFlags.isVariant19()) {
            interstitialUnitIdPrimary = "MAX_INTERSTITIAL_PRIMARY_ID_V19"
            interstitialUnitIdSecondary = ""
            bannerUnitId = "MAX_BANNER_ID_V19"
            rewardedUnitId = "MAX_REWARDED_ID_V19"
            nativeUnitId = ""
        } else if (GameFlags.isVariant20()) {
            interstitialUnitIdPrimary = "MAX_INTERSTITIAL_PRIMARY_ID_V20"
            interstitialUnitIdSecondary = ""
            bannerUnitId = "MAX_BANNER_ID_V20"
            rewardedUnitId = "MAX_REWARDED_ID_V20"
            nativeUnitId = ""
        } else if (GameFlags.isVariant21()) {
            interstitialUnitIdPrimary = "MAX_INTERSTITIAL_PRIMARY_ID_V21"
            interstitialUnitIdSecondary = ""
            bannerUnitId = "MAX_BANNER_ID_V21"
            rewardedUnitId = "MAX_REWARDED_ID_V21"
            nativeUnitId = ""
        } else if (GameFlags.isVariant22()) {
            interstitialUnitIdPrimary = "MAX_INTERSTITIAL_PRIMARY_ID_V22"
            interstitialUnitIdSecondary = ""
            bannerUnitId = "MAX_BANNER_ID_V22"
            rewardedUnitId = "MAX_REWARDED_ID_V22"
            nativeUnitId = ""
        }
    }

    /**
     * The Retrofit reference is captured here once and reused by the listeners, so the activity
     * must be able to supply it at this point. Unit ids are chosen first so the Amazon key check
     * below and the later setupAds callback see this variant's values. No ad manager is created
     * here; they appear only when the AppLovin callback runs setupAds.
     */
    fun init(activity: MainPageV4Activity, analytics: FirebaseAnalytics) {
        configureAdUnits()
        
        this.activity = activity
        this.retrofit = activity.getRetrofit()
        this.analytics = analytics

        // Audience Network settings are applied before its initialize call on the next line.
        AdSettings.setDataProcessingOptions(arrayOf())
        AudienceNetworkAds.initialize(activity)
        
        amazonAppKey?.let { key ->
            AdRegistration.getInstance(key, activity)
            // Declares MAX as the mediation network for Amazon and sets the supported MRAID
            // versions and a custom MRAID policy.
            AdRegistration.setAdNetworkInfo(DTBAdNetworkInfo(DTBAdNetwork.MAX))
            AdRegistration.setMRAIDSupportedVersions(arrayOf("1.0", "2.0", "3.0"))
            AdRegistration.setMRAIDPolicy(MRAIDPolicy.CUSTOM)
        }
        val settings = AppLovinSdk.getInstance(activity).settings
        // Joins the banner, rewarded and interstitial format labels into one comma-separated
        // string for the disable_auto_retry_ad_formats extra parameter.
        val noAutoRetryFormats = MaxAdFormat.BANNER.label + ", " + MaxAdFormat.REWARDED.label + " ," + MaxAdFormat.INTERSTITIAL.label
        settings.setExtraParameter("disable_auto_retry_ad_formats", noAutoRetryFormats)

        AppLovinSdk.getInstance(activity).setMediationProvider(AppLovinMediationProvider.MAX)
        // setupAds runs inside the initialization callback, so the ad managers are built only
        // after the SDK hands back its configuration.
        AppLovinSdk.getInstance(activity).initializeSdk { appLovinSdkConfiguration ->
            setupAds(activity, appLovinSdkConfiguration)
        }
        AppLovinSdk.getInstance(activity).settings.setExtraParameter("disable_auto_retry_ad_formats", noAutoRetryFormats)
    }

    /**
     * When the stored ad flag says no ads should be shown, nothing is initialized and every ad
     * field stays null, so the other public methods have no effect.
     */
    fun initIfAdsAllowed(activity: MainPageV4Activity, analytics: FirebaseAnalytics) {
        if (FenneTiaSharedPreferences.getShouldShowAdNew(activity)) {
            init(activity, analytics)
        } else {
            Log.d("BelmeFenManager", "Not init BelmeFen because no need to show ads")
        }
    }

    /**
     * Remote config supplies the tuning values, with the third argument as fallback: a 5 second
     * interstitial countdown and a 50 dp close button when no remote value exists. Managers are
     * created in the order interstitial, rewarded, optional web rewarded, banner, native, and the
     * banner is attached to the activity last, once bannerAd exists.
     */
    private fun setupAds(activity: MainPageV4Activity, appLovinSdkConfiguration: AppLovinSdkConfiguration) {
        val countdownSeconds = FenneTiaSharedPreferences.getRemoteConfig(this.activity, "remote_interstitial_countdown_time", 5)
        val closeButtonDp = FenneTiaSharedPreferences.getRemoteConfig(this.activity, "remote_interstitial_cancel_button_dp", 50)
        val preloadRemindText = activity.getString(R.string.preload_ads_remind_text)
        // Any remote value other than 0 turns this on; the default 1 leaves it on.
        val isCloseButtonFirst = FenneTiaSharedPreferences.getRemoteConfig(activity, "show_interstitial_close_button_if_available", 1) != 0
        
        // The primary and secondary ids always form a two-element list here, whatever the variant
        // assigned to the secondary id.
        interstitialAd = AdCoordinator(
            activity = activity,
            interstitialAdUnitIds = listOf(interstitialUnitIdPrimary, interstitialUnitIdSecondary),
            nativeAdUnitId = interstitialUnitIdExtra,
            mrecAdUnitId = interstitialUnitIdThird,
            bannerAdUnitId = interstitialUnitIdFourth,
            countdownSeconds = countdownSeconds,
            closeButtonDp = closeButtonDp,
            preloadToast = preloadRemindText,
            isCloseButtonFirst = isCloseButtonFirst,
            listener = interstitialListener
        )
        
        // Only one rewarded unit is configured; the web-based fallback is attached to this manager
        // just below when enabled.
        rewardedAd = RewardedAdManager(
            activity = activity,
            unitIds = listOf(rewardedUnitId),
            listener = rewardedListener
        )
        
        // initWebBasedRv is called on the manager created just above, so this block must stay
        // after the RewardedAdManager construction.
        if (shouldInitWebBasedRv(activity)) {
            // Only a remote value of exactly 1 enables the refresh interval; the default 0 leaves
            // it off. The loading timeout, retry count and refresh wait fall back to 32 seconds,
            // 30 and 32 seconds.
            val useRefreshInterval = FenneTiaSharedPreferences.getRemoteConfig(activity, "belmefen_web_rv_use_refresh_interval", 0) == 1
            val loadingTimeoutSeconds = FenneTiaSharedPreferences.getRemoteConfig(activity, "belmefen_web_rv_loading_timeout_sec", 32)
            val maxRetryCount = FenneTiaSharedPreferences.getRemoteConfig(activity, "belmefen_web_rv_max_retry_count", 30)
            val refreshWaitTimeSeconds = FenneTiaSharedPreferences.getRemoteConfig(activity, "belmefen_web_rv_refresh_wait_time_sec", 32)
            Log.d("BelmeFenManager", "WebBasedRv, $useRefreshInterval, $loadingTimeoutSeconds, $maxRetryCount, $refreshWaitTimeSeconds")
            rewardedAd?.initWebBasedRv(
                urls = getWebRvUrls(activity),
                container = activity.findViewById(R.id.uiWebBasedRvContainer),
                useRefreshInterval = useRefreshInterval,
                loadingTimeoutSeconds = loadingTimeoutSeconds,
                maxRetryCount = maxRetryCount,
                refreshWaitTimeSeconds = refreshWaitTimeSeconds
            )
        }
        
        // Uses the stored activity rather than the parameter; when reached through init they are
        // the same object unless setActivity replaced it in between.
        bannerAd = BannerAdView(
            activity = this.activity,
            adUnitId = bannerUnitId,
            listener = bannerListener
        )
        
        // Maps the native ad's title, body, advertiser, icon, media and call-to-action onto views
        // of the belmefen_native_as_interstitial layout.
        val nativeAdViewBinder = MaxNativeAdViewBinder.Builder(R.layout.belmefen_native_as_interstitial)
            .setTitleTextViewId(R.id.ads_native_title_tv)
            .setBodyTextViewId(R.id.ads_native_text_tv)
            .setAdvertiserTextViewId(R.id.ads_native_advertiser_tv)
            .setIconImageViewId(R.id.ads_native_icon)
            .setMediaContentViewGroupId(R.id.ads_native_main_iv)
            .setCallToActionButtonId(R.id.ads_native_action_tv)
            .build()
        
        // No listener is attached, so native load events are not reported here; the view is
        // fetched through getNativeAdView and reloaded through loadNativeAd.
        nativeAd = CustomNativeAdManager(
            activity = this.activity,
            adUnitId = nativeUnitId,
            adListener = null,
            maxNativeAdViewBinder = nativeAdViewBinder
        )
        
        // Add banner view to activity
        this.activity?.addBannerView()
    }

    /**
     * Returns false straight away when the package spin.coin.game is installed; otherwise all
     * three must hold: the build flag, the stored ad permission, and the remote
     * enable_web_based_rv switch, which defaults to on.
     */
    private fun shouldInitWebBasedRv(activity: MainPageV4Activity): Boolean {
        return if (AdUtils.isInstalled(activity, "spin.coin.game")) {
            Log.d("BelmeFenManager", "No need to init WebBasedRv because HT installed")
            false
        } else {
            GameFlags.isWebBasedRvEnabled()
                    && FenneTiaSharedPreferences.getShouldShowAdNew(activity)
                    && FenneTiaSharedPreferences.getRemoteConfig(activity, "enable_web_based_rv", 1) != 0
        }
    }
    /**
     * Reads a comma-joined list from remote config, defaulting to the four built-in entries joined
     * the same way, then splits on commas and trims each item. So "a, b" yields [a, b], and a
     * remote string without a comma yields a single entry.
     */
    fun getWebRvUrls(context: Context): List<String> {
        return FenneTiaSharedPreferences.getRemoteString(context, "belmefen_web_rv_url_list", listOf(
            "webgames.example/games/rv.html?adUnit=/AD_MANAGER_NETWORK_CODE/web/gamejpwebrv003",
            "webgames.example/games/rv.html?adUnit=/AD_MANAGER_NETWORK_CODE/web/gamejpwebrv001",
            "webgames.example/games/rv.html?adUnit=/AD_MANAGER_NETWORK_CODE/web/gamejpwebrvbf1",
            "webgames.example/games/rv.html?adUnit=/AD_MANAGER_NETWORK_CODE/web/gamejpwebrvbf2"
        ).joinToString(", ")).split(",").map { it.trim() }
    }

    /**
     * The CPM added to the rolling history is the best loaded interstitial revenue times 1000,
     * read before showBestAd is called; a max revenue of 0.0025 records 2.5. Going through
     * getAdsData also refreshes the loaded-ad fields as a side effect.
     */
    fun onInterstitialShown(adsShownCount: Int) {
        this.adsShownCount = adsShownCount
        getAdsData().addInterstitialCpm((interstitialAd?.getMaxRevenue() ?: 0.0) * 1000)
        interstitialAd?.showBestAd()
    }

    fun loadRewardedAd() {
        rewardedAd?.loadAd()
    }

    fun showRewardedAd() {
        rewardedAd?.showAd()
    }

    fun pauseBannerAd() {
        bannerAd?.pauseAutoRefresh()
    }

    fun resumeBannerAd() {
        bannerAd?.startAutoRefresh()
    }

    /**
     * Each call overwrites the loaded-ad fields from the live managers, converting revenue to CPM;
     * with no managers every value becomes 0. For example, a total loaded revenue of 0.004 gives
     * loadedInterstitialPriceSumCpm 4.0.
     */
    fun getAdsData(): AdsData {
        adsData.loadedInterstitialCount = interstitialAd?.getReadyAdCount() ?: 0
        adsData.loadedInterstitialPriceSumCpm = (interstitialAd?.getTotalRevenue() ?: 0.0) * 1000
        adsData.loadedInterstitialBestPriceCpm = (interstitialAd?.getMaxRevenue() ?: 0.0) * 1000
        adsData.loadedRewardedVideoBestPriceCpm = (rewardedAd?.getRevenue() ?: 0.0) * 1000
        return adsData
    }

    /**
     * Object properties are initialized when BelmeFenManager is first accessed, so this listener
     * already exists when setupAds hands it to AdCoordinator.
     */
    private val interstitialListener = object : MaxAdListener {
        override fun onAdDisplayed(ad: MaxAd) {
            // Negative revenue is clamped to 0 before the CPM conversion: revenue 0.0012 gives
            // 1.2, and -1.0 gives 0.
            val cpm = (if (ad.revenue < 0) 0.0 else ad.revenue).times(1000).toFloat()
            val network = ad.networkName
            val unitId = ad.adUnitId
            
            // The logs, preference updates and Unity message need the activity and are skipped
            // when it is null; the revenue save after this block runs regardless and uses the raw,
            // unclamped revenue.
            activity?.let { activity ->
                AdLogger.logInterstitialDisplayed(activity, adsShownCount, unitId, cpm, network)
                FenneTiaSharedPreferences.setInterstitialDisplayCount(activity, 1)
                FenneTiaSharedPreferences.setInterstitialLastRevenue(activity, cpm)
                
                // Same call as in onAdClicked, except this passes 0 where the click path passes 1.
                RewardedVideoBackInterstitialLogControl.logBackInterstitial(
                    activity, 
                    retrofit, 
                    null, 
                    null, 
                    adsShownCount, 
                    0, 
                    unitId, 
                    cpm, 
                    network
                )
                
                // Tells the Unity object FunctionCaller that an interstitial was displayed.
                UnityPlayer.UnitySendMessage("FunctionCaller", "onInterstitialDisplayed", "")
            }
            FenneTiaSharedPreferences.saveAdRevenue(activity, ad.revenue.toFloat(), false)
        }

        // Closing the ad resumes the game on the Unity side and then asks it to check game status,
        // in that order.
        override fun onAdHidden(ad: MaxAd) {
            UnityPlayer.UnitySendMessage("FunctionCaller", "gameResume", "")
            UnityPlayer.UnitySendMessage("FunctionCaller", "checkGameStatus", "")
        }

        override fun onAdClicked(ad: MaxAd) {
            val adUnitId = ad.adUnitId
            val cpm = (if (ad.revenue < 0) 0.0 else ad.revenue).times(1000).toFloat()
            val network = ad.networkName
            
            // Both Firebase click events go out on every click, before any day-specific counting.
            analytics?.logEvent("click_interstitial", Bundle())
            analytics?.logEvent("uac_click_interstitial", Bundle())

            activity?.facebookLog("uac_click_interstitial")

            // Handle day-specific click counting
            activity?.let { activity ->
                if (activity.isDayAfterRegister(1)) {
                    val clickCount: Int = FenneTiaSharedPreferences.getDay1InterstitialClickTimes(activity) + 1
                    FenneTiaSharedPreferences.setDay1InterstitialClickTimes(activity, clickCount)
                    val count = FenneTiaSharedPreferences.getDay1InterstitialClickTimes(activity)
                    
                    if (count % 2 == 0 && count <= 30) {
                        analytics?.logEvent("uac_day_1_click_interstitial_$count", Bundle())
                    }
                    if (count == 4 || count == 10) {
                        activity.facebookLog("uac_day_1_click_interstitial_$count")
                    }
                }
                
                // Day 3 uses the same even-count Firebase rule, with Facebook milestones at 4, 10,
                // 20 and 30.
                if (activity.isDayAfterRegister(3)) {
                    val clickCount: Int = FenneTiaSharedPreferences.getDay3InterstitialClickTimes(activity) + 1
                    FenneTiaSharedPreferences.setDay3InterstitialClickTimes(activity, clickCount)
                    val count = FenneTiaSharedPreferences.getDay3InterstitialClickTimes(activity)
                    
                    if (count % 2 == 0 && count <= 30) {
                        analytics?.logEvent("uac_day_3_click_interstitial_$count", Bundle())
                    }
                    if (count == 4 || count == 10 || count == 20 || count == 30) {
                        activity.facebookLog("uac_day_3_click_interstitial_$count")
                    }
                }
                
                if (activity.isDayAfterRegister(7)) {
                    val clickCount: Int = FenneTiaSharedPreferences.getDay7InterstitialClickTimes(activity) + 1
                    FenneTiaSharedPreferences.setDay7InterstitialClickTimes(activity, clickCount)
                    val count = FenneTiaSharedPreferences.getDay7InterstitialClickTimes(activity)
                    
                    if (count % 2 == 0 && count <= 30) {
                        analytics?.logEvent("uac_day_7_click_interstitial_$count", Bundle())
                    }
                    // Day 7 sends Facebook events only at 10, 20 and 30.
                    if (count % 10 == 0 && count <= 30) {
                        activity.facebookLog("uac_day_7_click_interstitial_$count")
                    }
                }
            }

            // The lifetime counter sits outside the activity block, so it is updated on every
            // click. Firebase milestones fire at 5, 10, ..., 100 and Facebook ones at 10 and 20; a
            // 15th click logs only uac_total_click_interstitial_15.
            FenneTiaSharedPreferences.setTotalInterstitialClickTimes(activity, FenneTiaSharedPreferences.getTotalInterstitialClickTimes(activity) + 1)
            val totalCount = FenneTiaSharedPreferences.getTotalInterstitialClickTimes(activity)

            if (totalCount % 5 == 0 && totalCount <= 100) {
                analytics?.logEvent("uac_total_click_interstitial_$totalCount", Bundle())
            }
            if (totalCount % 10 == 0 && totalCount <= 20) {
                activity?.facebookLog("uac_total_click_interstitial_$totalCount")
            }
            
            // Sent on every click, with 1 where the display path passes 0.
            RewardedVideoBackInterstitialLogControl.logBackInterstitial(
                activity, 
                retrofit, 
                null, 
                null, 
                adsShownCount, 
                1, 
                adUnitId, 
                cpm, 
                network
            )
        }

        override fun onAdLoadFailed(adUnitId: String, error: MaxError) {}
        override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {}
        override fun onAdLoaded(ad: MaxAd) {}
    }

    /**
     * Rewards come from two sources, onUserRewarded for MAX videos and onWebRvResult for the
     * web-based fallback; both end in QuizGetRewardControl.requestReward with a
     * RewardCompleteAction callback.
     */
    private val rewardedListener = object : RewardedAdListener {
        override fun onAdDisplayed(ad: MaxAd) {}
        override fun onAdHidden(ad: MaxAd) {}
        override fun onUserRewarded(ad: MaxAd, reward: MaxReward) {
            // Revenue is saved before the activity check and uses the raw ad revenue.
            FenneTiaSharedPreferences.saveAdRevenue(activity, ad.revenue.toFloat(), false)
            activity?.let { activity ->
                activity.updateUnityRvStatus()
                // Wraps the activity so the reward request can later call completeRewardedVideo on
                // it.
                val markRefresh: () -> Unit = RewardCompleteAction(activity)
                val retrofit = activity.getRetrofit()
                val currentRvType = UnityManager.getVidType()
                // The amount sent with the reward request is passed through
                // AdUtils.convertRevenue, while the Facebook purchase and the UAC value below use
                // the raw revenue.
                val amount = AdUtils.convertRevenue(ad.revenue).toFloat()
                val network = ad.networkName
                QuizGetRewardControl.requestReward(activity, retrofit, null, markRefresh, currentRvType, amount, network)
                
                activity.facebookLog("uac_complete_rewarded_video")
                val params = Bundle()
                params.putString("ad_type", "rewarded_video")
                activity.facebookLog("AdImpression", params)
                activity.facebookLogPurchase(ad.revenue.toFloat(), params)
                
                activity.logUserValueForUAC(ad.revenue.toFloat())
            }
        }

        override fun onRewardedVideoStarted(ad: MaxAd) {}
        override fun onRewardedVideoCompleted(ad: MaxAd) {}
        override fun onAdClicked(ad: MaxAd) {}
        override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {}
        override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
            // Variant 13 does not refresh the Unity status when a load fails; every other variant
            // does.
            if (!GameFlags.isVariant13()) {
                activity?.updateUnityRvStatus()
            }
        }
        override fun onAdLoaded(ad: MaxAd) {
            activity?.updateUnityRvStatus()
        }

        // Only a true result grants a reward, and that work is posted with runOnUiThread. The
        // amount is fixed at 0 and the network is labelled WebBasedRv; unlike the MAX path, no
        // revenue is saved and nothing is logged to Facebook.
        override fun onWebRvResult(result: Boolean) {
            if (result) {
                activity?.let { activity ->
                    activity.runOnUiThread {
                        activity.updateUnityRvStatus()
                        val markRefresh: () -> Unit = RewardCompleteAction(activity)
                        val retrofit = activity.getRetrofit()
                        val currentRvType = UnityManager.getVidType()
                        val amount = 0.0f
                        val network = "WebBasedRv"
                        QuizGetRewardControl.requestReward(activity, retrofit, null, markRefresh, currentRvType, amount, network)
                    }
                }
            }
        }

        override fun onWebRvRetry() {}
        // A web refresh only updates the Unity status; retries are ignored.
        override fun onWebRvRefresh() {
            activity?.updateUnityRvStatus()
        }
    }

    /**
     * Only load outcomes are handled: failures are logged, and successful loads are logged and,
     * when banner logging is enabled, saved and reported to the server.
     */
    private val bannerListener = object : MaxAdViewAdListener {
        override fun onAdDisplayed(ad: MaxAd) {}
        override fun onAdHidden(ad: MaxAd) {}
        override fun onAdClicked(ad: MaxAd) {}
        override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
            Log.d("BelmeFenLog", "Banner Load Fail $error")
        }

        override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {}
        override fun onAdLoaded(ad: MaxAd) {
            val adUnitId = "${ad.adUnitId}"
            val networkName = "${ad.networkName}"
            val placement = "${ad.networkPlacement}"
            // CPM is formatted to three decimals for the log, so revenue 0.00045 prints as 0.450.
            val cpm = String.format("%.3f", 1000 * ad.revenue)
            Log.d("BelmeFenLog", "Banner Loaded => AdUnit: $adUnitId, Network: $networkName, Placement: $placement, CPM: $cpm")
            
            if (GameFlags.isBannerLogEnabled()) {
                FenneTiaSharedPreferences.saveAdRevenue(activity, ad.revenue.toFloat(), false)
                // The server report needs the Retrofit captured in init and is skipped without it;
                // the revenue save above runs either way.
                retrofit?.let { retrofit ->
                    val convertedRevenue = AdUtils.convertRevenue(ad.revenue).toFloat()
                    BannerLogControl.start(retrofit, null, null, convertedRevenue)
                }
            }
        }
        override fun onAdExpanded(ad: MaxAd) {}
        override fun onAdCollapsed(ad: MaxAd) {}
    }

    /**
     * Drops the shared references, then destroys each ad manager and nulls it, so later calls
     * through the null-safe fields do nothing until init runs again. adsData, adsShownCount and
     * the unit ids are not reset.
     */
    fun clear() {
        activity = null
        retrofit = null
        analytics = null
        interstitialAd?.destroy()
        bannerAd?.destroy()
        rewardedAd?.destroy()
        nativeAd?.destroy()
        interstitialAd = null
        bannerAd = null
        rewardedAd = null
        nativeAd = null
    }

    /**
     * Null until setupAds has created the banner manager, and again after clear().
     */
    fun getBannerAdView(): MaxAdView? = bannerAd?.getAdView()
}
