// Stand-in for the AppLovin MAX SDK's MaxRewardedAd: one per ad unit; a shown ad plays through to its reward.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.StandInAd;

import java.util.HashMap;
import java.util.Map;

public class MaxRewardedAd {
    private static final Map<String, MaxRewardedAd> instances = new HashMap<>();

    private final String adUnitId;
    private final Activity activity;
    private MaxRewardedAdListener listener;
    private MaxAd ad;
    private boolean destroyed;

    private MaxRewardedAd(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
        this.activity = activity;
    }

    public static MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        MaxRewardedAd instance = instances.get(adUnitId);
        if (instance == null || instance.destroyed || instance.activity != activity) {
            instance = new MaxRewardedAd(adUnitId, activity);
            instances.put(adUnitId, instance);
        }
        return instance;
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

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
     * Nothing appears on screen: display, play-through, reward and hide all fire in one
     * main-looper post, where MAX reports them as the user watches a full-screen ad.
     */
    public void showAd() {
        if (ad == null || listener == null) return;
        MaxAd shown = ad;
        ad = null;
        MaxReward reward = new MaxReward() {
        };
        StandInAd.post(() -> {
            listener.onAdDisplayed(shown);
            listener.onRewardedVideoStarted(shown);
            listener.onRewardedVideoCompleted(shown);
            listener.onUserRewarded(shown, reward);
            listener.onAdHidden(shown);
        });
    }

    public void destroy() {
        destroyed = true;
    }
}
