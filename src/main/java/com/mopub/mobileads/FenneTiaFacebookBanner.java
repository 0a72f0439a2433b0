/*
 * Wraps a Facebook Audience Network AdView as a MoPub custom-event banner. loadBanner takes the
 * placement from serverExtras, preferring an entry keyed by the current application id over
 * "placement_id", then reads price, backfill and size flags, builds the view and starts the load
 * with an inner listener. That listener forwards SDK callbacks to the stored MoPub listener. On a
 * successful load of the current view, it first copies the price and backfill flag into static
 * fields of MainPageV4Activity. onInvalidate destroys the view.
 */
package com.mopub.mobileads;

import android.content.Context;
import android.util.Log;

import app.free.fun.lucky.game.sdk.FenneTiaSharedPreferences;
import app.free.fun.lucky.game.sdk.MainPageV4Activity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import java.util.Map;

public class FenneTiaFacebookBanner extends CustomEventBanner {
    private static final String PLACEMENT_ID_KEY = "placement_id";
    private static final String IS_MEDIUM_KEY = "is_medium";
    private static final String KEY_EXTRA_PRICE_CPM = "price_cpm";
    private static final String KEY_EXTRA_BACKFILL = "backfill";

    private CustomEventBannerListener mBannerListener;
    private Context mContext;
    private String adUnitId;
    private Boolean isMedium;
    private AdView bannerAd;
    /**
     * Reset on every load and published to MainPageV4Activity only when that load succeeds.
     */
    private float mPriceCPM;
    private boolean mBackfill = false;

    @Override
    protected void loadBanner(Context context,
                              CustomEventBannerListener customEventBannerListener,
                              Map<String, Object> localExtras,
                              Map<String, String> serverExtras) {
        mContext = context;
        mBannerListener = customEventBannerListener;

        String currentApplicationId = FenneTiaSharedPreferences.getCurrentApplicationId(context);
        // When both keys are present, the application-id entry wins; with neither, the load fails
        // with ADAPTER_CONFIGURATION_ERROR and no AdView is created.
        if (serverExtras.containsKey(currentApplicationId)) {
            adUnitId = serverExtras.get(currentApplicationId);
        } else if (serverExtras.containsKey(PLACEMENT_ID_KEY)) {
            adUnitId = serverExtras.get(PLACEMENT_ID_KEY);
        } else {
            mBannerListener.onBannerFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
            return;
        }

        mPriceCPM = 0;
        if (serverExtras.containsKey(KEY_EXTRA_PRICE_CPM)) {
            // A non-numeric value throws NumberFormatException out of loadBanner.
            mPriceCPM = Float.parseFloat(serverExtras.get(KEY_EXTRA_PRICE_CPM));
        }

        mBackfill = false;
        if (serverExtras.containsKey(KEY_EXTRA_BACKFILL)) {
            // parseBoolean yields true only for "true" in any letter case; any other text gives
            // false.
            mBackfill = Boolean.parseBoolean(serverExtras.get(KEY_EXTRA_BACKFILL));
        }

        isMedium = false;
        if (serverExtras.containsKey(IS_MEDIUM_KEY)) {
            isMedium = Boolean.parseBoolean(serverExtras.get(IS_MEDIUM_KEY));
        }

        // is_medium "true" selects the 250-high rectangle, anything else the 50-high banner.
        if (isMedium) {
            bannerAd = new AdView(mContext, adUnitId, AdSize.RECTANGLE_HEIGHT_250);
        } else {
            bannerAd = new AdView(mContext, adUnitId, AdSize.BANNER_HEIGHT_50);
        }

        AdView.AdViewLoadConfig adConfig =
                bannerAd.buildLoadAdConfig().withAdListener(new FacebookBannerAdListener()).build();
        bannerAd.loadAd(adConfig);

    }

    @Override
    protected void onInvalidate() {
        // Null when loadBanner returned early before creating a view.
        if (bannerAd != null) {
            bannerAd.destroy();
        }
    }

    private class FacebookBannerAdListener implements AdListener {
        /**
         * Every SDK error, whatever its code, is reported to MoPub as NETWORK_NO_FILL.
         */
        @Override public void onError(Ad ad, AdError error) {
            Log.d("MoPub", "Facebook banner ad failed to load.");
            if (mBannerListener != null) {
                mBannerListener.onBannerFailed(MoPubErrorCode.NETWORK_NO_FILL);
            }
        }

        @Override public void onAdLoaded(Ad ad) {
            Log.d("MoPub", "Facebook banner ad load.");
            // Drops load callbacks for any ad other than the current view, so the static fields
            // reflect only this adapter's live banner.
            if (bannerAd == null || bannerAd != ad) {
                return;
            }

            // These static fields are shared by the app, so the most recent successful banner load
            // overwrites them.
            MainPageV4Activity.bannerWaterFallPriceCPM = mPriceCPM;
            MainPageV4Activity.bannerWaterFallBackfill = mBackfill;

            if (mBannerListener != null) {
                mBannerListener.onBannerLoaded(bannerAd);
            }
        }

        @Override public void onAdClicked(Ad ad) {
            Log.d("MoPub", "Facebook banner ad clicked.");
            if (mBannerListener != null) {
                mBannerListener.onBannerClicked();
            }
        }

        @Override public void onLoggingImpression(Ad ad) {
            Log.d("MoPub", "Facebook banner ad impression.");
            if (mBannerListener != null) {
                mBannerListener.onBannerImpression();
            }
        }


    }
}
