/*
 * Drives the account tab of MainPageV4Activity under Robolectric and checks what
 * IndividualPageV4Fragment shows and does: the cover fields and row list taken from the stored
 * user, the basic-information and nickname dialogs, the support mail, the store-rating row and the
 * Facebook and Twitter connects. Every test first calls openAccountPage, which fills the activity
 * and page fields that all helpers read. Rows are found by their resolved label text, and dialogs
 * by being the latest SweetAlertDialog with a given title. Outcomes are read back from
 * FenneTiaSharedPreferences, the stub game server, Unity messages and the intents the activity
 * started, and asynchronous work is awaited with waitUntil.
 */
package app.free.fun.lucky.game.sdk.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.free.fun.lucky.game.R;
import app.free.fun.lucky.game.sdk.AppTestBase;
import app.free.fun.lucky.game.sdk.FenneTiaSharedPreferences;
import app.free.fun.lucky.game.sdk.MainPageV4Activity;
import app.free.fun.lucky.game.sdk.result.UserLoginV4Result;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.facebook.login.LoginManager;
import com.google.gson.JsonParser;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubs.server.StubServers;

public class IndividualPageV4FragmentTest extends AppTestBase {
    /**
     * Both are filled by openAccountPage, which every test calls first; rows, clickRow, alert and
     * shown all go through them and would throw NullPointerException before it.
     */
    private MainPageV4Activity activity;
    private IndividualPageV4Fragment page;

    /**
     * Reads mIndividualPageFragment only after the tab click and idle(), so the page is taken once
     * the click's work has run.
     */
    private void openAccountPage() {
        activity = launch();
        activity.findViewById(R.id.tab_account).performClick();
        idle();
        page = activity.mIndividualPageFragment;
    }

    /**
     * Returns the row labels in display order; children with no description label are skipped, so
     * only labelled rows appear and an empty list means there are none.
     */
    private List<String> rows() {
        LinearLayout list = page.getView().findViewById(R.id.fragment_individualpage_list_ll);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView label = list.getChildAt(i).findViewById(R.id.listitem_individualpage_button_description_tv);
            if (label != null) {
                rows.add(label.getText().toString());
            }
        }
        return rows;
    }

    /**
     * Takes a string resource id, resolves it and clicks the first child whose label equals that
     * text, then runs idle(); a missing row fails the test with an AssertionError naming the text
     * rather than passing silently.
     */
    private void clickRow(int label) {
        LinearLayout list = page.getView().findViewById(R.id.fragment_individualpage_list_ll);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.listitem_individualpage_button_description_tv);
            if (text != null && text.getText().toString().equals(activity.getString(label))) {
                list.getChildAt(i).performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no row " + activity.getString(label));
    }

    /** The shown alert whose title is the given string, waited for. */
    private SweetAlertDialog alert(int title) {
        String text = activity.getString(title);
        // Only the latest dialog is checked, so the wait is met only when the newest dialog is a
        // showing SweetAlertDialog with this title; an older dialog with the same title behind a
        // newer one does not count.
        waitUntil("the dialog \"" + text + "\" shows", () -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog instanceof SweetAlertDialog && dialog.isShowing()
                    && text.equals(((SweetAlertDialog) dialog).getTitleText());
        });
        // Read again because the lambda keeps no reference; the wait has just seen a
        // SweetAlertDialog here, so the cast holds.
        return (SweetAlertDialog) ShadowDialog.getLatestDialog();
    }

    private void confirm(SweetAlertDialog dialog) {
        // The idle() after the click lets the dialog's confirm handler run before the test's next
        // step.
        dialog.getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        idle();
    }

    /**
     * The id must name a TextView inside the page's view, or the cast throws ClassCastException.
     */
    private String shown(int id) {
        return ((TextView) page.getView().findViewById(id)).getText().toString();
    }

    /**
     * Builds a SUCCESS login reply that mirrors the stored uid, nickname and avatar, so between
     * calls only jpServer and the one show_give_us_five_stars_button config differ; the star test
     * uses 1 for the row to show and 0 for it to hide.
     */
    private UserLoginV4Result loginResult(boolean jpServer, int showStarsButton) {
        UserLoginV4Result result = new UserLoginV4Result();
        result.setStatus("SUCCESS");
        result.setUid(FenneTiaSharedPreferences.getUserId(activity));
        result.setNickname(FenneTiaSharedPreferences.getNickname(activity));
        result.setAvatar_picture(FenneTiaSharedPreferences.getAvatar(activity));
        result.set_in_jp_server(jpServer);
        UserLoginV4Result.ConfigsBean config = new UserLoginV4Result.ConfigsBean();
        config.setName("show_give_us_five_stars_button");
        config.setValue(showStarsButton);
        result.setConfigs(Collections.singletonList(config));
        return result;
    }

    @Test
    public void coverAndListComeFromTheStoredUser() {
        openAccountPage();
        String username = FenneTiaSharedPreferences.getUsername(activity);
        assertEquals(FenneTiaSharedPreferences.getNickname(activity), shown(R.id.fragment_individualpage_nickname_tv));
        assertEquals(username, shown(R.id.fragment_individualpage_username_tv));
        // This flavour shows neither the star nor the continue-login row, nor the sign-in buttons.
        assertEquals(List.of(activity.getString(R.string.fennetia_fragment_individualpage_contact_us),
                activity.getString(R.string.fennetia_fragment_individualpage_basic_information)), rows());
        assertEquals(View.GONE, page.getView().findViewById(R.id.fragment_individualpage_facebook_login_button_lb).getVisibility());
        assertEquals(View.GONE, page.getView().findViewById(R.id.fragment_individualpage_twitter_login_button_lb).getVisibility());

        // The copy button must put the username, not the nickname, into the clipboard as the first
        // item of its primary clip.
        page.getView().findViewById(R.id.fragment_copy_username_button).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(username, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void basicInformationOpensTheDetailsAndSavesTheNickname() {
        openAccountPage();
        // The uid is read before any edit and used both to build the new nickname and to look the
        // user up on the stub game server.
        int uid = FenneTiaSharedPreferences.getUserId(activity);
        clickRow(R.string.fennetia_fragment_individualpage_basic_information);
        SweetAlertDialog details = alert(R.string.fennetia_fragment_individualpage_basic_information);
        EditText nickname = details.findViewById(R.id.dialog_basic_information_nickname_et);
        assertEquals(FenneTiaSharedPreferences.getNickname(activity), nickname.getText().toString());

        // For uid 42 this is Bowler42.
        String wanted = "Bowler" + uid;
        nickname.setText(wanted);
        ((EditText) details.findViewById(R.id.dialog_basic_information_age_et)).setText("31");
        // The save finishes asynchronously, so the test waits on the stored nickname instead of
        // asserting right after the confirm.
        confirm(details);
        waitUntil("the nickname is saved", () -> wanted.equals(FenneTiaSharedPreferences.getNickname(activity)));
        assertEquals(wanted, shown(R.id.fragment_individualpage_nickname_tv));
        // The new nickname must reach three places: the cover label, a FunctionCaller.setPlayerId
        // message to Unity, and, together with the age of 31, the server's record for this uid.
        assertTrue(unityMessages().contains("FunctionCaller.setPlayerId(" + wanted + ")"));
        assertEquals(31, StubServers.game().userByUid(uid).age);
    }

    @Test
    public void badAndDuplicatedNicknamesShowTheirDialogs() throws Exception {
        openAccountPage();
        String nickname = FenneTiaSharedPreferences.getNickname(activity);
        // A nickname of a single space, with both numbers 0, brings up the bad-nickname dialog,
        // which is confirmed before the next attempt.
        page.setBasicInformation(" ", 0, 0);
        confirm(alert(R.string.fennetia_dialog_bad_nickname_title));

        // Registers a second user directly at BASE_URL with an empty form, synchronously on the
        // test thread; the nickname field of its JSON reply is one that now belongs to another
        // user.
        String register = new OkHttpClient().newCall(new Request.Builder().url(MainPageV4Activity.BASE_URL + "user/register_v4")
                .post(new FormBody.Builder().build()).build()).execute().body().string();
        String taken = JsonParser.parseString(register).getAsJsonObject().get("nickname").getAsString();
        // Reusing that nickname must bring up the duplicated-nickname dialog and leave the stored
        // nickname unchanged; that dialog is never confirmed, as the test ends here.
        page.setBasicInformation(taken, 0, 0);
        alert(R.string.fennetia_dialog_duplicated_nickname_title);
        assertEquals(nickname, FenneTiaSharedPreferences.getNickname(activity));
    }

    @Test
    public void contactUsComposesTheSupportMail() {
        openAccountPage();
        // With no activity yet able to handle a mailto: SENDTO intent, composeEmail returns false;
        // the test then registers one with the package manager shadow before using the row.
        assertFalse("no mail app yet", page.composeEmail("subject"));
        ResolveInfo mailApp = new ResolveInfo();
        mailApp.activityInfo = new ActivityInfo();
        mailApp.activityInfo.packageName = "mail.app";
        mailApp.activityInfo.name = "mail.app.Compose";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), mailApp);

        clickRow(R.string.fennetia_fragment_individualpage_contact_us);
        confirm(alert(R.string.fennetia_dialog_report_problem_title));
        // Confirming the report-problem dialog starts the mail intent, taken here as the
        // activity's next started one.
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // Only the subject's start is checked: for an app named X and uid 42 it must begin "[X
        // Support 42/", and what follows the slash is not pinned.
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).startsWith("[" + activity.getString(R.string.app_name)
                + " Support " + FenneTiaSharedPreferences.getUserId(activity) + "/"));
    }

    @Test
    public void giveUsStarsShowsWithTheRemoteFlagOutsideTheJapanServerAndOpensTheStore() {
        openAccountPage();
        String stars = activity.getString(R.string.fennetia_fragment_individualpage_give_us_star);
        // Three replies in turn: the Japan server with the flag on, and outside Japan with the
        // flag off, both leave the row out; only outside Japan with the flag at 1 adds it, and as
        // the first row.
        page.processResult(loginResult(true, 1));
        assertFalse(rows().contains(stars));
        page.processResult(loginResult(false, 0));
        assertFalse(rows().contains(stars));
        page.processResult(loginResult(false, 1));
        assertEquals(stars, rows().get(0));

        clickRow(R.string.fennetia_fragment_individualpage_give_us_star);
        confirm(alert(R.string.fennetia_dialog_give_us_star_title));
        // The started intent's data must be the market details URI built from the app's own
        // package name.
        assertEquals(Uri.parse("market://details?id=" + activity.getPackageName()), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void facebookConnectSavesTheAccountAndRefreshesAsALogin() {
        openAccountPage();
        int uid = FenneTiaSharedPreferences.getUserId(activity);
        // Primes the next Facebook login to answer with id fb<uid> and token fb-token<uid>, e.g.
        // fb42 and fb-token-42 for uid 42, so both can be traced to this user below.
        LoginManager.answerNextLoginAs("fb" + uid, "fb-token-" + uid);
        View loginButton = page.getView().findViewById(R.id.fragment_individualpage_facebook_login_button_lb);
        loginButton.performClick();
        // The button starts an activity for result; handing that intent back with RESULT_OK
        // completes the login as a returning login screen would.
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(login.intent, Activity.RESULT_OK, login.intent);

        // The connect finishes asynchronously, so the wait is on the stored flag; afterwards the
        // id and token must be in the preferences, the id on the server record, FB_NEW_USER set
        // and the button hidden.
        waitUntil("the Facebook account is connected", () -> FenneTiaSharedPreferences.existsFacebookAccount(activity));
        assertEquals("fb" + uid, FenneTiaSharedPreferences.getFacebookId(activity));
        assertEquals("fb-token-" + uid, FenneTiaSharedPreferences.getFacebookToken(activity));
        assertEquals("fb" + uid, StubServers.game().userByUid(uid).facebookId);
        assertTrue(activity.FB_NEW_USER);
        assertEquals(View.GONE, loginButton.getVisibility());
        // processResult(UserLoginV4Result) ran: the US server's reply sets the hide-tab flag and clears double reward.
        assertTrue(FenneTiaSharedPreferences.getShouldHideTab(activity));
        assertTrue(unityMessages().contains("FunctionCaller.clearDoubleReward()"));
    }

    @Test
    public void twitterConnectSavesTheAccountFromTheSignInToken() {
        openAccountPage();
        int uid = FenneTiaSharedPreferences.getUserId(activity);
        // The first test shows this button GONE in this flavour, so it is enabled before it is
        // clicked.
        page.enableTwitterLogin();
        // The stored Twitter id is the token's part before its dash: for uid 42 the token is
        // 742-tw-token, and the id kept locally and on the server must be 742.
        TwitterLoginButton.answerNextSignInAs("7" + uid + "-tw-token", "tw-secret");
        View signInButton = page.getView().findViewById(R.id.fragment_individualpage_twitter_login_button_lb);
        signInButton.performClick();
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK, signIn.intent);

        waitUntil("the Twitter account is connected", () -> FenneTiaSharedPreferences.existsTwitterAccount(activity));
        assertEquals("7" + uid, FenneTiaSharedPreferences.getTwitterId(activity));
        assertEquals("7" + uid, StubServers.game().userByUid(uid).twitterId);
        assertEquals(View.GONE, signInButton.getVisibility());
    }

    @Test
    public void continueLoginDialogShowsTheStoredStreak() {
        openAccountPage();
        // Three days and a completed streak are stored first, so the dialog must format the days
        // string with 3 and show the completed label.
        FenneTiaSharedPreferences.setQuizContinueLoginDays(activity, 3);
        FenneTiaSharedPreferences.setQuizContinueLoginCompleted(activity, true);
        activity.openContinueLoginDialog(false);
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView days = dialog.findViewById(R.id.dialog_continue_login_days_tv);
        assertEquals(activity.getString(R.string.fennetia_continue_login_days, 3), days.getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.dialog_continue_login_completed_tv).getVisibility());
    }
}
