/*
 * Drives each game-server command against the stub game server and checks where its effect lands:
 * the stub user's server-side counters, the values kept in FenneTiaSharedPreferences, the gem
 * label, and the messages sent to Unity. Each test first launches the main activity and borrows
 * its Retrofit, then looks up the stub user that the launch registered. A command is started
 * through run, which hands it a postExecute that flips a flag and then waits until the flag is
 * set. lastPath then tells which route the command hit, ignoring the banner logs that the launched
 * app posts on its own.
 */
package app.free.fun.lucky.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;

import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import app.fennetia.sdk.control.AddGameRecordBaseballControl;
import app.fennetia.sdk.control.AddGameRecordControl;
import app.fennetia.sdk.control.AddGameRecordFootballControl;
import app.fennetia.sdk.control.BannerLogControl;
import app.fennetia.sdk.control.ConsumeGemsControl;
import app.fennetia.sdk.control.EarnChanceBaseballControl;
import app.free.fun.lucky.game.sdk.control.AddGamePlayControl;
import app.free.fun.lucky.game.sdk.control.ConnectGameControl;
import app.free.fun.lucky.game.sdk.control.ConsumeChanceControl;
import app.free.fun.lucky.game.sdk.control.ConsumeChanceFootballControl;
import app.free.fun.lucky.game.sdk.control.Execute;
import retrofit2.Retrofit;
import rewards.money.bowling.game.us.R;
import stubs.server.GameCommandRoutes;
import stubs.server.GameServer;
import stubs.server.Request;
import stubs.server.StubServers;

public class GameCommandsTest extends AppTestBase {
    private MainPageV4Activity activity;
    private Retrofit retrofit;
    /**
     * Server-side record for the uid stored at launch; tests set its gems before a command and
     * read its counters after.
     */
    private GameServer.User user;

    @Before
    public void launchApp() {
        activity = launch();
        retrofit = activity.getRetrofit();
        // Looking the user up by the stored uid ties the stub record to this install's
        // registration, so the server and the device are compared for the same player.
        user = StubServers.game().userByUid(FenneTiaSharedPreferences.getUserId(activity));
    }

    /** Starts a command with a postExecute and runs the main looper until that has run. */
    private void run(Consumer<Execute> command) {
        // A one-element array lets the lambda set the flag, because a captured local must be
        // effectively final.
        boolean[] done = {false};
        // The lambda is the command's postExecute, so the wait ends only once the command has
        // finished its callback, whether the call succeeded or failed.
        command.accept(() -> done[0] = true);
        waitUntil("the command ended", () -> done[0]);
    }

    private static String lastPath() {
        // The launched app's banner logs its revenue when it loads, which may come after the command.
        List<Request> requests = StubServers.requests(GameServer.HOST).stream()
                .filter(r -> !r.path.equals("rewarded_video/back_banner_log")).collect(Collectors.toList());
        // Throws if no other request reached the host; the last one is the command's own, because
        // run has already waited for it to end.
        return requests.get(requests.size() - 1).path;
    }

    private int storedChances() {
        // Chances written by the last command that stored any; it reads 0 when none has, as in the
        // refused and failed cases.
        return FenneTiaSharedPreferences.getRemainRefillChancesCount(activity);
    }

    @Test
    public void addGamePlayCountsThePlayAndStoresThePlayerStatus() {
        // 17 differs from the fresh user's 10, so the stored and shown gems must come from this
        // reply and not from the launch.
        user.gems = 17;
        run(post -> AddGamePlayControl.INSTANCE.start(activity, retrofit, null, post));

        assertEquals("casual_games/add_game_play", lastPath());
        assertEquals(1, user.plays);
        assertEquals(17, FenneTiaSharedPreferences.getQuizGems(activity));
        assertEquals("17", ((TextView) activity.findViewById(R.id.tv_gems)).getText().toString());
        // The reply also carries the player's status (5 chances, 5 limited chances and a period of
        // 600), and all three are written to preferences.
        assertEquals(5, storedChances());
        assertEquals(5, FenneTiaSharedPreferences.getQuizLimitedChances(activity));
        assertEquals(600, FenneTiaSharedPreferences.getTimePeriod(activity));
    }

    @Test
    public void consumeChanceTakesChancesOnTheRouteOfTheFlavour() {
        // Taking 2 of the fresh user's 5 chances leaves 3 on the server and in preferences, and
        // Unity is told to clear the double reward.
        run(post -> ConsumeChanceControl.INSTANCE.start(activity, retrofit, null, post, 2));
        assertEquals("casual_games/consume_chance", lastPath());
        assertEquals(3, user.chances);
        assertEquals(3, storedChances());
        assertTrue(unityMessages().contains("FunctionCaller.clearDoubleReward()"));

        // The football command takes 1 more on its own route, so the stored count drops from 3 to
        // 2.
        run(post -> ConsumeChanceFootballControl.INSTANCE.start(activity, retrofit, null, post, 1));
        assertEquals("football/consume_chance", lastPath());
        assertEquals(2, storedChances());
    }

    @Test
    public void aRefusedConsumeOfChancesOrGemsLeavesStoredValuesAlone() {
        // Asking for 6 chances when the user has 5 is refused, so nothing is stored and the local
        // count stays 0.
        run(post -> ConsumeChanceControl.INSTANCE.start(activity, retrofit, null, post, 6));
        // Only the server value drops to 3, so a request for 4 gems is refused while the 10 stored
        // at launch stays.
        user.gems = 3;
        run(post -> ConsumeGemsControl.INSTANCE.start(activity, retrofit, null, post, 4));

        assertEquals(5, user.chances);
        assertEquals(3, user.gems);
        assertEquals(0, storedChances());
        assertEquals(10, FenneTiaSharedPreferences.getQuizGems(activity));
        // A refused consume sends no clear message to Unity either.
        assertFalse(unityMessages().contains("FunctionCaller.clearDoubleReward()"));
    }

    @Test
    public void addGameRecordRecordsTheGameOnEachRoute() {
        run(post -> AddGameRecordControl.INSTANCE.start(activity, retrofit, null, post));
        assertEquals("bibibobo/add_game_record", lastPath());
        run(post -> AddGameRecordBaseballControl.INSTANCE.start(activity, retrofit, null, post));
        assertEquals("baseball/add_game_record", lastPath());
        run(post -> AddGameRecordFootballControl.INSTANCE.start(activity, retrofit, null, post));
        assertEquals("football/add_game_record", lastPath());

        // Each route adds one score of 1 to the same user, in call order.
        assertEquals(List.of(1, 1, 1), user.scores);
        // The record replies store the fresh count of 5 chances.
        assertEquals(5, storedChances());
        // containsAll only proves that all three clears arrived over the three calls, not which
        // route sent which.
        assertTrue(unityMessages().containsAll(List.of("FunctionCaller.clearDoubleReward()",
                "FunctionCaller.clearTicketDoubleReward()", "FunctionCaller.clearAvailableTicket()")));
    }

    @Test
    public void earnChanceSendsTheHashPartAndKeepsTheNextHash() {
        // The earn call sends part of the stored hash, and the server answers with a new hash and
        // end index that replace the stored ones.
        String firstHash = user.hash;
        // The 3 is added to the fresh 5 chances: 5 + 3 = 8.
        run(post -> EarnChanceBaseballControl.INSTANCE.start(activity, retrofit, null, post, 3, 0));

        assertEquals(8, user.chances);
        assertEquals(8, storedChances());
        assertNotEquals(firstHash, user.hash);
        assertEquals(user.hash, FenneTiaSharedPreferences.getHashString(activity));
        assertEquals(user.hashEnd, FenneTiaSharedPreferences.getHashEndIndex(activity));
    }

    @Test
    public void earnChanceWithAWrongHashIsRefusedAndTheServersHashIsKept() {
        // A 32-character string that does not match the server's hash makes the server refuse the
        // earn.
        FenneTiaSharedPreferences.setHashString(activity, "x".repeat(32));
        run(post -> EarnChanceBaseballControl.INSTANCE.start(activity, retrofit, null, post, 3, 0));
        assertEquals(5, user.chances);
        assertEquals(0, storedChances());
        // Even after a refusal the server's current hash is stored, which is why the retry below
        // succeeds.
        assertEquals(user.hash, FenneTiaSharedPreferences.getHashString(activity));

        run(post -> EarnChanceBaseballControl.INSTANCE.start(activity, retrofit, null, post, 3, 0));
        // The same call now goes through: 5 + 3 = 8.
        assertEquals(8, user.chances);
    }

    @Test
    public void consumeGemsSpendsTheUsersGems() {
        run(post -> ConsumeGemsControl.INSTANCE.start(activity, retrofit, null, post, 4));

        // 10 − 4 = 6, seen on the server, in preferences and in the gem label.
        assertEquals(6, user.gems);
        assertEquals(6, FenneTiaSharedPreferences.getQuizGems(activity));
        assertEquals("6", ((TextView) activity.findViewById(R.id.tv_gems)).getText().toString());
    }

    @Test
    public void aServerErrorEndsInPostExecuteWithNothingProcessed() {
        boolean[] pre = {false};
        // While this is set, every request to the game host fails; the finally clears it so later
        // tests can reach the server.
        StubServers.failHost(GameServer.HOST, true);
        try {
            // Also passes a preExecute that sets pre, to show that it still runs when the request
            // fails.
            run(post -> ConsumeGemsControl.INSTANCE.start(activity, retrofit, () -> pre[0] = true, post, 4));
        } finally {
            StubServers.failHost(GameServer.HOST, false);
        }
        // preExecute ran and postExecute ended the wait, yet the server gems stay 10 and nothing
        // new was stored.
        assertTrue(pre[0]);
        assertEquals(10, user.gems);
        assertEquals(10, FenneTiaSharedPreferences.getQuizGems(activity));
        assertEquals(0, storedChances());
    }

    @Test
    public void connectGameCenterSendsTheStoredAccountAndToken() {
        // The token stored by an earlier install is what the connect call must send.
        FenneTiaSharedPreferences.setGameCenterToken(activity, "older-install-token");
        // The success flag starts false, so the later true proves that this call set it.
        assertFalse(FenneTiaSharedPreferences.getSuccessUpdate(activity));
        run(post -> ConnectGameControl.INSTANCE.start(activity, retrofit, null, post));

        // The stub route records each sent token by uid.
        assertEquals("older-install-token", GameCommandRoutes.gameCenterTokens.get(user.uid));
        assertTrue(FenneTiaSharedPreferences.getSuccessUpdate(activity));
    }

    @Test
    public void bannerLogPostsThePrice() {
        // Banner logging takes no activity; the stub route keeps the posted price of 0.25 per uid.
        run(post -> BannerLogControl.INSTANCE.start(retrofit, null, post, 0.25f));
        assertTrue(GameCommandRoutes.bannerPrices.get(user.uid).contains(0.25f));
    }
}
