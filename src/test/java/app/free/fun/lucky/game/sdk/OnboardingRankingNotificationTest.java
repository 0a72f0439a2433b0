/*
 * Covers three things the user meets outside the game commands: the onboarding pager's skip and
 * finish buttons, the ranking tab's leaderboard, and the refill notification with its push
 * handling. Ranking tests seed scores on stub users, open the tab, find the page lists by walking
 * the fragment container's view tree, and wait until the rows are bound. Push tests hand a JSON
 * payload to the push SDK and then run the service it asked to start, so the app's extender builds
 * the notification or replaces one.
 */
package app.free.fun.lucky.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.onesignal.NotificationExtenderService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import rewards.money.bowling.game.us.R;
import stubs.server.GameServer;
import stubs.server.StubServers;

public class OnboardingRankingNotificationTest extends AppTestBase {

    @Test
    public void onboardingSkipClosesAndFinishAlsoRecordsItWasShown() {
        // Skip finishes the pager without recording that onboarding was shown; only finish records
        // it.
        PagerActivity skipped = Robolectric.buildActivity(PagerActivity.class).setup().get();
        skipped.findViewById(R.id.intro_btn_skip).performClick();
        assertTrue(skipped.isFinishing());
        assertFalse(FenneTiaSharedPreferences.getHasShownOnboarding(skipped));

        PagerActivity finished = Robolectric.buildActivity(PagerActivity.class).setup().get();
        finished.findViewById(R.id.intro_btn_finish).performClick();
        assertTrue(finished.isFinishing());
        assertTrue(FenneTiaSharedPreferences.getHasShownOnboarding(finished));
    }

    @Test
    @Config(qualifiers = "h1200dp")
    public void rankingTabListsTheLeaderboardWithWinnerNormalAndBlankRows() throws Exception {
        MainPageV4Activity activity = launch();
        GameServer.User me = StubServers.game().userByUid(FenneTiaSharedPreferences.getUserId(activity));
        OkHttpClient client = new OkHttpClient();
        for (int i = 0; i < 4; i++) {
            // Posting register_v4 directly four times adds four more users on the stub server
            // without launching the app again.
            client.newCall(new okhttp3.Request.Builder().url(MainPageV4Activity.BASE_URL + "user/register_v4")
                    .post(RequestBody.create(null, new byte[0])).build()).execute().close();
        }
        List<GameServer.User> others = new ArrayList<>();
        // Scores are cleared on every user so that only the ones set below count; users whose uid
        // is above this one's are taken to be the four just registered.
        for (GameServer.User user : StubServers.game().users()) {
            user.scores.clear();
            if (user.uid > me.uid) {
                others.add(user);
            }
        }
        // Sorting by uid hands the scores 9, 7, 5 and 1 out in registration order.
        others.sort((a, b) -> a.uid - b.uid);
        int[] scores = {9, 7, 5, 1};
        for (int i = 0; i < 4; i++) {
            others.get(i).scores.add(scores[i]);
        }
        // A score of 2 falls between 5 and 1, so this player ranks fourth.
        me.scores.add(2);

        RecyclerView list = openRanking(activity);
        // Six rows: three winners, this player, the user with score 1 and a blank row. The wait
        // holds until all six are both in the adapter and laid out.
        waitUntil("the leaderboard is listed", () -> list.getAdapter().getItemCount() == 6 && list.getChildCount() == 6);

        // The first three rows are winner rows, with the rank in the trophy view, in the score
        // order 9, 7, 5.
        for (int row = 0; row < 3; row++) {
            assertEquals(String.valueOf(row + 1), text(list.getChildAt(row), R.id.tv_tropy_rank));
            assertEquals(others.get(row).nickname, text(list.getChildAt(row), R.id.tv_nickname));
        }
        // Row 3 is a normal row showing rank 4, this player's nickname and score 2.
        assertEquals("4", text(list.getChildAt(3), R.id.tv_rank));
        assertEquals(me.nickname, text(list.getChildAt(3), R.id.tv_nickname));
        assertEquals("2", text(list.getChildAt(3), R.id.tv_score));
        // Row 4, the user with score 1, is also a normal row and has no trophy view.
        assertNull(list.getChildAt(4).findViewById(R.id.iv_trophy));
        // The last row is the blank row, which carries the hint.
        assertEquals(R.id.tv_hint, list.getChildAt(5).getId());
    }

    @Test
    public void rankingServerErrorOnShowingAgainKeepsTheListAndMarksTheBlankRow() {
        MainPageV4Activity activity = launch();
        // A score of 3 puts this player on the board, so the list holds more than the blank row.
        StubServers.game().userByUid(FenneTiaSharedPreferences.getUserId(activity)).scores.add(3);
        RecyclerView list = openRanking(activity);
        waitUntil("the leaderboard is answered", () -> list.getAdapter().getItemCount() > 1);
        // The row count after the first answer, which the failing reload must keep.
        int rows = list.getAdapter().getItemCount();
        List<Integer> changed = new ArrayList<>();
        // Records the start position of each changed range.
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                changed.add(positionStart);
            }
        });
        StubServers.failHost(GameServer.HOST, true);
        try {
            // Leaving the ranking tab and coming back makes it load again, this time against the
            // failing host.
            activity.findViewById(R.id.tab_game).performClick();
            activity.findViewById(R.id.tab_ranking).performClick();
            waitUntil("the server error reaches the list", () -> !changed.isEmpty());
        } finally {
            StubServers.failHost(GameServer.HOST, false);
        }
        // Only the last row, the blank one, is changed, and no rows are added or removed.
        assertEquals(List.of(rows - 1), changed);
        assertEquals(rows, list.getAdapter().getItemCount());
    }

    @Test
    public void refillNotificationUsesItsChannelTextAndOpensTheMainPage() {
        Context context = RuntimeEnvironment.getApplication();
        NotificationHelper helper = new NotificationHelper(context);
        // Building the notification also creates its channel, which is then read back from the
        // manager.
        Notification notification = helper.getChannelNotification().build();

        NotificationChannel channel = helper.getManager().getNotificationChannel(NotificationHelper.channelID);
        // The channel has high importance and no sound.
        assertEquals(NotificationManager.IMPORTANCE_HIGH, channel.getImportance());
        assertNull(channel.getSound());
        assertEquals(NotificationHelper.channelID, notification.getChannelId());
        assertEquals("体力が全回復されました", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("今すぐゲームに挑戦しよう！", notification.extras.getString(Notification.EXTRA_TEXT));
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainPageV4Activity.class.getName(), intent.getComponent().getClassName());
        // Tapping opens the main page with clear-top and single-top flags, so an existing main
        // page is reused instead of stacking a new one.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, intent.getFlags());
    }

    @Test
    public void twoPushesWithOneKeyLeaveOneNotification() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The first and third pushes share the key refill, so the third must replace the first,
        // while the news push stays separate.
        push("{\"title\":\"Refill\",\"body\":\"first\",\"additionalData\":{\"key\":\"refill\"}}");
        push("{\"title\":\"News\",\"body\":\"other\",\"additionalData\":{\"key\":\"news\"}}");
        push("{\"title\":\"Refill\",\"body\":\"second\",\"additionalData\":{\"key\":\"refill\"}}");

        List<Notification> shown = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        List<String> texts = new ArrayList<>();
        for (Notification notification : shown) {
            texts.add(notification.extras.getString(Notification.EXTRA_TEXT));
        }
        // The texts are sorted because the order the manager returns is not part of the check.
        texts.sort(null);
        assertEquals(List.of("other", "second"), texts);
    }

    /** The push SDK starts the app's extender found by its action; the host then runs the started service. */
    private static void push(String payload) throws Exception {
        NotificationExtenderService.deliverPush(RuntimeEnvironment.getApplication(), payload);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // The class is taken from the started intent's component, so the test needs no name for
        // the app's extender.
        Class<? extends Service> service = Class.forName(started.getComponent().getClassName()).asSubclass(Service.class);
        // startCommand with flags 0 and start id 1 is where the service handles the payload and
        // posts the notification.
        Robolectric.buildService(service, started).create().startCommand(0, 1);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Opens the ranking tab and returns its first page. */
    private static RecyclerView openRanking(MainPageV4Activity activity) {
        activity.findViewById(R.id.tab_ranking).performClick();
        // The pages appear after the tab is clicked, so the wait holds until the container holds
        // at least one list.
        waitUntil("the ranking pages are shown", () -> !pages(activity.findViewById(R.id.fragment_container)).isEmpty());
        return pages(activity.findViewById(R.id.fragment_container)).get(0);
    }

    /** The ranking pages' lists under a view, in order. */
    private static List<RecyclerView> pages(View view) {
        List<RecyclerView> found = new ArrayList<>();
        // The recursion stops at a RecyclerView, so lists nested inside rows are not collected;
        // the depth-first walk returns the lists in the order they sit in the tree.
        if (view instanceof RecyclerView) {
            found.add((RecyclerView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(pages(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }
}
