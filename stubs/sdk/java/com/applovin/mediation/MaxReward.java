// Stand-in for the AppLovin MAX SDK's MaxReward.
package com.applovin.mediation;

/**
 * Declares no getLabel or getAmount, unlike MAX's MaxReward.
 */
public interface MaxReward {
}
