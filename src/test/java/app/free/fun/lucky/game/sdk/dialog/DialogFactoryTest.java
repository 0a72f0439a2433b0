/*
 * Builds each dialog from DialogFactory on a launched main page and plays the user's taps. It
 * checks the text shown, the activity started, whether the dialog closes, and what reaches Unity,
 * Firebase and preferences. Helpers fake installed games in the package manager, pop started
 * intents one at a time, and show a dialog and then idle the main looper so its views are set up
 * before they are read. Firebase events are cleared before each test, so the event checks see only
 * that test's logs.
 */
package app.free.fun.lucky.game.sdk.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.ImageView;
import android.widget.TextView;
import app.free.fun.lucky.game.sdk.AppTestBase;
import app.free.fun.lucky.game.sdk.FenneTiaSharedPreferences;
import app.free.fun.lucky.game.sdk.MainPageV4Activity;
import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.List;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.unity3d.player.UnityPlayer;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import rewards.money.bowling.game.us.R;

public class DialogFactoryTest extends AppTestBase {
    private static final DialogFactory FACTORY = DialogFactory.INSTANCE;

    @Before
    public void clearEvents() {
        FirebaseAnalytics.events.clear();
    }

    /**
     * Keeps only the first entry of each logged event, its name.
     */
    private static List<Object> firebaseEvents() {
        List<Object> names = new ArrayList<>();
        for (Object[] event : FirebaseAnalytics.events) {
            names.add(event[0]);
        }
        return names;
    }

    /**
     * Registers the package with a launcher activity named pkg.Main, so a launch-intent lookup for
     * pkg resolves to it; versionCode sets which version counts as installed.
     */
    private static void installGame(Context context, String pkg, long versionCode) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.setLongVersionCode(versionCode);
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(context.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static Intent nextStarted(Activity activity) {
        // Each call pops the next started activity, so repeated calls see later ones and get null
        // once none are left.
        return shadowOf(activity.getApplication()).getNextStartedActivity();
    }

    private static CustomDialog show(CustomDialog dialog) {
        dialog.show();
        // Idling runs whatever show posted to the main looper before the test reads any views.
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    @Test
    public void endServiceShowsPhaseOneWithoutRateAndMultipliedGemsWithOne() {
        MainPageV4Activity activity = launch();
        // A rate of 1 shows the plain phase-one message with no gem offer, and close dismisses it.
        CustomDialog plain = show(FACTORY.createEndServiceDialog(activity, 1f));
        assertEquals("Bowling will end its service soon.\nThank you for playing Bowling!\nYou can keep playing Bowling until then.",
                text(plain, R.id.content));
        plain.findViewById(R.id.close_button).performClick();
        assertFalse(plain.isShowing());

        // The Unity multiplier is 100, so a rate of 1.234 gives ceil(123.4) = 124 gems.
        CustomDialog bonus = show(FACTORY.createEndServiceDialog(activity, 1.234f));
        assertTrue(text(bonus, R.id.content).contains("124 gems"));
        // The positive button opens this app's store page.
        bonus.findViewById(R.id.positive_button).performClick();
        assertEquals("market://details?id=" + activity.getPackageName(), nextStarted(activity).getDataString());
    }

    @Test
    public void dataMigrationLaunchesTargetWithTransferAccount() throws Exception {
        MainPageV4Activity activity = launch();
        // Installed first so that the positive tap has a game to launch.
        installGame(activity, "new.game", 1);
        CustomDialog dialog = show(FACTORY.createDataMigrationDialog(activity, "new.game"));

        dialog.findViewById(R.id.custom_dialog_positive_button).performClick();
        Intent launched = nextStarted(activity);
        assertEquals("new.game", launched.getComponent().getPackageName());
        // The launch intent carries the stored username under transfer_account.
        assertEquals(FenneTiaSharedPreferences.getUsername(activity), launched.getStringExtra("transfer_account"));
        // The dialog stays open after the launch.
        assertTrue(dialog.isShowing());
    }

    @Test
    public void reviewIsLoggedStoresTimeAndUpdateLaunchesGameCenter() {
        MainPageV4Activity activity = launch();
        CustomDialog dialog = show(FACTORY.createReviewDialog(activity));
        // Showing the dialog stores a time under LastReviewShown, so a value above 0 proves it was
        // written.
        assertTrue(activity.getSharedPreferences("FenneTia_UserInformation", Context.MODE_PRIVATE)
                .getLong("LastReviewShown", 0) > 0);
        assertTrue(firebaseEvents().contains("review_dialog_shown"));

        dialog.findViewById(R.id.update_button).performClick();
        // Update starts an activity in this app's own package and closes the dialog.
        assertEquals(activity.getPackageName(), nextStarted(activity).getComponent().getPackageName());
        assertTrue(firebaseEvents().contains("review_dialog_update_click"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void noEnergyInstallShowsResourceBannerInstallsWithReferrerAndResumesGame() {
        MainPageV4Activity activity = launch();
        // The null argument leaves the resource banner in place, and the referrer is URL-encoded
        // into the store link.
        CustomDialog dialog = show(FACTORY.createNoEnergyInstallDialog(activity, "Bowling", "Energy", "other.game", "Other",
                R.drawable.icon_gem, null, "utm_source=bowling"));
        assertEquals("Out of Energy?", text(dialog, R.id.title));
        assertEquals(R.drawable.icon_gem,
                shadowOf(((ImageView) dialog.findViewById(R.id.ui_game_banner)).getDrawable()).getCreatedFromResId());

        dialog.findViewById(R.id.ui_dialog_button_positive).performClick();
        // Two taps start only one activity, as the null from the second nextStarted shows, and the
        // dialog stays open.
        dialog.findViewById(R.id.ui_dialog_button_positive).performClick();
        assertEquals("market://details?id=other.game&referrer=utm_source%3Dbowling", nextStarted(activity).getDataString());
        assertNull(nextStarted(activity));
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.ui_dialog_dismiss_button).performClick();
        // Idling lets the dismiss path tell Unity to resume the game and log the cancel event.
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertTrue(unityMessages().contains("FunctionCaller.gameResume()"));
        assertTrue(firebaseEvents().contains("no_energy_install_dialog_cancel"));
    }

    @Test
    public void noEnergyPlayWithUrlSkipsResourceAndLaunchesInstalledGame() throws Exception {
        MainPageV4Activity activity = launch();
        installGame(activity, "other.game", 1);
        CustomDialog dialog = show(FACTORY.createNoEnergyPlayDialog(activity, "Bowling", "Energy", "other.game", "Other",
                R.drawable.icon_gem, ""));
        assertNull(((ImageView) dialog.findViewById(R.id.ui_game_banner)).getDrawable());
        assertEquals("Play", text(dialog, R.id.positive_button_text));

        dialog.findViewById(R.id.ui_dialog_button_positive).performClick();
        assertEquals("other.game", nextStarted(activity).getComponent().getPackageName());

        // Cleared so the resume check sees only what closeDialog sends.
        UnityPlayer.sentMessages.clear();
        dialog.closeDialog();
        ShadowLooper.idleMainLooper();
        assertTrue(unityMessages().contains("FunctionCaller.gameResume()"));
    }

    @Test
    public void fiveStarsResumesWaitingCallerWithPositive() {
        MainPageV4Activity activity = launch();
        // The 30 passed in is shown as the gem reward.
        CustomDialog dialog = show(FACTORY.createFiveStarDialog(activity, 30));
        assertTrue(text(dialog, R.id.content).contains("30 gems"));
        List<Object> results = new ArrayList<>();
        // Acts as a suspended caller waiting on the dialog; resumeWith collects the value it is
        // resumed with.
        dialog.setPendingContinuation(new Continuation<Integer>() {
            @Override
            public CoroutineContext getContext() {
                return EmptyCoroutineContext.INSTANCE;
            }

            @Override
            public void resumeWith(Object result) {
                results.add(result);
            }
        });

        dialog.findViewById(R.id.ui_dialog_button_positive).performClick();
        assertFalse(dialog.isShowing());
        // Positive resumes the caller with 1 and closes the dialog.
        assertEquals(List.of(1), results);
    }

    @Test
    public void migrationRoundTripStoresTokenAndShowsDone() throws Exception {
        MainPageV4Activity activity = launch();
        CustomDialog dialog = show(FACTORY.createMigrationDialog(activity));
        // With no old package named, the positive tap starts nothing and leaves the dialog open.
        dialog.findViewById(R.id.custom_dialog_positive_button).performClick();
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        installGame(activity, "old.bowling", 1);
        // Naming the installed old package in the remote strings lets the next tap ask that
        // package, for a result, to send its token.
        activity.getSharedPreferences("FenneTia_RemoteStrings", Context.MODE_PRIVATE).edit()
                .putString("old_package_name", "old.bowling").commit();
        dialog.findViewById(R.id.custom_dialog_positive_button).performClick();
        assertFalse(dialog.isShowing());
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The request targets the main page class inside the old package.
        assertEquals(new ComponentName("old.bowling", MainPageV4Activity.class.getName()), request.getComponent());

        // The old install answers: its activity, asked for the token, returns it and finishes.
        FenneTiaSharedPreferences.setGameCenterToken(activity, "old-token");
        // Built with request_game_center_token, the activity finishes during create and sets a
        // result carrying the stored token.
        ActivityController<MainPageV4Activity> old = Robolectric.buildActivity(MainPageV4Activity.class,
                new Intent(Intent.ACTION_MAIN).putExtra("request_game_center_token", true)).create();
        assertTrue(old.get().isFinishing());
        Intent reply = shadowOf(old.get()).getResultIntent();
        // Clears this install's token, so the value stored afterwards can only come from the
        // reply.
        FenneTiaSharedPreferences.setGameCenterToken(activity, null);

        // Handing the reply to the waiting activity stores the token and shows the done dialog.
        shadowOf(activity).receiveResult(request, shadowOf(old.get()).getResultCode(), reply);
        ShadowLooper.idleMainLooper();
        assertEquals("old-token", FenneTiaSharedPreferences.getGameCenterToken(activity));
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("データの移行が完了しました", text(done, R.id.custom_dialog_title));
        // The done dialog's positive button closes it.
        done.findViewById(R.id.custom_dialog_positive_button).performClick();
        assertFalse(done.isShowing());
    }

    @Test
    public void migrationCompleteStaysOpen() {
        MainPageV4Activity activity = launch();
        CustomDialog dialog = show(FACTORY.createMigrationCompleteDialog(activity));
        assertTrue(text(dialog, R.id.custom_dialog_message).startsWith("最新バージョンにデータが移行されました！\n"));
        // The completion message's positive button leaves it open.
        dialog.findViewById(R.id.custom_dialog_positive_button).performClick();
        assertTrue(dialog.isShowing());
    }

    @Test
    public void transferOpensStoreOrLaunchesInstalledCollection() throws Exception {
        MainPageV4Activity activity = launch();
        CustomDialog notInstalled = show(FACTORY.createTransferDialog(activity));
        // The mail subject carries the session count, one after the one launch.
        TextView message = notInstalled.findViewById(R.id.custom_dialog_message);
        String mail = ((Spanned) message.getText()).getSpans(0, message.length(), URLSpan.class)[0].getURL();
        // Only the start of the subject is checked; the rest is not.
        assertTrue(mail, mail.startsWith("mailto:support@playnest.example?subject=[[Bowling Support 1/v1.691/"));
        notInstalled.findViewById(R.id.custom_dialog_positive_button).performClick();
        // Without the collection app installed, positive opens its store page.
        assertEquals("market://details?id=spin.coin.game", nextStarted(activity).getDataString());

        // Once the app is installed at this version, the same button launches it with a referrer
        // that names this game and connect method 3.
        installGame(activity, "spin.coin.game", 1004033);
        CustomDialog installed = show(FACTORY.createTransferDialog(activity));
        installed.findViewById(R.id.custom_dialog_positive_button).performClick();
        Intent launched = nextStarted(activity);
        assertEquals("spin.coin.game", launched.getComponent().getPackageName());
        assertEquals("targetGame=Bowling&connect_method=3", launched.getStringExtra("referrer"));
    }

    @Test
    public void iaaClosesAfterCountdownAndRunsCallback() {
        MainPageV4Activity activity = launch();
        List<String> finished = new ArrayList<>();
        CustomDialog dialog = show(FACTORY.createIaaDialog(activity, () -> {
            finished.add("done");
            return Unit.INSTANCE;
        }));
        // The skip button starts counting from 5 and ignores taps while it counts.
        TextView skip = dialog.findViewById(R.id.skip_button);
        assertEquals("5", skip.getText().toString());
        skip.performClick();
        assertTrue(dialog.isShowing());

        // Six seconds let the countdown from 5 run out; the text is then empty, and a tap runs the
        // callback once and closes the dialog.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertEquals("", skip.getText().toString());
        skip.performClick();
        assertEquals(List.of("done"), finished);
        assertFalse(dialog.isShowing());
    }
}
