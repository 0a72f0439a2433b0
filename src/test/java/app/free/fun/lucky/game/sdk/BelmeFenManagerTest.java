/*
 * Runs BelmeFenManager's interstitial, rewarded video, web rewarded video and banner flows in the
 * launched main page. The requests come from StubServers' GameServer and are narrowed to this
 * test's user. Each test then checks the server log requests, the Firebase and AppEventsLogger
 * event lists, the messages sent to Unity and the counters in FenneTiaSharedPreferences. advance
 * moves the looper clock, to run countdowns, ad display delays, retries and refreshes that would
 * otherwise need real time.
 */
package app.free.fun.lucky.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.applovin.mediation.ads.MaxInterstitialAd;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;

import okhttp3.OkHttpClient;

import org.junit.Before;
import org.junit.Test;

import java.time.Duration;
import java.util.List;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import rewards.money.bowling.game.us.R;
import stubs.server.GameServer;
import stubs.server.Request;
import stubs.server.StubServers;

public class BelmeFenManagerTest extends AppTestBase {
    @Before
    public void clearEvents() {
        // These event lists are static, so clearing them stops events from an earlier test from
        // passing a contains check.
        FirebaseAnalytics.events.clear();
        AppEventsLogger.loggedEvents.clear();
    }

    private static void advance(long millis) {
        // Moves the looper clock forward and runs every task that falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private MainPageV4Activity activity;

    /** The last request to the path made by this test's user, or null. */
    private Request lastRequest(String path) {
        // Matches on this test's user id, so requests from other users are ignored; requests
        // without a known user are skipped.
        int uid = FenneTiaSharedPreferences.getUserId(activity);
        List<Request> requests = StubServers.requests(GameServer.HOST).stream().filter(r -> r.path.equals(path)
                && StubServers.game().user(r) != null && StubServers.game().user(r).uid == uid).collect(Collectors.toList());
        return requests.isEmpty() ? null : requests.get(requests.size() - 1);
    }

    private static List<String> firebaseEvents() {
        synchronized (FirebaseAnalytics.events) {
            // The first element of each recorded event is its name.
            return FirebaseAnalytics.events.stream().map(e -> (String) e[0]).collect(Collectors.toList());
        }
    }

    /** Shows an interstitial as the game asks for one and waits until its display is logged. */
    private DialogFragment showInterstitial(int shownCount) {
        waitUntil("an interstitial is loaded", BelmeFenManager.INSTANCE::isInterstitialReady);
        // shownCount is reported back as the ads_shown_count parameter of the display log.
        BelmeFenManager.INSTANCE.onInterstitialShown(shownCount);
        idle();
        // The interstitial lives in a DialogFragment found by its tag.
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("InterstitialFragment");
        // The ad is shown after a second without taps on the loading screen.
        advance(1100);
        waitUntil("the display is logged", () -> lastRequest("rewarded_video/back_interstitial_log") != null);
        return fragment;
    }

    @Test
    public void interstitialIsShownWithCloseCountdownAndLogged() {
        activity = launch();
        waitUntil("an interstitial is loaded", BelmeFenManager.INSTANCE::isInterstitialReady);
        // Taken before showing, so the final wait can prove the shown unit was loaded again after
        // closing.
        int loaded = BelmeFenManager.INSTANCE.getAdsData().getLoadedInterstitialCount();
        DialogFragment fragment = showInterstitial(3);

        Request log = lastRequest("rewarded_video/back_interstitial_log");
        // Worked: showInterstitial(3) gives ads_shown_count 3, is_click 0 and price 1.0, and 1.0
        // is also the last shown CPM.
        assertEquals("3", log.param("ads_shown_count"));
        assertEquals("0", log.param("is_click"));
        assertEquals("1.0", log.param("price"));
        assertTrue(firebaseEvents().contains("interstitial_displayed"));
        assertTrue(unityMessages().contains("FunctionCaller.onInterstitialDisplayed()"));
        List<Double> shownCpm = BelmeFenManager.INSTANCE.getAdsData().getShownInterstitialCpmList();
        assertEquals(1.0, shownCpm.get(shownCpm.size() - 1), 1e-9);

        View root = fragment.requireView();
        View close = root.findViewById(R.id.close_button);
        assertEquals(1, ((ViewGroup) root.findViewById(R.id.ad_container)).getChildCount());
        // The close button starts disabled; 5.1 more seconds enables it and shows its icon.
        assertFalse(close.isEnabled());
        advance(5100);
        assertTrue(close.isEnabled());
        assertEquals(View.VISIBLE, root.findViewById(R.id.close_icon).getVisibility());
        // The game is resumed only when the ad is closed, not when the close button becomes
        // usable.
        assertFalse(unityMessages().contains("FunctionCaller.gameResume()"));
        close.performClick();
        idle();
        assertFalse(fragment.isAdded());
        assertTrue(unityMessages().contains("FunctionCaller.gameResume()"));
        assertTrue(unityMessages().contains("FunctionCaller.checkGameStatus()"));
        waitUntil("the closed unit loads again", () -> BelmeFenManager.INSTANCE.getAdsData().getLoadedInterstitialCount() == loaded);
    }

    @Test
    public void interstitialClicksAreCountedPerDayAfterRegister() {
        activity = launch();
        showInterstitial(1);
        // Two clicks on the registration day raise the day-1 and day-7 counts to 2, and the event
        // name carries the day and the running count.
        MaxInterstitialAd.lastShown.click();
        MaxInterstitialAd.lastShown.click();
        assertEquals(2, FenneTiaSharedPreferences.getDay1InterstitialClickTimes(activity));
        assertEquals(2, FenneTiaSharedPreferences.getDay7InterstitialClickTimes(activity));
        assertTrue(firebaseEvents().contains("uac_day_1_click_interstitial_2"));
        // The later log of the same display is sent with is_click 1.
        waitUntil("the click is logged", () -> "1".equals(lastRequest("rewarded_video/back_interstitial_log").param("is_click")));

        // Two days after registering, only the day-3 and day-7 counts go on.
        FenneTiaSharedPreferences.setRegisterTime(activity, System.currentTimeMillis() - Duration.ofDays(2).toMillis());
        MaxInterstitialAd.lastShown.click();
        MaxInterstitialAd.lastShown.click();
        assertEquals(2, FenneTiaSharedPreferences.getDay1InterstitialClickTimes(activity));
        assertEquals(4, FenneTiaSharedPreferences.getDay3InterstitialClickTimes(activity));
        assertEquals(4, FenneTiaSharedPreferences.getTotalInterstitialClickTimes(activity));
        assertTrue(AppEventsLogger.loggedEvents.contains("uac_day_3_click_interstitial_4"));
        // After day 1 has passed, no day-1 event is sent for the new clicks.
        assertFalse(AppEventsLogger.loggedEvents.contains("uac_day_1_click_interstitial_4"));
    }

    @Test
    public void rewardedVideoRewardReachesTheGame() {
        activity = launch();
        // The video type set here comes back as the argument of onRewardedVideoCompleted and as
        // rv_type in the log.
        UnityManager.setVidType(2);
        waitUntil("a rewarded video is loaded", BelmeFenManager.INSTANCE::isRewardedReady);
        assertTrue(unityMessages().contains("FunctionCaller.updateUnityRvStatus(true)"));
        String hash = FenneTiaSharedPreferences.getHashString(activity);
        // The server-side gem count is what the gems view shows after the reward, so the view
        // takes its value from the server's answer.
        StubServers.game().userByUid(FenneTiaSharedPreferences.getUserId(activity)).gems = 45;

        BelmeFenManager.INSTANCE.showRewardedAd();
        waitUntil("the game gets the reward", () -> unityMessages().contains("FunctionCaller.onRewardedVideoCompleted(2)"));
        assertEquals("45", ((TextView) activity.findViewById(R.id.tv_gems)).getText().toString());
        // Once shown, the video is no longer ready; the second showRewardedAd then gives no second
        // reward.
        assertFalse(BelmeFenManager.INSTANCE.isRewardedReady());
        BelmeFenManager.INSTANCE.showRewardedAd();
        idle();
        assertEquals(1, unityMessages().stream().filter("FunctionCaller.onRewardedVideoCompleted(2)"::equals).count());
        assertEquals("2", lastRequest("rewarded_video/back_rewarded_video_log").param("rv_type"));
        // A granted reward replaces the stored hash.
        assertFalse(hash.equals(FenneTiaSharedPreferences.getHashString(activity)));
        assertTrue(AppEventsLogger.loggedEvents.contains("uac_complete_rewarded_video"));
    }

    @Test
    public void rewardRefusedByTheServerIsNotGiven() {
        activity = launch();
        UnityManager.setVidType(3);
        waitUntil("a rewarded video is loaded", BelmeFenManager.INSTANCE::isRewardedReady);
        // The server refuses the reward for this stored hash, so no reward may reach the game.
        FenneTiaSharedPreferences.setHashString(activity, "0000000000000000000000000000000000");

        BelmeFenManager.INSTANCE.showRewardedAd();
        waitUntil("the reward is asked for", () -> lastRequest("rewarded_video/back_rewarded_video_log") != null);
        OkHttpClient client = (OkHttpClient) activity.getRetrofit().callFactory();
        // Waits until OkHttp has no running calls, so the refusal answer has been handled; idle
        // then runs what it posted.
        waitUntil("the refusal is handled", () -> client.dispatcher().runningCallsCount() == 0);
        idle();
        assertFalse(unityMessages().contains("FunctionCaller.onRewardedVideoCompleted(3)"));
        // A refused reward leaves the video type as it was.
        assertEquals(3, UnityManager.getVidType());
    }

    @Test
    public void webRewardedVideoRetriesOnTimeoutAndRewardsThroughItsPage() throws Exception {
        activity = launch();
        UnityManager.setVidType(1);
        ViewGroup container = activity.findViewById(R.id.uiWebBasedRvContainer);
        // The web video is a WebView added as the only child of its container.
        waitUntil("the web RV is set up", () -> container.getChildCount() == 1);
        WebView webView = (WebView) container.getChildAt(0);
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith("https://webgames.example/games/rv.html"));
        assertTrue(shadowOf(webView).getLastLoadedUrl().endsWith("gamejpwebrv003"));

        // When no result arrives, after 32.1 seconds the WebView reloads with the other unit name
        // at the end of the URL.
        advance(32_100);
        assertTrue(shadowOf(webView).getLastLoadedUrl().endsWith("gamejpwebrv001"));

        // The page's JavaScript interface is held only as an Object, so onResult is called by
        // reflection.
        Object page = shadowOf(webView).getJavascriptInterface("BelmeFenWebRv");
        page.getClass().getMethod("onResult", boolean.class).invoke(page, true);
        waitUntil("the game gets the reward", () -> unityMessages().contains("FunctionCaller.onRewardedVideoCompleted(1)"));
        // A reward from the page is logged with network WebBasedRv.
        assertEquals("WebBasedRv", lastRequest("rewarded_video/back_rewarded_video_log").param("network"));
    }

    @Test
    public void bannerIsPlacedAndItsRevenueLogged() {
        // On a first launch the banner may load before the registration is answered, so its log is
        // looked for among all requests since the launch, with a session or without.
        int before = StubServers.requests(GameServer.HOST).size();
        activity = launch();
        Supplier<Request> log = () -> StubServers.requests(GameServer.HOST).stream().skip(before)
                .filter(r -> r.path.equals("rewarded_video/back_banner_log")).findFirst().orElse(null);
        waitUntil("the banner revenue is logged", () -> log.get() != null);
        assertEquals("1.0", log.get().param("price"));
        ViewGroup slot = activity.findViewById(R.id.banner_container);
        // The same banner view that BelmeFenManager holds is placed as the first child of the
        // page's banner slot.
        assertSame(BelmeFenManager.INSTANCE.getBannerAdView(), slot.getChildAt(0));
        // Worked: the log carries price 1.0 while the stored price sum grows by 0.001, one
        // thousandth of it.
        assertEquals(0.001f, FenneTiaSharedPreferences.getUserPriceSum(activity), 1e-6);

        // A paused banner is not refreshed; once resumed it is.
        View shown = BelmeFenManager.INSTANCE.getBannerAdView().getChildAt(0);
        BelmeFenManager.INSTANCE.pauseBannerAd();
        // 31 seconds is enough for the resumed banner to be refreshed, so an unchanged child here
        // shows that the paused banner was not refreshed.
        advance(31000);
        assertSame(shown, BelmeFenManager.INSTANCE.getBannerAdView().getChildAt(0));
        BelmeFenManager.INSTANCE.resumeBannerAd();
        advance(31000);
        assertNotSame(shown, BelmeFenManager.INSTANCE.getBannerAdView().getChildAt(0));
    }
}
