// Stand-in for Twitter Kit's DefaultLogger (sign-in): the stand-in logs through android.util.Log itself.
package com.twitter.sdk.android.core;

public class DefaultLogger {
    public DefaultLogger(int logLevel) {
    }
}
