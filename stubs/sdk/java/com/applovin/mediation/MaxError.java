// Stand-in for the AppLovin MAX SDK's MaxError.
package com.applovin.mediation;

/**
 * Declares no getCode or getMessage, unlike MAX's MaxError.
 */
public interface MaxError {
}
