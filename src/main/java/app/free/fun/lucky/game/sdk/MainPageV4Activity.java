/*
 * Hosts the game view and the pages shown over it, and receives game-server replies, ad callbacks
 * and sign-in results. The processResult overloads store replies in preferences, which are the
 * shared state. From there the values go back to the game through UnitySendMessage and to the gem
 * label through updateGem. onCreate either answers another install's token request and ends, or
 * counts the session, builds the tabs, registers an anonymous user if none is stored and starts
 * ads. Activity results are split between the migration handoff, the Facebook callback manager and
 * the account page.
 */
package app.free.fun.lucky.game.sdk;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.fennetia.sdk.result.AddGameRecordResult;
import app.fennetia.sdk.result.ConsumeChanceResult;
import app.fennetia.sdk.result.ConsumeGemsResult;
import app.fennetia.sdk.result.UseDoubleCouponResult;
import app.free.fun.lucky.game.Utils;
import app.free.fun.lucky.game.sdk.control.RetrofitWithCookie;
import app.free.fun.lucky.game.sdk.control.UserRegisterV4Control;
import app.free.fun.lucky.game.sdk.fragment.IndividualPageV4Fragment;
import app.free.fun.lucky.game.sdk.dialog.DialogFactory;
import app.free.fun.lucky.game.sdk.fragment.RankingFragment;
import app.free.fun.lucky.game.sdk.result.AddGamePlayResult;
import app.free.fun.lucky.game.sdk.result.ConnectGameCenterResult;
import app.free.fun.lucky.game.sdk.result.EarnGemResult;
import app.free.fun.lucky.game.sdk.result.UserLoginV4Result;
import app.free.fun.lucky.game.sdk.result.UserRegisterV4Result;

import com.applovin.mediation.ads.MaxAdView;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.concurrent.TimeUnit;

import rewards.money.bowling.game.us.R;

import com.facebook.CallbackManager;
import com.squareup.picasso.Picasso;

import retrofit2.Retrofit;

/**
 * The main page: the game view, the gem count, the banner slot and a bottom bar that switches
 * between the game and the pages shown over it.
 */
public class MainPageV4Activity extends AppCompatActivity {
    private static final String TAG = MainPageV4Activity.class.getName();

    /**
     * Base of every game-server call made through getRetrofit, and of FenneTia's default server
     * list.
     */
    public static final String BASE_URL = "https://game-api.example/";
    /** The category this app registers its users under. */
    private static final int USER_CATEGORY = 0;

    /**
     * Created in onCreate after the layout is set, so it stays null in an activity that only
     * answered a token request.
     */
    public UnityManager mUnityPlayer;
    private Retrofit mRetrofit;
    private TextView mGemsText;
    /**
     * One instance lives as long as the activity, so switching tabs shows the same ranking page
     * again instead of adding a new one.
     */
    private final RankingFragment mRankingFragment = new RankingFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Checked before setContentView, so a token request ends here without counting a session,
        // building the layout or starting ads.
        if (answerGameCenterTokenRequest()) {
            return;
        }
        FenneTiaSharedPreferences.addSessionCountByOne(this);
        setContentView(R.layout.activity_main_page);

        mUnityPlayer = new UnityManager(this);
        ((FrameLayout) findViewById(R.id.unity_container)).addView(mUnityPlayer);
        mGemsText = findViewById(R.id.tv_gems);
        findViewById(R.id.tab_game).setOnClickListener(v -> showFragment(null));
        // When there is no ranking app, the tab is hidden and no ranking page is ever added.
        if (Utils.hasRankingApp()) {
            findViewById(R.id.tab_ranking).setOnClickListener(v -> showFragment(mRankingFragment));
        } else {
            findViewById(R.id.tab_ranking).setVisibility(View.GONE);
        }
        findViewById(R.id.tab_account).setOnClickListener(v -> openIndividualPage());
        // Shows the stored gem count at once, before any server reply arrives.
        updateGem();

        // Registration starts only when preferences hold no anonymous account, so an install that
        // already has one skips it.
        if (!FenneTiaSharedPreferences.existsAnonymousAccount(this)) {
            UserRegisterV4Control.start(this, getRetrofit(), null, null, USER_CATEGORY);
        }
        // Onboarding opens over this activity only until the preference records that it was shown.
        if (Utils.hasOnboardingApp() && !FenneTiaSharedPreferences.getHasShownOnboarding(this)) {
            startActivity(new Intent(this, PagerActivity.class));
        }
        BelmeFenManager.INSTANCE.initIfAdsAllowed(this, FirebaseAnalytics.getInstance(this));
    }

    @Override
    protected void onDestroy() {
        // Ads are cleared before the activity itself is torn down.
        BelmeFenManager.INSTANCE.clear();
        super.onDestroy();
    }

    public Retrofit getRetrofit() {
        // Built on first use and then kept, so every call from this activity shares one client and
        // its cookie jar.
        if (mRetrofit == null) {
            mRetrofit = new RetrofitWithCookie(this, BASE_URL).getRetrofit();
        }
        return mRetrofit;
    }

    /**
     * Shows the given page over the game and hides the others; null shows the game alone.
     */
    protected void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Every other added fragment is hidden rather than removed, so each page keeps its state
        // across tab switches.
        for (Fragment added : getSupportFragmentManager().getFragments()) {
            if (added != fragment) {
                transaction.hide(added);
            }
        }
        if (fragment != null) {
            // FragmentTransaction.add fails for a fragment that is already added, so a page seen
            // before is only shown again.
            if (fragment.isAdded()) {
                transaction.show(fragment);
            } else {
                transaction.add(R.id.fragment_container, fragment);
            }
        }
        transaction.commit();
        // With null the container is set to GONE and only the game stays visible.
        findViewById(R.id.fragment_container).setVisibility(fragment == null ? View.GONE : View.VISIBLE);
    }

    public void updateGem() {
        // Reads the stored total, so it must run after any setQuizGems to show the new value.
        mGemsText.setText(String.valueOf(FenneTiaSharedPreferences.getQuizGems(this)));
    }

    public void processResult(UserRegisterV4Result userRegisterV4Result) {
        // A reply whose status is not SUCCESS changes nothing. Comparing from the literal also
        // treats a null status as failure.
        if (!"SUCCESS".equals(userRegisterV4Result.getStatus())) {
            return;
        }
        FenneTiaSharedPreferences.saveUserInformation(this, userRegisterV4Result);
        FenneTiaSharedPreferences.saveHashInfo(this, userRegisterV4Result.getValidation_check());
        FenneTiaSharedPreferences.setQuizGems(this, userRegisterV4Result.getPlayer_status().getTotalGems());
        UnityManager.UnitySendMessage("FunctionCaller", "setPlayerId", FenneTiaSharedPreferences.getNickname(this));
        // Runs last, because updateGem reads the total that setQuizGems just stored.
        updateGem();
    }

    public void processResult(AddGamePlayResult addGamePlayResult) {
        if (addGamePlayResult.getStatus().equals("SUCCESS")) {
            savePlayerStatus(addGamePlayResult.getPlayer_status());
        }
    }

    public void processResult(ConsumeChanceResult consumeChanceResult) {
        if (consumeChanceResult.getStatus().equals("SUCCESS")) {
            savePlayerStatus(consumeChanceResult.getPlayer_status());
            // Only replies that carry reward state pass it to the game; gem spending and game
            // plays just save the player status.
            sendRewardStatus(consumeChanceResult.is_reward_double(), consumeChanceResult.getDouble_coupon_status());
        }
    }

    public void processResult(AddGameRecordResult addGameRecordResult) {
        if (addGameRecordResult.getStatus().equals("SUCCESS")) {
            savePlayerStatus(addGameRecordResult.getPlayer_status());
            sendRewardStatus(addGameRecordResult.is_reward_double(), addGameRecordResult.getDouble_coupon_status());
        }
    }

    public void processResult(EarnGemResult earnGemResult) {
        if ("SUCCESS".equals(earnGemResult.getStatus())) {
            savePlayerStatus(earnGemResult.getPlayer_status());
            sendRewardStatus(earnGemResult.is_reward_double(), earnGemResult.getDouble_coupon_status());
        }
    }

    public void processResult(ConsumeGemsResult consumeGemsResult) {
        if (consumeGemsResult.getStatus().equals("SUCCESS")) {
            savePlayerStatus(consumeGemsResult.getPlayer_status());
        }
    }

    public void onConnectGameCenter(ConnectGameCenterResult connectGameCenterResult) {
        if (connectGameCenterResult.getStatus().equals("SUCCESS")) {
            FenneTiaSharedPreferences.setSuccessUpdate(this, true);
        }
    }

    /**
     * The validation hash is the part of the last handed-out hash string between its two indices.
     */
    public String calculateHash() {
        // The substring runs from the start index, included, to the end index, excluded; for
        // example, hash string abcdef with indices 1 and 4 gives bcd.
        return FenneTiaSharedPreferences.getHashString(this).substring(
                FenneTiaSharedPreferences.getHashStartIndex(this), FenneTiaSharedPreferences.getHashEndIndex(this));
    }

    public void saveHashInfo(UserLoginV4Result.HashInfoBean hashInfoBean) {
        FenneTiaSharedPreferences.saveHashInfo(this, hashInfoBean);
    }

    /**
     * All four values are stored before updateGem, which also refreshes the label for callers
     * other than savePlayerStatus.
     */
    public void updateRemainHP(int remainChances, int remainRefillTime, int refillPeriod, int limitedChances) {
        FenneTiaSharedPreferences.setRemainRefillChancesCount(this, remainChances);
        FenneTiaSharedPreferences.setQuizRemainRefillTime(this, remainRefillTime);
        // refillPeriod is widened to long for setTimePeriod.
        FenneTiaSharedPreferences.setTimePeriod(this, (long) refillPeriod);
        FenneTiaSharedPreferences.setQuizLimitedChances(this, limitedChances);
        updateGem();
    }

    /** Stores the gem total and the chances a game-server reply carries. */
    public void savePlayerStatus(EarnGemResult.PlayerStatusBean playerStatus) {
        // Gems are stored before updateRemainHP, whose updateGem then shows the new total.
        FenneTiaSharedPreferences.setQuizGems(this, playerStatus.getTotalGems());
        updateRemainHP(playerStatus.getRemain_chances(), playerStatus.getRemain_refill_time(),
                playerStatus.getRefill_period(), playerStatus.getLimited_chances());
    }

    /** Tells the game the double-reward and double-coupon state, with the messages the account page sends. */
    private void sendRewardStatus(boolean isRewardDouble, UseDoubleCouponResult.DoubleCouponBean doubleCouponStatus) {
        // Each flag picks either a set message or a clear message, so the game always gets the
        // state from the latest reply; the message argument is empty.
        UnityManager.UnitySendMessage("FunctionCaller", isRewardDouble ? "setDoubleReward" : "clearDoubleReward", "");
        UnityManager.UnitySendMessage("FunctionCaller", doubleCouponStatus.getActivated() ? "setTicketDoubleReward" : "clearTicketDoubleReward", "");
        UnityManager.UnitySendMessage("FunctionCaller", doubleCouponStatus.getHas_coupon() ? "setAvailableTicket" : "clearAvailableTicket", "");
    }

    // Ads (BelmeFenManager calls these).

    public void completeRewardedVideo() {
        UnityManager.onRewardedVideoCompleted();
    }

    public void updateUnityRvStatus() {
        // The readiness flag is sent as the text true or false.
        UnityManager.UnitySendMessage("FunctionCaller", "updateUnityRvStatus", String.valueOf(BelmeFenManager.INSTANCE.isRewardedReady()));
    }

    public void addBannerView() {
        MaxAdView adView = BelmeFenManager.INSTANCE.getBannerAdView();
        // When there is no banner view or the stored banner position is zero, the container stays
        // empty.
        if (adView == null || FenneTiaSharedPreferences.getBannerPos(this) == 0) {
            return;
        }
        ((ViewGroup) findViewById(R.id.banner_container)).addView(adView);
    }

    public void facebookLog(String eventName) {
        AppEventsLogger.newLogger(this).logEvent(eventName);
    }

    public void facebookLog(String eventName, Bundle parameters) {
        AppEventsLogger.newLogger(this).logEvent(eventName, parameters);
    }

    public void facebookLogPurchase(Float value, Bundle parameters) {
        // Amounts are always logged in US dollars, converted through BigDecimal.valueOf of the
        // float's double value.
        AppEventsLogger.newLogger(this).logPurchase(BigDecimal.valueOf(value), Currency.getInstance("USD"), parameters);
    }

    public void logUserValueForUAC(Float value) {
        // Adds to a running total kept in preferences; for example, 0.5 stored plus 0.25 logged
        // leaves 0.75.
        FenneTiaSharedPreferences.setUserValue(this, FenneTiaSharedPreferences.getUserValue(this) + value);
    }

    /**
     * True while fewer than n whole days have passed since registration.
     */
    public boolean isDayAfterRegister(int n) {
        long elapsed = System.currentTimeMillis() - FenneTiaSharedPreferences.getRegisterTime(this);
        // toDays truncates, so 47 hours count as 1 day: with n = 2 the result is still true, and
        // from 48 hours on it is false.
        return TimeUnit.MILLISECONDS.toDays(elapsed) < n;
    }

    /** The request code DialogFactory.createMigrationDialog starts the old install with, and the extras of that round trip. */
    public static final int REQUEST_CODE_MIGRATION = 9;
    /**
     * Set to true by the install that asks for the token; GAME_CENTER_TOKEN names the extra that
     * carries the reply.
     */
    public static final String REQUEST_GAME_CENTER_TOKEN = "request_game_center_token";
    private static final String GAME_CENTER_TOKEN = "game_center_token";

    /**
     * A newer install of this game asks for the game-center token (DialogFactory.createMigrationDialog):
     * the token is handed back and this activity finishes without starting the game.
     */
    private boolean answerGameCenterTokenRequest() {
        // The default of false lets an ordinary launch carry on into onCreate.
        if (!getIntent().getBooleanExtra(REQUEST_GAME_CENTER_TOKEN, false)) {
            return false;
        }
        // RESULT_OK with the token extra is what onMigrationResult checks for on the asking side.
        setResult(RESULT_OK, new Intent().putExtra(GAME_CENTER_TOKEN, FenneTiaSharedPreferences.getGameCenterToken(this)));
        finish();
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // onMigrationResult ignores any other request code, so every result can pass through it
        // first.
        onMigrationResult(requestCode, resultCode, data);
        // Sign-in screens: Facebook's result goes to its callback manager, every result to the
        // account page, whose Twitter button finishes its own sign-in.
        getFacebookCallbackManager().onActivityResult(requestCode, resultCode, data);
        // The page receives results only once it has a view, so a page that was never opened
        // receives none.
        if (mIndividualPageFragment != null && mIndividualPageFragment.getView() != null) {
            mIndividualPageFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** The old install's reply to the token request: the token is stored and the migration is done. */
    private void onMigrationResult(int requestCode, int resultCode, Intent data) {
        // A cancelled request, or a reply with no data, leaves the stored token unchanged and
        // shows no dialog.
        if (requestCode == REQUEST_CODE_MIGRATION && resultCode == RESULT_OK && data != null) {
            FenneTiaSharedPreferences.setGameCenterToken(this, data.getStringExtra(GAME_CENTER_TOKEN));
            DialogFactory.INSTANCE.createMigrationDoneDialog(this).show();
        }
    }

    // The account page (its tab, its sign-in results and its continue-login dialog).

    /** The account page, made when its tab is first opened. */
    public IndividualPageV4Fragment mIndividualPageFragment;
    /** Set when a Facebook sign-in on the account page succeeds. */
    public boolean FB_NEW_USER = false;
    private CallbackManager mFacebookCallbackManager;

    private void openIndividualPage() {
        // Kept after it is created, so onActivityResult can reach the same page later.
        if (mIndividualPageFragment == null) {
            mIndividualPageFragment = new IndividualPageV4Fragment();
        }
        showFragment(mIndividualPageFragment);
    }

    public CallbackManager getFacebookCallbackManager() {
        // One manager serves the whole activity, and every sign-in result is routed through the
        // instance returned here.
        if (mFacebookCallbackManager == null) {
            mFacebookCallbackManager = CallbackManager.Factory.create();
        }
        return mFacebookCallbackManager;
    }

    /**
     * The continuous-login dialog: the streak's day, its pictures and whether it is completed, as
     * the last login stored them. fromLogin tells a dialog a login opens from one the account page
     * opens on request (false); both show the same.
     */
    public void openContinueLoginDialog(boolean fromLogin) {
        // With a null root, the dialog's own container lays the view out.
        View view = getLayoutInflater().inflate(R.layout.fennetia_dialog_continue_login, null);
        ((TextView) view.findViewById(R.id.dialog_continue_login_days_tv)).setText(
                getString(R.string.fennetia_continue_login_days, FenneTiaSharedPreferences.getQuizContinueLoginDays(this)));
        LinearLayout pictures = view.findViewById(R.id.dialog_continue_login_pictures_ll);
        for (String picture : new String[]{FenneTiaSharedPreferences.getQuizContinueLoginPicture1(this),
                FenneTiaSharedPreferences.getQuizContinueLoginPicture2(this),
                FenneTiaSharedPreferences.getQuizContinueLoginPicture3(this),
                FenneTiaSharedPreferences.getQuizContinueLoginPicture4(this)}) {
            // Null or empty picture slots are skipped. Each picture shown gets weight 1, so three
            // pictures each take a third of the row.
            if (picture != null && !picture.isEmpty()) {
                ImageView image = new ImageView(this);
                pictures.addView(image, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
                // Pictures are loaded by URL and scaled to fit inside their share of the row.
                Picasso.get().load(picture).fit().centerInside().into(image);
            }
        }
        view.findViewById(R.id.dialog_continue_login_completed_tv).setVisibility(
                FenneTiaSharedPreferences.getQuizContinueLoginCompleted(this) ? View.VISIBLE : View.GONE);
        // OK only closes the dialog; nothing is stored when it is dismissed.
        new AlertDialog.Builder(this)
                .setTitle(R.string.fennetia_continue_login_button)
                .setView(view)
                .setPositiveButton(R.string.fennetia_dialog_ok, null)
                .show();
    }
}
