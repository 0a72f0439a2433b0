// Stand-in for the AppLovin MAX SDK's MaxInterstitialAd: fills every load with one StandInAd.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.StandInAd;

public class MaxInterstitialAd {
    /** The interstitial on screen, for a test's own click() or close(). */
    public static MaxInterstitialAd lastShown;

    private final String adUnitId;
    private final Activity activity;
    private MaxAdListener listener;
    private MaxAd ad;
    private MaxAd shownAd;
    private boolean destroyed;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
        this.activity = activity;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    /**
     * Every load fills; onAdLoadFailed is never called here, unlike MAX.
     */
    public void loadAd() {
        StandInAd.post(() -> {
            if (destroyed) return;
            ad = new StandInAd(adUnitId);
            if (listener != null) listener.onAdLoaded(ad);
        });
    }

    public boolean isReady() {
        return ad != null;
    }

    /**
     * Opens no full-screen ad and only reports onAdDisplayed; the ad counts as shown until close()
     * runs, whereas MAX reports onAdHidden when the user dismisses its own ad screen.
     */
    public void showAd() {
        if (ad == null) return;
        shownAd = ad;
        ad = null;
        lastShown = this;
        StandInAd.post(() -> {
            if (listener != null) listener.onAdDisplayed(shownAd);
        });
    }

    public void showAd(ViewGroup container, Lifecycle lifecycle) {
        if (ad == null) return;
        container.addView(StandInAd.placeholder(activity, "Interstitial " + ad.getNetworkName()));
        showAd();
        // An ad shown on a lifecycle ends with it: it is reported hidden once that lifecycle is destroyed.
        MaxAd shown = shownAd;
        lifecycle.addObserver((LifecycleEventObserver) (owner, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY) StandInAd.post(() -> {
                if (shownAd == shown) close();
            });
        });
    }

    /** The user taps the shown ad. */
    public void click() {
        if (listener != null) listener.onAdClicked(shownAd);
    }

    /** The user closes the shown ad; it is reported hidden once. */
    public void close() {
        if (shownAd == null) return;
        MaxAd hidden = shownAd;
        shownAd = null;
        if (listener != null) listener.onAdHidden(hidden);
    }

    public void destroy() {
        destroyed = true;
    }
}
