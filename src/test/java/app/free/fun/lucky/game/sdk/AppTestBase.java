package app.free.fun.lucky.game.sdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.server.AppHost;
import stubs.server.StubServers;

/**
 * Tests of the app against the stand-in servers: launch() starts the main page as the launcher does
 * and waits for its first-launch registration.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @Before
    public void startServers() throws Exception {
        StubServers.start();
        AppHost.startProviders(RuntimeEnvironment.getApplication());
        UnityPlayer.sentMessages.clear();
    }

    protected MainPageV4Activity launch() {
        MainPageV4Activity activity = Robolectric.buildActivity(MainPageV4Activity.class).setup().get();
        waitUntil("the user is registered", () -> FenneTiaSharedPreferences.existsAnonymousAccount(activity));
        return activity;
    }

    /** Runs the main looper until the condition holds; fails after 15 seconds. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("Timed out waiting until " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The messages sent to the game so far, as "gameObject.method(argument)". */
    public static List<String> unityMessages() {
        List<String> list = new ArrayList<>();
        synchronized (UnityPlayer.sentMessages) {
            for (String[] message : UnityPlayer.sentMessages) {
                list.add(message[0] + "." + message[1] + "(" + message[2] + ")");
            }
        }
        return list;
    }
}
