/*
 * Robolectric shadow of GoogleApiAvailability.isGooglePlayServicesAvailable(Context). When present
 * is set, it answers SUCCESS. Otherwise it forwards to the real two-argument overload with the
 * library's own version code.
 */
package app.common.lib;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GoogleApiAvailabilityLight;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Test shadow (robolectric.properties): Play services answer as present, as on a device, while a test sets
 * {@link #present}; otherwise the library's own check runs (and finds them missing).
 */
@Implements(value = GoogleApiAvailability.class, isInAndroidSdk = false)
public class ShadowGoogleApiAvailability {
    /**
     * Static, so one value holds for all instances; tests in this package set it directly.
     */
    static boolean present;

    @RealObject
    private GoogleApiAvailability realObject;

    @Implementation
    protected int isGooglePlayServicesAvailable(Context context) {
        return present ? ConnectionResult.SUCCESS
                : realObject.isGooglePlayServicesAvailable(context, GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_VERSION_CODE);
    }
}
