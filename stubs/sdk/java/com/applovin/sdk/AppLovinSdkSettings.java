// Stand-in for the AppLovin SDK's AppLovinSdkSettings.
package com.applovin.sdk;

public class AppLovinSdkSettings {
    /**
     * The pair is ignored; AppLovin keeps it for the SDK to read.
     */
    public void setExtraParameter(String key, String value) {
    }
}
