/*
 * Checks the network layer beneath the commands. CallbackWithRetry repeats a failed call a fixed
 * number of times and then calls finish once, and RetrofitWithCookie keeps the session cookie so
 * that a Retrofit built later sends it too. The Probe interface gives the tests their own routes
 * on the stub game host.
 */
package app.free.fun.lucky.game.sdk.control;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import app.free.fun.lucky.game.sdk.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import stubs.server.GameServer;
import stubs.server.Reply;
import stubs.server.StubServers;

public class NetworkTest extends AppTestBase {

    /**
     * Each test routes probe/session itself, while register_v4 is the stub server's registration,
     * which sets the session cookie that probe/session then reads.
     */
    interface Probe {
        @GET("probe/session")
        Call<ResponseBody> session();

        @GET("user/register_v4")
        Call<ResponseBody> register();
    }

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Enqueues one session call with a retry callback and returns how many times finish had run
     * once the first finish arrived; a second finish landing in the same idle would show up as
     * more than 1.
     */
    private int callsEnded(String baseUrl, boolean retryOnServerError) {
        AtomicInteger finished = new AtomicInteger();
        Call<ResponseBody> call = new RetrofitWithCookie(activity, baseUrl).getRetrofit().create(Probe.class).session();
        call.enqueue(new CallbackWithRetry<ResponseBody>(activity, call, retryOnServerError) {
            @Override
            public void finish() {
                finished.incrementAndGet();
            }
        });
        waitUntil("the call has ended", () -> finished.get() > 0);
        return finished.get();
    }

    @Test
    public void callbackWithRetryRetriesFailuresAndFinishesOnce() {
        StubServers.route(GameServer.HOST, "probe/session", request -> Reply.text("ok"));
        StubServers.failHost(GameServer.HOST, true);
        try {
            int before = StubServers.requests(GameServer.HOST).size();
            // With the host failing and retries on for server errors, the stub sees the first call
            // plus TOTAL_RETRIES repeats.
            assertEquals(1, callsEnded("https://" + GameServer.HOST + "/", true));
            assertEquals(1 + CallbackWithRetry.TOTAL_RETRIES, StubServers.requests(GameServer.HOST).size() - before);

            before = StubServers.requests(GameServer.HOST).size();
            // With retries off for server errors, exactly one request is sent.
            assertEquals(1, callsEnded("https://" + GameServer.HOST + "/", false));
            assertEquals(1, StubServers.requests(GameServer.HOST).size() - before);
        } finally {
            StubServers.failHost(GameServer.HOST, false);
        }
        // A host that cannot be reached fails in transport: retried, then finished once.
        assertEquals(1, callsEnded("https://unreachable.invalid/", false));
    }

    @Test
    public void theSessionCookieIsKeptForAnotherRetrofitInstance() throws Exception {
        StubServers.route(GameServer.HOST, "probe/session", request -> Reply.text(String.valueOf(request.cookie(GameServer.SESSION))));
        String baseUrl = "https://" + GameServer.HOST + "/";
        Retrofit first = new RetrofitWithCookie(activity, baseUrl).getRetrofit();
        first.create(Probe.class).register().execute();
        // The first instance registers, then reads back the cookie it now sends.
        String session = first.create(Probe.class).session().execute().body().string();

        Retrofit second = new RetrofitWithCookie(activity, baseUrl).getRetrofit();
        assertEquals(session, second.create(Probe.class).session().execute().body().string());
        // A 36-character value shows that a real cookie was echoed, and not the four-character
        // text "null" that String.valueOf gives for a missing one.
        assertEquals(36, session.length());
    }
}
