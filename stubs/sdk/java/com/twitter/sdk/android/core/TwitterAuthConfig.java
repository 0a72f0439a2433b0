// Stand-in for Twitter Kit's TwitterAuthConfig (sign-in): the app's consumer key and secret.
package com.twitter.sdk.android.core;

public class TwitterAuthConfig {
    /** The request code of the sign-in screen's result, as the SDK's own. */
    public static final int DEFAULT_AUTH_REQUEST_CODE = 140;

    private final String consumerKey;
    private final String consumerSecret;

    public TwitterAuthConfig(String consumerKey, String consumerSecret) {
        this.consumerKey = consumerKey;
        this.consumerSecret = consumerSecret;
    }

    /**
     * The secret has no getter here, unlike Twitter Kit's getConsumerSecret.
     */
    public String getConsumerKey() {
        return consumerKey;
    }
}
