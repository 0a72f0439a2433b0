// Stand-in for Twitter Kit's TwitterCore (sign-in).
package com.twitter.sdk.android.core;

public class TwitterCore {
    private static TwitterCore instance;
    /**
     * Sessions are held only in memory here, while Twitter Kit persists them across app launches.
     */
    private final SessionManager<TwitterSession> sessionManager = new SessionManager<>();

    public static TwitterCore getInstance() {
        if (instance == null) {
            instance = new TwitterCore();
        }
        return instance;
    }

    public SessionManager<TwitterSession> getSessionManager() {
        return sessionManager;
    }
}
