// Stand-in for Twitter Kit's Twitter (sign-in): keeps the configuration sign-in needs.
package com.twitter.sdk.android.core;

import android.util.Log;

public class Twitter {
    private static TwitterConfig config;

    public static void initialize(TwitterConfig twitterConfig) {
        config = twitterConfig;
        Log.i("TwitterStandIn", "initialize consumerKey=" + twitterConfig.twitterAuthConfig.getConsumerKey());
    }

    public static boolean isInitialized() {
        return config != null;
    }
}
