/*
 * Checks that the first launch of the main page registers a user on the stub game server, copies
 * that user's account, nickname and hash into preferences, tells Unity the player id and shows the
 * gems. It also checks that a second launch of the same app sends no new registration.
 */
package app.free.fun.lucky.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import rewards.money.bowling.game.us.R;
import stubs.server.GameServer;
import stubs.server.StubServers;

public class MainPageV4ActivityTest extends AppTestBase {

    @Test
    public void firstLaunchRegistersTheUserAndLaterLaunchesDoNot() {
        // Counting before and after makes the check hold whatever registrations earlier tests left
        // on the server.
        int before = registrations();
        MainPageV4Activity activity = launch();

        GameServer.User user = StubServers.game().userByUid(FenneTiaSharedPreferences.getUserId(activity));
        assertEquals(user.username, FenneTiaSharedPreferences.getUsername(activity));
        assertEquals(user.password, FenneTiaSharedPreferences.getPassword(activity));
        assertEquals(user.nickname, FenneTiaSharedPreferences.getNickname(activity));
        assertEquals(user.hash, FenneTiaSharedPreferences.getHashString(activity));
        assertTrue(unityMessages().contains("FunctionCaller.setPlayerId(" + user.nickname + ")"));
        assertEquals(String.valueOf(user.gems), ((TextView) activity.findViewById(R.id.tv_gems)).getText().toString());

        int afterFirst = registrations();
        assertEquals(before + 1, afterFirst);
        // The second activity finds the stored account, so after idling the register count must be
        // unchanged.
        Robolectric.buildActivity(MainPageV4Activity.class).setup();
        idle();
        assertEquals(afterFirst, registrations());
    }

    /** The registrations the game server received (the launched app also sends ad logs). */
    private static int registrations() {
        return (int) StubServers.requests(GameServer.HOST).stream().filter(r -> r.path.equals("user/register_v4")).count();
    }
}
