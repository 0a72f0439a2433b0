/*
 * Loads a Facebook native banner ad and hands its rendered view to the mediation layer as a
 * banner. loadBanner picks the placement from server extras, records price and backfill, and
 * starts the load. The inner listener publishes those values to static fields on
 * MainPageV4Activity, renders the view and reports it. onInvalidate detaches the listener and
 * destroys the ad, so later results are not reported to the banner listener.
 */
package com.mopub.nativeads;

import android.content.Context;
import android.util.Log;
import android.view.View;

import app.free.fun.lucky.game.R;
import app.free.fun.lucky.game.sdk.FenneTiaSharedPreferences;
import app.free.fun.lucky.game.sdk.MainPageV4Activity;

import com.facebook.ads.NativeBannerAd;
import com.mopub.common.logging.MoPubLog;
import com.mopub.mobileads.CustomEventBanner;
import com.mopub.mobileads.FacebookAdapterConfiguration;
import com.mopub.mobileads.MoPubErrorCode;

import java.util.Map;

public class FenneTiaFacebookNativeBanner extends CustomEventBanner {

    private static final String PLACEMENT_ID_KEY = "placement_id";
    private static final String ADAPTER_NAME = FenneTiaFacebookNativeBanner.class.getSimpleName();

    private static final String KEY_EXTRA_PRICE_CPM = "price_cpm";
    private static final String KEY_EXTRA_BACKFILL = "backfill";

    private CustomEventBannerListener mBannerListener;
    private static final String TAG = "FacebookNativeBanner";
    private Context mContext;
    private FacebookNative.FacebookNativeAd mFacebookNativeAd;
    private FacebookNativeAdListener mFacebookNativeAdListener;

    private View mView;
    private String adUnitId;

    private float mPriceCPM;
    private boolean mBackfill;

    private FacebookAdapterConfiguration mFacebookAdapterConfiguration = new FacebookAdapterConfiguration();

    @Override
    protected void loadBanner(Context context, CustomEventBannerListener customEventBannerListener, Map<String, Object> localExtras, Map<String, String> serverExtras) {
        mContext = context;
        mBannerListener = customEventBannerListener;
        String applicationId = FenneTiaSharedPreferences.getCurrentApplicationId(context);
        // The application-id key takes precedence over placement_id. placement_id only has to be
        // present, so an empty value still starts a load.
        if (serverExtras.containsKey(applicationId)) {
            adUnitId = serverExtras.get(applicationId);
            mFacebookAdapterConfiguration.setCachedInitializationParameters(context, serverExtras);
        } else if (serverExtras.containsKey(PLACEMENT_ID_KEY)) {
            adUnitId = serverExtras.get(PLACEMENT_ID_KEY);
            mFacebookAdapterConfiguration.setCachedInitializationParameters(context, serverExtras);
        } else {
            // Failure is reported as ADAPTER_CONFIGURATION_ERROR, and no ad is requested.
            mBannerListener.onBannerFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
            MoPubLog.log(MoPubLog.AdapterLogEvent.LOAD_FAILED, ADAPTER_NAME, MoPubErrorCode.NETWORK_NO_FILL.getIntCode(), MoPubErrorCode.NETWORK_NO_FILL);
            return;
        }

        // Both values are reset on every load, so nothing from an earlier load carries over.
        // parseFloat rejects non-numeric text with NumberFormatException. A missing backfill, or
        // any value other than "true" in any case, reads as false.
        mPriceCPM = 0;
        if (serverExtras.containsKey(KEY_EXTRA_PRICE_CPM)) {
            mPriceCPM = Float.parseFloat(serverExtras.get(KEY_EXTRA_PRICE_CPM));
        }
        mBackfill = false;
        if (serverExtras.containsKey(KEY_EXTRA_BACKFILL)) {
            mBackfill = Boolean.parseBoolean(serverExtras.get(KEY_EXTRA_BACKFILL));
        }

        // adm may be null and is passed through as is.
        String bidPayload = serverExtras.get("adm");
        mFacebookNativeAdListener = new FacebookNativeAdListener();
        // Always requests a native banner, never a regular native ad.
        mFacebookNativeAd = new FacebookNative.FacebookNativeAd(context, new NativeBannerAd(context, adUnitId), mFacebookNativeAdListener, bidPayload);
        mFacebookNativeAd.loadAd();
    }

    @Override
    protected void onInvalidate() {
        // Clearing the listener first makes any callback that arrives after invalidation skip
        // reporting.
        mBannerListener = null;
        if (mFacebookNativeAd != null) {
            mFacebookNativeAd.destroy();
            mFacebookNativeAd = null;
        }
    }

    private class FacebookNativeAdListener implements CustomEventNative.CustomEventNativeListener {

        @Override
        public void onNativeAdLoaded(final BaseNativeAd nativeAd) {
            Log.d(TAG, "onNativeAdLoaded called.");
            // These fields are written before rendering, whatever the listener state, so they hold
            // the values of the most recently loaded banner.
            MainPageV4Activity.bannerWaterFallPriceCPM = mPriceCPM;
            MainPageV4Activity.bannerWaterFallBackfill = mBackfill;

            // Both the title and the advertiser name go into native_banner_ad_title.
            FacebookAdRenderer.FacebookViewBinder facebookViewBinder = new FacebookAdRenderer.FacebookViewBinder.Builder(R.layout.fennetia_native_banner_facebook)
                    .titleId(R.id.native_banner_ad_title)
                    .textId(R.id.native_banner_ad_text)
                    .adIconViewId(R.id.native_banner_ad_icon_image)
                    .adChoicesRelativeLayoutId(R.id.native_banner_ad_privacy_information_icon_layout)
                    .advertiserNameId(R.id.native_banner_ad_title)
                    .callToActionId(R.id.native_banner_ad_call_to_action)
                    .build();

            FacebookAdRenderer adRenderer = new FacebookAdRenderer(facebookViewBinder);
            mView = adRenderer.createAdView(mContext, null);
            adRenderer.renderAdView(mView, mFacebookNativeAd);

            if (mBannerListener != null) {
                // The rendered view is handed over as the banner itself.
                mBannerListener.onBannerLoaded(mView);
            }
        }

        @Override
        public void onNativeAdFailed(final NativeErrorCode errorCode) {
            Log.d(TAG, "onNativeAdFailed called.");
            if (mBannerListener != null) {
                // Every native error code maps to NETWORK_NO_FILL.
                mBannerListener.onBannerFailed(MoPubErrorCode.NETWORK_NO_FILL);
            }
        }
    }
}
