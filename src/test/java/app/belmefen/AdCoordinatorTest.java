/*
 * Checks AdCoordinator with all four kinds of slot. StandInAd.setFill gives each slot its revenue.
 * The coordinator loads every slot, showBestAd shows the best-paying one in a dialog whose close
 * control counts down, and a finishing activity gets no dialog. The listener writes displayed and
 * hidden callbacks as strings into events, so each test can assert which unit was shown and hidden
 * and in what order.
 */
package app.belmefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.StandInAd;
import com.applovin.mediation.ads.MaxAdView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.free.fun.lucky.game.sdk.AppTestBase;
import app.free.fun.lucky.game.sdk.MainPageV4Activity;

public class AdCoordinatorTest extends AppTestBase {
    /**
     * JUnit makes a new test instance per test, so each test starts with this list empty.
     */
    private final List<String> events = new ArrayList<>();

    private final MaxAdListener listener = new MaxAdListener() {
        @Override public void onAdLoaded(MaxAd ad) { }
        @Override public void onAdDisplayed(MaxAd ad) { events.add("displayed " + ad.getAdUnitId()); }
        @Override public void onAdHidden(MaxAd ad) { events.add("hidden " + ad.getAdUnitId()); }
        @Override public void onAdClicked(MaxAd ad) { }
        @Override public void onAdLoadFailed(String adUnitId, MaxError error) { }
        @Override public void onAdDisplayFailed(MaxAd ad, MaxError error) { }
    };

    @Test
    public void showBestAdShowsTheBestPaidSlotAndItsDialogClosesAfterTheCountdown() {
        MainPageV4Activity activity = launch();
        StandInAd.setFill("inter", 0.002);
        StandInAd.setFill("native", 0.001);
        StandInAd.setFill("mrec", 0.003);
        StandInAd.setFill("banner", 0.004);
        // The 3 is the countdown later read from the dialog's countdown text.
        AdCoordinator coordinator = new AdCoordinator(activity, Collections.singletonList("inter"), "native", "mrec", "banner",
                3, 40, true, "loading", listener);
        waitUntil("every slot is loaded", () -> coordinator.getReadyAdCount() == 4);
        // Worked: the best fill is the banner's 0.004, and the total is 0.002 + 0.001 + 0.003 +
        // 0.004 = 0.010.
        assertEquals(0.004, coordinator.getMaxRevenue(), 1e-9);
        assertEquals(0.010, coordinator.getTotalRevenue(), 1e-9);

        coordinator.showBestAd();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Only the highest-revenue slot, the banner, is displayed; the others stay loaded but
        // unshown.
        assertEquals(Collections.singletonList("displayed banner"), events);
        ViewGroup container = dialog.findViewById(R.id.belmefen_ad_container);
        assertTrue(container.getChildAt(0) instanceof MaxAdView);
        TextView countdown = dialog.findViewById(R.id.belmefen_countdown);

        // While the countdown still shows a number, a click must leave the dialog open.
        assertEquals("3", countdown.getText().toString());
        countdown.performClick();
        assertTrue(dialog.isShowing());
        // Advancing the looper clock by the three counted seconds turns the text into X, and only
        // then does a click dismiss the dialog and fire onAdHidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals("X", countdown.getText().toString());
        countdown.performClick();
        assertFalse(dialog.isShowing());
        assertEquals("hidden banner", events.get(events.size() - 1));
    }

    @Test
    public void aFinishingActivityGetsNoBannerDialog() {
        MainPageV4Activity activity = launch();
        // Only the banner slot is given; the null interstitial list and null slot names leave
        // nothing else to load.
        AdCoordinator coordinator = new AdCoordinator(activity, null, null, null, "banner", 3, 40, true, "loading", listener);
        waitUntil("the banner is loaded", coordinator::isAnyAdReady);
        // The activity finishes after the banner is ready, so showBestAd must open no dialog and
        // report no display.
        activity.finish();
        coordinator.showBestAd();
        idle();
        assertNull(ShadowAlertDialog.getLatestDialog());
        assertTrue(events.isEmpty());
    }
}
