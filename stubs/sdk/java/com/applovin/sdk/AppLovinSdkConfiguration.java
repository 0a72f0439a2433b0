// Stand-in for the AppLovin SDK's AppLovinSdkConfiguration (what initialisation reports).
package com.applovin.sdk;

/**
 * Empty here, unlike AppLovin's configuration, which reports values such as the country code.
 */
public class AppLovinSdkConfiguration {
}
