// Stand-in for Twitter Kit's DefaultLogger (sign-in): the log level Twitter Kit logs at.
package com.twitter.sdk.android.core;

public class DefaultLogger {
    final int logLevel;

    public DefaultLogger(int logLevel) {
        this.logLevel = logLevel;
    }
}
