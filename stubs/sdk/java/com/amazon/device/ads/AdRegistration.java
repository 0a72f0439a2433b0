// Stand-in for Amazon APS's AdRegistration: logs the registration; the stand-in bids nothing.
package com.amazon.device.ads;

import android.content.Context;
import android.util.Log;

public class AdRegistration {
    public static void getInstance(String key, Context context) {
        Log.d("AdRegistration", "getInstance (stand-in) " + key);
    }

    public static void setAdNetworkInfo(DTBAdNetworkInfo info) {
    }

    public static void setMRAIDSupportedVersions(String[] versions) {
    }

    public static void setMRAIDPolicy(MRAIDPolicy policy) {
    }
}
