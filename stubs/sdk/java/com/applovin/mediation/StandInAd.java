// Stand-in for the AppLovin MAX SDK: the one ad each stand-in request is filled with, and its main-looper callbacks.
package com.applovin.mediation;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class StandInAd implements MaxAd {
    private static final Map<String, Double> revenues = new HashMap<>();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final String adUnitId;
    private final double revenue;

    public StandInAd(String adUnitId) {
        this.adUnitId = adUnitId;
        Double r = revenues.get(adUnitId);
        // Units never passed to setFill earn a fixed 0.001 per fill.
        this.revenue = r == null ? 0.001 : r;
    }

    /** What every fill of this ad unit earns (a test's own call). */
    public static void setFill(String adUnitId, double revenue) {
        revenues.put(adUnitId, revenue);
    }

    public static void post(Runnable r) {
        mainHandler.post(r);
    }

    public static void postDelayed(Runnable r, long millis) {
        mainHandler.postDelayed(r, millis);
    }

    public static void cancel(Runnable r) {
        mainHandler.removeCallbacks(r);
    }

    /** What the stand-in shows where an ad would be: a solid block with a word on it. */
    public static TextView placeholder(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(0xFF3949AB);
        return view;
    }

    @Override public String getAdUnitId() { return adUnitId; }
    /**
     * Always names AppLovin, whereas a real MaxAd names whichever mediated network filled it.
     */
    @Override public String getNetworkName() { return "AppLovin"; }
    /** The stand-in fills each ad unit from one placement of its own, named after the unit. */
    @Override public String getNetworkPlacement() { return adUnitId; }
    @Override public double getRevenue() { return revenue; }
}
