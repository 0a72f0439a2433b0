// Stand-in for the Facebook SDK's AppEventsLogger: logs and records each app event.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

public class AppEventsLogger {
    public static final List<String> loggedEvents = new ArrayList<>();

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
        logEvent(eventName, null);
    }

    public void logEvent(String eventName, Bundle parameters) {
        Log.d("AppEventsLogger", eventName + " " + parameters);
        loggedEvents.add(eventName);
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency, Bundle parameters) {
        // Amount and currency join the recorded name here ("fb_mobile_purchase 0.99 USD"); the
        // Facebook SDK sends them as the event's value and a parameter.
        logEvent("fb_mobile_purchase " + purchaseAmount + " " + currency, parameters);
    }
}
