// Stand-in for the AppLovin SDK's AppLovinSdk: initialisation reports back on the main looper.
package com.applovin.sdk;

import android.content.Context;
import android.util.Log;

import com.applovin.mediation.StandInAd;

public class AppLovinSdk {
    private static AppLovinSdk instance;

    private final AppLovinSdkSettings settings = new AppLovinSdkSettings();
    private String mediationProvider;

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) instance = new AppLovinSdk();
        return instance;
    }

    public AppLovinSdkSettings getSettings() {
        return settings;
    }

    public void setMediationProvider(String mediationProvider) {
        this.mediationProvider = mediationProvider;
    }

    public void initializeSdk(SdkInitializationListener listener) {
        Log.d("AppLovinSdk", "initializeSdk (stand-in), mediation " + mediationProvider);
        // Nothing is set up here: the listener just gets an empty configuration, whereas AppLovin
        // reports only after its own initialisation.
        StandInAd.post(() -> listener.onSdkInitialized(new AppLovinSdkConfiguration()));
    }
}
