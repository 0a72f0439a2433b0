// Stand-in for the AppLovin MAX SDK's MaxNativeAdLoader: fills every load with one StandInAd.
package com.applovin.mediation.nativeAds;

import android.content.Context;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.StandInAd;

public class MaxNativeAdLoader {
    private final String adUnitId;
    private MaxNativeAdListener listener;
    private boolean destroyed;

    public MaxNativeAdLoader(String adUnitId, Context context) {
        this.adUnitId = adUnitId;
    }

    public void setNativeAdListener(MaxNativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(MaxNativeAdView view) {
        StandInAd.post(() -> {
            if (destroyed) return;
            MaxAd ad = new StandInAd(adUnitId);
            if (view != null) view.render(ad);
            if (listener != null) listener.onNativeAdLoaded(view, ad);
        });
    }

    /**
     * Does nothing here, unlike MAX, where it releases the given ad.
     */
    public void destroy(MaxAd ad) {
    }

    public void destroy() {
        destroyed = true;
    }
}
