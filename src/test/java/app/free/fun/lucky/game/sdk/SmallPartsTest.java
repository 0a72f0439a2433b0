/*
 * Tests two standalone rules without launching the app: the Unity manager forwards a pending
 * rewarded video type exactly once, and the fourth interstitial slot chooses between its two ad
 * units from two remote config values.
 */
package app.free.fun.lucky.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SmallPartsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void unityGetsTheRewardedVideoTypeOnceAndOnlyWhenOneIsPending() {
        // A type of -1 means no video is pending, so completing one sends nothing.
        UnityManager.setVidType(-1);
        com.unity3d.player.UnityPlayer.sentMessages.clear();
        UnityManager.onRewardedVideoCompleted();
        assertTrue(AppTestBase.unityMessages().isEmpty());

        UnityManager.setVidType(2);
        UnityManager.onRewardedVideoCompleted();
        // The second call sends nothing, because the first reset the type to -1.
        UnityManager.onRewardedVideoCompleted();
        assertEquals(Collections.singletonList("FunctionCaller.onRewardedVideoCompleted(2)"), AppTestBase.unityMessages());
        assertEquals(-1, UnityManager.getVidType());
    }

    @Test
    public void theFourthInterstitialSlotGoesToExactlyOneOfItsTwoUnits() {
        FenneTiaSharedPreferences.setMoPubInterstitial4ThAdUnitId(context, "unit-4");
        FenneTiaSharedPreferences.setMoPubInterstitial4ThNimbusAdUnitId(context, "unit-4-nimbus");
        // With both unit ids set but no remote config, neither unit is enabled.
        assertFalse(Settings.enableInterstitial4ThAd(context));
        assertFalse(Settings.enableInterstitial4ThNimbusAd(context));

        // Turning the slot on with 1 enables only the first unit.
        FenneTiaSharedPreferences.setRemoteConfig(context, "enable_interstitial_4th", 1);
        assertTrue(Settings.enableInterstitial4ThAd(context));
        assertFalse(Settings.enableInterstitial4ThNimbusAd(context));

        // At 100 the slot moves wholly to the second unit and the first turns off; in each state
        // here at most one of the two is true.
        FenneTiaSharedPreferences.setRemoteConfig(context, "change_interstitial_4th_to_Nimbus", 100);
        assertFalse(Settings.enableInterstitial4ThAd(context));
        assertTrue(Settings.enableInterstitial4ThNimbusAd(context));
    }
}
