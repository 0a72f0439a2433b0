// Stand-in for the AppLovin MAX SDK's MaxAdFormat.
package com.applovin.mediation;

import android.content.Context;

import com.applovin.sdk.AppLovinSdkUtils;

public class MaxAdFormat {
    public static final MaxAdFormat BANNER = new MaxAdFormat("BANNER", 50);
    public static final MaxAdFormat MREC = new MaxAdFormat("MREC", 250);
    public static final MaxAdFormat INTERSTITIAL = new MaxAdFormat("INTER", 0);
    public static final MaxAdFormat REWARDED = new MaxAdFormat("REWARDED", 0);

    private final String label;
    private final AppLovinSdkUtils.Size size;

    private MaxAdFormat(String label, int height) {
        this.label = label;
        this.size = new AppLovinSdkUtils.Size(height);
    }

    public String getLabel() {
        return label;
    }

    /** Banners keep their 50 dp height on phones. */
    public AppLovinSdkUtils.Size getAdaptiveSize(Context context) {
        // Ignores the context and returns the fixed height from the constructor, unlike MAX, which
        // sizes adaptive banners from the screen width.
        return size;
    }
}
