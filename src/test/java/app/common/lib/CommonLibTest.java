/*
 * Drives the CommonLib entry points (InstallRegistrar, the config, IAA and action-log tasks,
 * RatePrompt) on the Robolectric application. It then reads what StubServers recorded per host and
 * path, together with the shared preferences. Recorded requests are compared as counts taken
 * before and after each action, so a test never relies on the absolute number. installPlayStore
 * and the binding shadows decide which referrer outcome the registrar sees. The rate prompt tests
 * move the looper clock forward to pass its cooldown.
 */
package app.common.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.finsky.externalreferrer.IGetInstallReferrerService;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.common.lib.callback.RateCallback;
import app.free.fun.lucky.game.sdk.AppTestBase;
import app.network.api.ActionLogTask;
import app.network.api.GetConfigTask;
import app.network.api.GetIaaInfoTask;
import app.network.api.GetIaaWithIdTask;
import app.rating.RatePrompt;
import app.referrer.InstallRegistrar;
import app.referrer.ReferrerPrefs;
import stubs.server.Request;
import stubs.server.StubServers;

/** The CommonLib calls, made as README's example makes them, against the stand-in servers. */
public class CommonLibTest extends AppTestBase {
    /**
     * Hosts and request paths exactly as StubServers records them; hits matches paths by exact
     * string equality.
     */
    private static final String API = "api.example";
    private static final String FALLBACK = "fallback-api.example";
    private static final String REGISTER = "prod/client/register";
    private static final String ACTION_LOG = "prod/iaastatistics/actionlog";

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void newProcess() throws Exception {
        // The registrar's once-per-process flag; each test stands for a new process.
        java.lang.reflect.Field sent = InstallRegistrar.class.getDeclaredField("registrationSent");
        sent.setAccessible(true);
        sent.setBoolean(null, false);
        // Play services then read as missing unless a test calls installPlayStore, which sets this
        // flag again.
        ShadowGoogleApiAvailability.present = false;
    }

    /**
     * Keeps the order in which the requests were recorded, so the last element is the newest
     * request to that path.
     */
    private static List<Request> hits(String host, String path) {
        List<Request> list = new ArrayList<>();
        for (Request request : StubServers.requests(host)) {
            if (request.path.equals(path)) {
                list.add(request);
            }
        }
        return list;
    }

    /**
     * Throws when no request matches, so callers first wait for at least one request.
     */
    private static Request last(String host, String path) {
        List<Request> list = hits(host, path);
        return list.get(list.size() - 1);
    }

    private SharedPreferences prefs() {
        // The preferences file name comes from a string resource, the same one the library reads
        // through StringKeys.
        return app.getSharedPreferences(app.getString(StringKeys.PREFS_NAME), Context.MODE_PRIVATE);
    }

    private int promptState() {
        // An absent key reads as state 1, the state before any prompt was answered.
        return prefs().getInt(app.getString(StringKeys.PROMPT_STATE_KEY), 1);
    }

    @Test
    public void registrationSendsOnceStoresPlayServicesErrorAndMarksRegistered() throws Exception {
        // Only one more register request may appear, even though registerIfNeeded is called three
        // times in this test.
        int before = hits(API, REGISTER).size();
        InstallRegistrar.INSTANCE.registerIfNeeded(app);
        InstallRegistrar.INSTANCE.registerIfNeeded(app);
        // The third call comes after registration is stored, so it must send nothing either;
        // before + 1 proves both the repeat calls were ignored.
        waitUntil("registered", () -> ReferrerPrefs.INSTANCE.isRegistered(app));
        InstallRegistrar.INSTANCE.registerIfNeeded(app);
        idle();

        assertEquals(before + 1, hits(API, REGISTER).size());
        JSONObject body = new JSONObject(last(API, REGISTER).body);
        assertEquals("service", body.getString("utmFrom"));
        String error = prefs().getString(app.getString(StringKeys.REFERRER_KEY), "");
        // Without Play services, the stored referrer is an error string of the form
        // no_play_services_SERVICE_ followed by an upper-case status name, and that same string is
        // sent as utmString.
        assertTrue(error, error.matches("no_play_services_SERVICE_[A-Z_]+"));
        assertEquals(error, body.getString("utmString"));
        assertEquals(0, body.getInt("retryTime"));
        assertEquals(Analytics.INSTANCE.getUuid(app), body.getString("uuid"));
    }

    /** The Play Store and its install referrer service, as on a device. */
    private ComponentName installPlayStore() {
        // With the flag set, the shadow answers SUCCESS; the package, its service and the bind
        // intent filter let bindService resolve to the referrer service.
        ShadowGoogleApiAvailability.present = true;
        ComponentName service = new ComponentName("com.android.vending",
                "com.google.android.finsky.externalreferrer.GetInstallReferrerService");
        PackageInfo store = new PackageInfo();
        store.packageName = service.getPackageName();
        store.versionCode = 90000000;
        shadowOf(app.getPackageManager()).installPackage(store);
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(service);
        shadowOf(app.getPackageManager()).addIntentFilterForService(service,
                new IntentFilter("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE"));
        return service;
    }

    @Test
    public void refusedReferrerBindingIsRegisteredAsItsError() throws Exception {
        installPlayStore();
        // Every bindService call now throws. The registrar must still register, sending the
        // permission error as utmString instead of failing.
        shadowOf(app).setThrowInBindService(new SecurityException("not allowed"));
        InstallRegistrar.INSTANCE.registerIfNeeded(app);
        waitUntil("registered", () -> ReferrerPrefs.INSTANCE.isRegistered(app));
        assertEquals("install_referrer_PERMISSION_ERROR", new JSONObject(last(API, REGISTER).body).getString("utmString"));
    }

    @Test
    public void newInstallEventReachesLogServerWithReferrerKeys() throws Exception {
        ComponentName service = installPlayStore();
        String version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        // The referrer has a percent-encoded value and its own appId, so the test can check
        // decoding and which appId wins.
        String referrer = "utm_source=promo&utm_medium=cpc%20ads&appId=spoofed";
        // The bound service answers any request with these details; click time 100 and install
        // start 200 differ, so the test can tell which one is used.
        shadowOf(app).setComponentNameAndServiceForBindService(service, new IGetInstallReferrerService.Stub() {
            @Override
            public Bundle c(Bundle request) {
                Bundle details = new Bundle();
                details.putString("install_referrer", referrer);
                details.putLong("referrer_click_timestamp_seconds", 100);
                details.putLong("install_begin_timestamp_seconds", 200);
                details.putString("install_version", version);
                return details;
            }
        });
        // Counts newInstall requests on the log host before registering, so the wait below sees
        // the new one.
        int before = hits("log.example", "acps2/newInstall").size();

        InstallRegistrar.INSTANCE.registerIfNeeded(app);
        waitUntil("newInstall logged", () -> hits("log.example", "acps2/newInstall").size() > before);
        waitUntil("registered", () -> ReferrerPrefs.INSTANCE.isRegistered(app));

        JSONObject event = new JSONObject(last("log.example", "acps2/newInstall").body);
        assertEquals("promo", event.getString("utm_source"));
        assertEquals("cpc ads", event.getString("utm_medium"));
        // The event's appId is the package name, not the appId value carried in the referrer.
        assertEquals(app.getPackageName(), event.getString("appId"));
        // installTime comes from install_begin_timestamp_seconds (200), not from the click time
        // (100).
        assertEquals(200, event.getLong("installTime"));
        assertEquals(Analytics.INSTANCE.getUuid(app), event.getString("uuid"));
        // The register request carries the raw referrer unchanged, still percent-encoded, while
        // the newInstall event carries decoded values.
        assertEquals(referrer, new JSONObject(last(API, REGISTER).body).getString("utmString"));
    }

    @Test
    public void tasksFallBackOnceWhenPrimaryFails() throws Exception {
        // The last path is sent by ActionLogTask, which has no answer callback, so three answers
        // are expected from four tasks.
        String[] paths = {"prod/client/getconfig", "prod/client/getiaa", "prod/client/getiaa/2", ACTION_LOG};
        int[] primary = new int[paths.length];
        int[] fallback = new int[paths.length];
        for (int i = 0; i < paths.length; i++) {
            primary[i] = hits(API, paths[i]).size();
            fallback[i] = hits(FALLBACK, paths[i]).size();
        }
        List<JSONObject> answers = new ArrayList<>();
        JSONObject appInfo = new JSONObject(AppInfo.INSTANCE.getDeviceInfo(app));
        // Makes every request to the primary host fail, so each task has to retry on the fallback
        // host.
        StubServers.failHost(API, true);
        try {
            new GetConfigTask(answers::add).fetchConfig(app, appInfo);
            new GetIaaInfoTask(answers::add).fetchIaaInfo(app, appInfo);
            new GetIaaWithIdTask(answers::add).fetchIaaWithId(app, 2);
            new ActionLogTask().sendLog(app, new JSONObject().put("action", "open"));
            // Waits for the three answered tasks and for the action log to reach the fallback
            // host.
            waitUntil("the fallback answers", () -> answers.size() == 3 && hits(FALLBACK, ACTION_LOG).size() > fallback[3]);
            // The extra real-time wait and idle give any further retry time to show up, so the
            // exact +1 counts below prove one try per host and no more.
            Thread.sleep(300);
            idle();
        } finally {
            // Restored in finally so a failing wait cannot leave the primary host down for later
            // tests.
            StubServers.failHost(API, false);
        }

        for (int i = 0; i < paths.length; i++) {
            assertEquals(paths[i], primary[i] + 1, hits(API, paths[i]).size());
            assertEquals(paths[i], fallback[i] + 1, hits(FALLBACK, paths[i]).size());
        }
        Request byId = last(FALLBACK, "prod/client/getiaa/2");
        // The by-id request carries uuid and appId as query parameters, not in a body.
        assertEquals(Analytics.INSTANCE.getUuid(app), byId.query.get("uuid"));
        assertEquals(app.getPackageName(), byId.query.get("appId"));
        assertEquals(3, answers.size());
    }

    @Test
    public void ratePromptShowsAtLaunchThresholdAfterCooldownAndPositiveAccepts() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        JSONObject[] config = new JSONObject[1];
        new GetConfigTask(response -> config[0] = response)
                .fetchConfig(activity, new JSONObject(AppInfo.INSTANCE.getDeviceInfo(activity)));
        waitUntil("the config", () -> config[0] != null);
        // Uses the thresholds from the served config; true marks it as updated, so the thresholds
        // are stored.
        RatePrompt.INSTANCE.applyConfig(activity, config[0], true);
        int threshold = config[0].getInt(activity.getString(StringKeys.STATE_ONE_JSON_KEY));
        String launchCountKey = activity.getString(StringKeys.LAUNCH_COUNT_KEY);
        boolean[] shown = new boolean[1];
        RateCallback callback = () -> shown[0] = true;

        RatePrompt.INSTANCE.prepare(activity);
        RatePrompt.INSTANCE.onAppLaunched(activity, callback);
        // A launch right after prepare falls inside the cooldown, so the launch count stays 0.
        assertEquals("within the cooldown a launch is not counted", 0, prefs().getInt(launchCountKey, 0));
        // Advancing the looper clock by three minutes ends the cooldown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        // Worked: with threshold N, launches 1 to N only raise the count, and launch N + 1 shows
        // the dialog and calls the callback.
        for (int i = 0; i < threshold; i++) {
            RatePrompt.INSTANCE.onAppLaunched(activity, callback);
        }
        assertNull(ShadowDialog.getLatestDialog());
        RatePrompt.INSTANCE.onAppLaunched(activity, callback);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shown[0] && dialog.isShowing());
        // Showing the prompt resets the launch count to 0.
        assertEquals(0, prefs().getInt(launchCountKey, -1));

        int logs = hits(API, ACTION_LOG).size();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The positive button moves the prompt to state 3 and sends an action log whose action is
        // rate to the primary host.
        assertEquals(3, promptState());
        waitUntil("the rating is logged", () -> hits(API, ACTION_LOG).size() > logs);
        assertEquals("rate", new JSONObject(last(API, ACTION_LOG).body).getString("action"));
    }

    @Test
    public void declinedOrCancelledPromptMovesToStateTwo() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RatePrompt.INSTANCE.prepare(activity);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        // A threshold of 0 makes the first launch after the cooldown show the prompt.
        JSONObject everyLaunch = new JSONObject().put(activity.getString(StringKeys.STATE_ONE_JSON_KEY), 0);
        for (boolean cancel : new boolean[]{false, true}) {
            // Removing the state lets promptState read its default 1, so the cancel round starts
            // like the decline round.
            prefs().edit().remove(activity.getString(StringKeys.PROMPT_STATE_KEY)).apply();
            RatePrompt.INSTANCE.applyConfig(activity, everyLaunch, true);
            RatePrompt.INSTANCE.onAppLaunched(activity, null);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            if (cancel) {
                dialog.cancel();
            } else {
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            }
            idle();
            // Both the negative button and cancelling end in state 2.
            assertEquals(2, promptState());
        }
        // A config marked not updated clears the thresholds: no prompt at all.
        RatePrompt.INSTANCE.applyConfig(activity, everyLaunch, false);
        ShadowDialog.reset();
        RatePrompt.INSTANCE.onAppLaunched(activity, null);
        assertNull(ShadowDialog.getLatestDialog());
        // The stored state-one threshold is removed, not only ignored.
        assertFalse(prefs().contains(activity.getString(StringKeys.STATE_ONE_KEY)));
    }
}
