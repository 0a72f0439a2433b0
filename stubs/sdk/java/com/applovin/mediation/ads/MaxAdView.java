// Stand-in for the AppLovin MAX SDK's MaxAdView (banner / MREC): a solid block filled with one StandInAd per load.
package com.applovin.mediation.ads;

import android.content.Context;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.StandInAd;

public class MaxAdView extends FrameLayout {
    private static final long REFRESH_MILLIS = 30_000L;

    private final String adUnitId;
    private final MaxAdFormat format;
    private MaxAdViewAdListener listener;
    private boolean destroyed;
    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            loadAd();
            StandInAd.postDelayed(this, REFRESH_MILLIS);
        }
    };

    public MaxAdView(String adUnitId, Context context) {
        this(adUnitId, MaxAdFormat.BANNER, context);
    }

    public MaxAdView(String adUnitId, MaxAdFormat format, Context context) {
        super(context);
        this.adUnitId = adUnitId;
        this.format = format;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    /**
     * Ignores the parameter, unlike MAX.
     */
    public void setExtraParameter(String key, String value) {
    }

    /**
     * Every load fills and onAdLoadFailed is never called; refresh runs only after
     * startAutoRefresh, whereas MAX banners refresh on their own once loaded.
     */
    public void loadAd() {
        StandInAd.post(() -> {
            if (destroyed) return;
            StandInAd ad = new StandInAd(adUnitId);
            removeAllViews();
            addView(StandInAd.placeholder(getContext(), format.getLabel() + " " + ad.getNetworkName()),
                    new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            if (listener != null) listener.onAdLoaded(ad);
        });
    }

    public void startAutoRefresh() {
        StandInAd.cancel(refresh);
        StandInAd.postDelayed(refresh, REFRESH_MILLIS);
    }

    public void stopAutoRefresh() {
        StandInAd.cancel(refresh);
    }

    public void destroy() {
        destroyed = true;
        StandInAd.cancel(refresh);
    }
}
