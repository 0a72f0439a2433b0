/*
 * Serves a Google Play Services native ad through a mediation banner slot by rendering it into a
 * view that is handed back as the banner. loadBanner picks an ad unit id from the server extras,
 * records the price and backfill values, and starts the load on a reusable native ad object. That
 * object reports to the inner listener, which copies those values into static fields on the main
 * page activity, builds the view from a fixed layout and passes it to the banner listener.
 * onInvalidate clears the banner listener and destroys the native ad, and the callbacks check for
 * a missing listener before reporting.
 */
package com.mopub.nativeads;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import app.free.fun.lucky.game.R;
import app.free.fun.lucky.game.sdk.FenneTiaSharedPreferences;
import app.free.fun.lucky.game.sdk.MainPageV4Activity;
import app.free.fun.lucky.game.sdk.Native;

import com.mopub.mobileads.CustomEventBanner;
import com.mopub.mobileads.MoPubErrorCode;

import java.util.Map;

public class FenneTiaGooglePlayServicesNativeAsBannerV2 extends CustomEventBanner {
    protected static final String TAG = "AdMobNativeAsBanner";
    public static final String AD_UNIT_ID_KEY = "adUnitID";
    private static final String KEY_EXTRA_PRICE_CPM = "price_cpm";
    private static final String KEY_EXTRA_BACKFILL = "backfill";

    private CustomEventBannerListener mBannerListener;
    private FenneTiaGooglePlayServicesNative.GooglePlayServicesNativeAd mNativeAd;
    private Context mContext;
    private NativeAdListener mCustomEventNativeListener;
    private View mView;

    private float mPriceCPM;
    private boolean mBackfill;

    @Override
    protected void loadBanner(Context context, final CustomEventBannerListener bannerListener, Map<String, Object> localExtras, final Map<String, String> serverExtras) {
        Log.d(TAG, "loadNativeAsBanner");
        mContext = context;
        mBannerListener = bannerListener;

        // The inner listener is built once per adapter instance and reused on later loads; its
        // callbacks are left empty and are only passed on to the renderer.
        if (mCustomEventNativeListener == null) {
            mCustomEventNativeListener = new NativeAdListener();
            mCustomEventNativeListener.setNativeAdsListener(new Native.NativeAdsListener() {
                @Override
                public void onLoaded() {
                    // Inner ad loaded don`t do anything here
                }

                @Override
                public void onFailed() {
                    // Inner ad failed don`t do anything here
                }

                @Override
                public void onClick() {
                    // Inner ad click don`t do anything here
                }

                @Override
                public void onAdmobVideoEnd() {
                    // Inner ad Admob Video End don`t do anything here
                }

                @Override
                public void hasAdmobVideo(boolean hasVideo) {
                    // Inner ad hasAdmobVideo don`t do anything here
                }
            });
        }
        // A key equal to the current application id takes priority over adUnitID, so an entry for
        // this app wins over the shared id. If neither key is present, the load fails as a
        // configuration error and nothing is requested.
        String applicationId = FenneTiaSharedPreferences.getCurrentApplicationId(context);
        String adUnitId = "";
        if (serverExtras.containsKey(applicationId)){
            adUnitId = serverExtras.get(applicationId);
        } else if (extrasAreValid(serverExtras)){
            adUnitId = serverExtras.get(AD_UNIT_ID_KEY);
        }else {
            bannerListener.onBannerFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
            return;
        }

        // A key that is present but maps to an empty or null value fails here with an internal
        // error instead.
        if (TextUtils.isEmpty(adUnitId)){
            bannerListener.onBannerFailed(MoPubErrorCode.INTERNAL_ERROR);
            return;
        }
        // The native ad object is kept across loads until onInvalidate destroys it and sets it to
        // null.
        if (mNativeAd == null) {
            mNativeAd = new FenneTiaGooglePlayServicesNative.GooglePlayServicesNativeAd(mCustomEventNativeListener, 3);
        }

        // Both values are reset on every load so a previous load's price or backfill never carries
        // over. Float.parseFloat throws on a non-numeric value, while Boolean.parseBoolean yields
        // false for anything but "true" in any case.
        mPriceCPM = 0;
        if (serverExtras.containsKey(KEY_EXTRA_PRICE_CPM)){
            mPriceCPM = Float.parseFloat(serverExtras.get(KEY_EXTRA_PRICE_CPM));
        }
        mBackfill = false;
        if (serverExtras.containsKey(KEY_EXTRA_BACKFILL)){
            mBackfill = Boolean.parseBoolean(serverExtras.get(KEY_EXTRA_BACKFILL));
        }

        // The outcome arrives through the NativeAdListener callbacks below, not as a return value.
        mNativeAd.loadAd(context, adUnitId, localExtras);
    }

    private boolean extrasAreValid(Map<String, String> serverExtras) {
        return serverExtras.containsKey(AD_UNIT_ID_KEY);
    }

    @Override
    protected void onInvalidate() {
        // With the listener cleared, the null checks in the callbacks stop any report after
        // invalidation.
        mBannerListener = null;
        if (mNativeAd != null) {
            mNativeAd.destroy();
            mNativeAd = null;
        }
        mView = null;
    }

    /**
     * Bridges native ad callbacks to the banner listener, turning a loaded native ad into a banner
     * view.
     */
    private class NativeAdListener implements CustomEventNative.CustomEventNativeListener {
        private Native.NativeAdsListener mNativeAdsListener;
        @Override
        public void onNativeAdLoaded(final BaseNativeAd ad) {
            Log.d(TAG, "onNativeAdLoaded");
            // These static fields are written only when a load succeeds, so they hold the price
            // and backfill of the latest filled load.
            MainPageV4Activity.bannerWaterFallPriceCPM = mPriceCPM;
            MainPageV4Activity.bannerWaterFallBackfill = mBackfill;
            final ViewBinder viewBinder = new ViewBinder.Builder(R.layout.fennetia_native_banner)
                    .titleId(R.id.native_banner_ad_title)
                    .textId(R.id.native_banner_ad_text)
                    .callToActionId(R.id.native_banner_ad_call_to_action)
                    .iconImageId(R.id.native_banner_ad_icon_image)
                    .privacyInformationIconImageId(R.id.native_banner_ad_privacy_information_icon_image)
                    .build();
            // The view is created with no parent and then filled from mNativeAd, the object that
            // ran the load, rather than from the ad parameter.
            FenneTiaGooglePlayServicesAdRenderer renderer = new FenneTiaGooglePlayServicesAdRenderer(viewBinder, mNativeAdsListener);
            mView = renderer.createAdView(mContext, null);
            renderer.renderAdView(mView, mNativeAd);
            if (mBannerListener != null) {
                mBannerListener.onBannerLoaded(mView);
            }
        }

        @Override
        public void onNativeAdFailed(NativeErrorCode errorCode) {
            Log.d(TAG, "onNativeAdFailed");
            if (mBannerListener != null) {
                // Every native error code is reported to the banner listener as no fill.
                mBannerListener.onBannerFailed(MoPubErrorCode.NETWORK_NO_FILL);
            }
        }

        public void setNativeAdsListener(Native.NativeAdsListener mNativeAdsListener) {
            this.mNativeAdsListener = mNativeAdsListener;
        }
    }
}
