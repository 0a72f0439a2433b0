// Stand-in for the AppLovin MAX SDK's MaxAd (a loaded ad and what it earned).
package com.applovin.mediation;

public interface MaxAd {
    String getAdUnitId();

    String getNetworkName();

    String getNetworkPlacement();

    double getRevenue();
}
