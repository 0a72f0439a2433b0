/*
 * Builds and drives the account page of the main activity: a header with nickname, username and
 * avatar, a list of action rows, and Facebook and Twitter account-linking buttons. Setup runs in
 * onActivityCreated, after onCreateView has bound the views; it creates the cookie-backed
 * Retrofit, fills the header, builds the row model list and then renders it. Each server call goes
 * through a Control class that gets this fragment, the Retrofit and two hooks that show and
 * dismiss a progress dialog, and the replies come back through the overloaded processResult
 * methods. A successful Facebook or Twitter connect stores its id and token and then runs the
 * shared login handler, which saves user state, sends messages to the Unity side and redraws the
 * header and the list.
 */
package app.free.fun.lucky.game.sdk.fragment;

import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.fennetia.sdk.result.IndividualPageRemoteButton;
import app.fennetia.sdk.result.UseDoubleCouponResult;
import app.free.fun.lucky.game.R;
import app.free.fun.lucky.game.Utils;
import app.free.fun.lucky.game.sdk.FenneTiaSharedPreferences;
import app.free.fun.lucky.game.sdk.MainPageV4Activity;
import app.free.fun.lucky.game.sdk.UnityManager;
import app.free.fun.lucky.game.sdk.UtilsV4;
import app.free.fun.lucky.game.sdk.button.IndividualPageButton;
import app.free.fun.lucky.game.sdk.control.Execute;
import app.free.fun.lucky.game.sdk.control.RetrofitWithCookie;
import app.free.fun.lucky.game.sdk.control.UserFacebookCheckControl;
import app.free.fun.lucky.game.sdk.control.UserFacebookConnectV4Control;
import app.free.fun.lucky.game.sdk.control.UserGetBasicInformationV2Control;
import app.free.fun.lucky.game.sdk.control.UserSetBasicInformationControl;
import app.free.fun.lucky.game.sdk.control.UserTwitterConnectV4Control;
import app.free.fun.lucky.game.sdk.dialog.ProgressDialogV4Factory;
import app.free.fun.lucky.game.sdk.dialog.SweetAlertDialogV4Factory;
import app.free.fun.lucky.game.sdk.result.UserFacebookCheckResult;
import app.free.fun.lucky.game.sdk.result.UserFacebookConnectV4Result;
import app.free.fun.lucky.game.sdk.result.UserGetBasicInformationResult;
import app.free.fun.lucky.game.sdk.result.UserLoginV4Result;
import app.free.fun.lucky.game.sdk.result.UserSetBasicInformationResult;
import app.free.fun.lucky.game.sdk.result.UserTwitterConnectV4Result;
import app.free.fun.lucky.game.sdk.view.CircleImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.picasso.Picasso;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.DefaultLogger;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterConfig;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;

import java.util.ArrayList;
import java.util.Random;

import retrofit2.Retrofit;

public class IndividualPageV4Fragment extends Fragment {
    /**
     * Row container; initLinearLayout empties it and refills it with separator lines and one
     * inflated row per visible button.
     */
    @BindView(R.id.fragment_individualpage_list_ll)
    LinearLayout mListLayout;

    @BindView(R.id.fragment_individualpage_nickname_tv)
    TextView mNickname;

    @BindView(R.id.fragment_individualpage_username_tv)
    TextView mUsername;

    @BindView(R.id.fragment_individualpage_avatar_civ)
    CircleImageView mAvatar;

    @BindView(R.id.fragment_individualpage_avatar_loading_iv)
    ImageView mAvatarLoading;

    @BindView(R.id.fragment_individualpage_cover_iv)
    ImageView mCoverImageView;

    /**
     * Facebook login button; initFacebookConnect decides whether it is shown, and a successful
     * connect hides it.
     */
    @BindView(R.id.fragment_individualpage_facebook_login_button_lb)
    LoginButton mLoginButton;

    /**
     * Twitter login button; it only finishes its sign-in flow because onActivityResult forwards
     * results to it.
     */
    @BindView(R.id.fragment_individualpage_twitter_login_button_lb)
    TwitterLoginButton mTwitterLoginButton;

    @BindView(R.id.fragment_copy_username_button)
    ImageView mCopyUsername;

    /**
     * Set in onCreate by a cast, so hosting this fragment in any other activity throws
     * ClassCastException there.
     */
    private MainPageV4Activity mActivity;

    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Row type ids; initButtons makes one row for each id from 1 up to BUTTON_LIST_SIZE - 1, and
     * only the ids named here get a real icon, label and possible visibility.
     */
    private static int BUTTON_BASIC_INFORMATION = 10;

    private static int BUTTON_CONTACT_US = 12;
    private static int BUTTON_GIVE_US_STAR = 13;

    private static int BUTTON_CONTINUE_LOGIN = 15;

    /**
     * Exclusive upper bound of the row loop: a value of 18 yields ids 1 to 17, so 17 row models.
     */
    private static int BUTTON_LIST_SIZE = 18;

    /**
     * Row models in type order: index i holds the button whose type is i + 1.
     */
    private ArrayList<IndividualPageButton> mArrayList = new ArrayList<>();

    /**
     * Token from the latest successful Facebook login callback; facebookCheck and facebookConnect
     * do nothing while it is null.
     */
    private AccessToken mAccessToken;

    /**
     * Created in onActivityCreated; every method that starts a server call passes it on, so none
     * of them may run before that point.
     */
    private Retrofit mRetrofit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = (MainPageV4Activity) getActivity();
        // The Twitter SDK is initialised with the consumer key and secret from string resources,
        // with debug logging on, before any view exists, so it is ready before the Twitter button
        // is wired up.
        TwitterConfig twitterConfig = new TwitterConfig.Builder(mActivity)
                .logger(new DefaultLogger(Log.DEBUG))
                .twitterAuthConfig(new TwitterAuthConfig(
                        getResources().getString(R.string.CONSUMER_KEY),
                        getResources().getString(R.string.CONSUMER_SECRET)))
                .debug(true)
                .build();
        Twitter.initialize(twitterConfig);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fennetia_fragment_individualpage, container, false);
        // Fills every @BindView field from the inflated layout; those fields stay null until this
        // runs.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding is needed so the Twitter button can end its auth flow and invoke the callback
        // set in initTwitterConnect.
        mTwitterLoginButton.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Retrofit and analytics are created first because the init steps below register click and
        // login handlers that use them; initButtons must come before initLinearLayout, which
        // renders the list it builds.
        mRetrofit = new RetrofitWithCookie(mActivity, MainPageV4Activity.BASE_URL).getRetrofit();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(mActivity);
        initCover();
        initButtons();
        initLinearLayout();
        initFacebookConnect();

        // The remote flag defaults to 0, so the Twitter button stays hidden unless the stored
        // config holds exactly 1 and this is the JP solitaire app.
        if (Utils.isJPSolitaireApp() && (FenneTiaSharedPreferences.getRemoteConfig(mActivity, "enable_twitter_login", 0) == 1)) {
            enableTwitterLogin();
        }

        mUsername.setText(FenneTiaSharedPreferences.getUsername(mActivity));
        // Copies the username view's current text to the clipboard as plain text labelled
        // "username".
        mCopyUsername.setOnClickListener((View v) -> {
            ClipboardManager clipboard = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText("username", mUsername.getText()));
        });
    }

    /**
     * Shows the Twitter button, then initTwitterConnect may hide it again when a Twitter account
     * is already stored.
     */
    public void enableTwitterLogin() {
        mTwitterLoginButton.setVisibility(View.VISIBLE);
        initTwitterConnect();
    }

    private void initTwitterConnect() {
        // The login callback is only attached when no Twitter account is stored; otherwise the
        // button is hidden.
        if (!FenneTiaSharedPreferences.existsTwitterAccount(mActivity)) {
            mTwitterLoginButton.setCallback(new Callback<TwitterSession>() {
                @Override
                public void success(Result<TwitterSession> result) {
                    // The token read from the active session goes unused; twitterConnect receives
                    // the token carried by the callback result.
                    TwitterSession session = TwitterCore.getInstance().getSessionManager().getActiveSession();
                    TwitterAuthToken authToken = session.getAuthToken();
                    String token = authToken.token;
                    String secret = authToken.secret;

                    twitterConnect(result.data.getAuthToken());
                }

                @Override
                public void failure(TwitterException exception) {
                    exception.printStackTrace();
                }
            });
        }
        else {
            mTwitterLoginButton.setVisibility(View.GONE);
        }
    }

    private void twitterConnect(TwitterAuthToken token) {
        // A null token ends here without showing a dialog or calling the server.
        if (token == null) {
            return;
        }
        ProgressDialog progressDialog = ProgressDialogV4Factory.TransparentProgressDialog(mActivity);
        Execute processPre = (() -> {
            progressDialog.show();
        });
        Execute processPost = (() -> {
            progressDialog.dismiss();
        });
        // The control shows the dialog before the request and dismisses it after; the reply
        // arrives in processResult(UserTwitterConnectV4Result).
        UserTwitterConnectV4Control.INSTANCE.start(mActivity, this, mRetrofit, processPre, processPost, token);
    }

    /**
     * Chooses between the remote button's two URLs by the installed Facebook app's version code:
     * at or above the fixed threshold it uses connect_url, below it connect_url2. For example a
     * version code of 3000000 gives connect_url2.
     */
    public String getFacebookPageURL(final IndividualPageRemoteButton remoteButton) {
        PackageManager packageManager = mActivity.getPackageManager();
        try {
            int versionCode = packageManager.getPackageInfo("com.facebook.katana", 0).versionCode;
            if (versionCode >= 3002850) {
                //newer versions of fb app
                return remoteButton.getConnect_url();
            } else {
                //older versions of fb app
                return remoteButton.getConnect_url2();
            }
        } catch (PackageManager.NameNotFoundException e) {
            // The Facebook app package is not installed, so the fallback URL is returned.
            return remoteButton.getConnect_url2();
        }
    }

    /**
     * Rebuilds the row model list from resources, app flavour checks and stored remote config.
     */
    private void initButtons() {
        // Clearing first lets this run on every login result and every re-show without doubling
        // the rows.
        mArrayList.clear();

        String btn_text;

        for(int i = 1; i < BUTTON_LIST_SIZE; i ++) {
            boolean visible = false;
            IndividualPageButton button;
            // Every id not matched below keeps this hidden placeholder, so it still takes a slot
            // in the list but is never rendered.
            button = new IndividualPageButton(i, R.drawable.fennetia_loading, "template", false);

            if(i == BUTTON_BASIC_INFORMATION) {
                btn_text = getString(R.string.fennetia_fragment_individualpage_basic_information);
                button = new IndividualPageButton(i, R.drawable.fennetia_individualpage_information, btn_text, true);
            }
            else if(i == BUTTON_CONTACT_US) {
                btn_text = getString(R.string.fennetia_fragment_individualpage_contact_us);
                button = new IndividualPageButton(i, R.drawable.fennetia_individualpage_contact_us, btn_text, true);
            }
            else if(i == BUTTON_GIVE_US_STAR) {
                btn_text = getString(R.string.fennetia_fragment_individualpage_give_us_star);
                if (FenneTiaSharedPreferences.isJapanApp(mActivity)) {
                    // In Japan apps the label comes from remote config and is empty when that key
                    // is absent.
                    btn_text = FenneTiaSharedPreferences.getRemoteString(mActivity, "five_star_individual_button_andoird", "");
                }
                // The star row is visible only when the remote flag is 1 and the stored hide-tab
                // flag is true; for example flag 1 with hide-tab false gives a hidden row. The
                // hide-tab flag is set by the login handler as the inverse of is_in_jp_server.
                visible = FenneTiaSharedPreferences.getRemoteConfig(mActivity, "show_give_us_five_stars_button", 0) == 1 ? true : visible;
                visible = visible && FenneTiaSharedPreferences.getShouldHideTab(mActivity);
                button = new IndividualPageButton(i, R.drawable.fennetia_individualpage_star, btn_text, visible);
            }
            else if(i == BUTTON_CONTINUE_LOGIN) {
                // The continue-login row is shown only in the JP or US baseball app and is hidden
                // everywhere else.
                btn_text = mActivity.getString(R.string.fennetia_continue_login_button);
                if(Utils.isJPBaseballApp() || Utils.isUSBaseballApp()) {
                    button = new IndividualPageButton(i, R.drawable.fennetia_individualpage_signin_icon, btn_text, true);
                } else {
                    button = new IndividualPageButton(i, R.drawable.fennetia_individualpage_signin_icon, btn_text, false);
                }
            }
            mArrayList.add(button);
        }
    }

    /**
     * Walks the model list from last to first, so the highest type lands at the top: visible types
     * 10, 12 and 15 show as 15, 12, 10 from top to bottom. Each visible row is preceded by a 1dp
     * separator, including the first row.
     */
    private void initLinearLayout() {
        mListLayout.removeAllViews();
        for(int i = mArrayList.size() - 1; i >= 0; i --) {
            if(mArrayList.get(i).getVisible()) {
                if(i >= 0) {
                    View separateLineView = new View(mActivity);
                    separateLineView.setLayoutParams(new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            (int) UtilsV4.convertDpToPixel(mActivity, 1f)));
                    separateLineView.setBackgroundColor(getResources().getColor(R.color.fennetia_separate_line_color));
                    mListLayout.addView(separateLineView);
                }

                View view = mActivity.getLayoutInflater().inflate(R.layout.fennetia_listitem_individualpage_button, null);
                view.setClickable(true);
                // Copied into a final local so the click listener below captures this row's button
                // and not a later one.
                final IndividualPageButton button = mArrayList.get(i);
                ImageView iconImageView = view.findViewById(R.id.listitem_individualpage_button_icon_iv);
                Picasso.get().load(button.getIconSrcId()).fit().noFade().into(iconImageView);

                TextView descriptionTextView = view.findViewById(R.id.listitem_individualpage_button_description_tv);
                descriptionTextView.setText(button.getDescription());

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clicks dispatch on the row's type id; each branch logs its own analytics
                        // event when analytics exists, then acts.
                        if (button.getType() == BUTTON_BASIC_INFORMATION) {
                            if (mFirebaseAnalytics != null) {
                                mFirebaseAnalytics.logEvent("click_tab_account_nickname", new Bundle());
                            }
                            getBasicInformation();
                        } else if (button.getType() == BUTTON_CONTACT_US) {
                            if (mFirebaseAnalytics != null) {
                                mFirebaseAnalytics.logEvent("click_tab_account_feedback", new Bundle());
                            }
                            // Taiwan apps open Messenger; every other app shows the report dialog,
                            // which is given this fragment.
                            if(FenneTiaSharedPreferences.isTaiwanApp(mActivity)) {
                                openFBMessengerTW();
                            } else {
                                SweetAlertDialogV4Factory.ReportProblem(mActivity, IndividualPageV4Fragment.this).show();
                            }
                        } else if (button.getType() == BUTTON_GIVE_US_STAR) {
                            if (mFirebaseAnalytics != null) {
                                mFirebaseAnalytics.logEvent("click_tab_account_comment", new Bundle());
                            }
                            // The rating dialog appears only in JP or US group apps; elsewhere the
                            // click only logs the event.
                            if (Utils.isJPGroupApp()) {
                                SweetAlertDialogV4Factory.GiveUs5StarsDialog(mActivity).show();
                            } else if (Utils.isUSGroupApp()) {
                                SweetAlertDialogV4Factory.GiveUs5StarsDialog(mActivity).show();
                            }
                        } else if(button.getType() == BUTTON_CONTINUE_LOGIN) {
                            // Repeats the visibility rule from initButtons, so a tap outside the
                            // baseball apps does nothing.
                            if (Utils.isJPBaseballApp() || Utils.isUSBaseballApp()) {
                                mActivity.openContinueLoginDialog(false);
                            }
                        }
                    }
                });
                mListLayout.addView(view);
            }
        }
    }

    public void openFBMessengerTW() {
        try {
            Uri uri = Uri.parse("fb://messaging/100000000000000");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        } catch (Exception e) { }
    }

    private void initFacebookConnect() {
        // Login wiring happens only in the original app and only while no Facebook account is
        // stored; the callback uses the activity's CallbackManager, so results reach it only
        // through that manager.
        if (FenneTiaSharedPreferences.isOriginalApp(mActivity)) {
            if (!FenneTiaSharedPreferences.existsFacebookAccount(mActivity)) {
                CallbackManager callbackManager = mActivity.getFacebookCallbackManager();
                mLoginButton.registerCallback(callbackManager,
                        new FacebookCallback<LoginResult>() {
                            @Override
                            public void onSuccess(LoginResult loginResult) {
                                // Saves the token and starts facebookCheck, which on success leads
                                // to facebookConnect.
                                mAccessToken = loginResult.getAccessToken();
                                facebookCheck();
                                mActivity.FB_NEW_USER = true;
                                if (mFirebaseAnalytics != null) {
                                    mFirebaseAnalytics.logEvent("user_register_facebook", new Bundle());
                                }
                            }

                            @Override
                            public void onCancel() {
                            }

                            @Override
                            public void onError(FacebookException exception) {
                            }
                        });

                // Logging out of any cached Facebook session makes the button start a fresh login
                // instead of reusing an old session.
                LoginManager.getInstance().logOut();

                // Even when wiring happened, the button is made visible only if
                // Utils.hasFacebookLogin() is true.
                if (Utils.hasFacebookLogin()) {
                    mLoginButton.setVisibility(View.VISIBLE);
                }
            }
        } else {
            mLoginButton.setVisibility(View.GONE);
        }
    }

    /**
     * First step of linking Facebook: the check reply goes to
     * processResult(UserFacebookCheckResult), which calls facebookConnect only on SUCCESS.
     */
    private void facebookCheck() {
        if (mAccessToken == null) {
            return;
        }
        ProgressDialog progressDialog = ProgressDialogV4Factory.TransparentProgressDialog(mActivity);
        Execute processPre = new Execute() {
            @Override
            public void run() {
                progressDialog.show();
            }
        };
        Execute processPost = new Execute() {
            @Override
            public void run() {
                progressDialog.dismiss();
            }
        };
        UserFacebookCheckControl.start(mActivity, this, mRetrofit, processPre, processPost, mAccessToken);
    }

    /**
     * Second step of linking Facebook: it uses a SweetAlert process dialog closed with an
     * animation, and the reply goes to processResult(UserFacebookConnectV4Result).
     */
    private void facebookConnect() {
        if (mAccessToken == null) {
            return;
        }
        SweetAlertDialog pDialog = SweetAlertDialogV4Factory.ProcessDialog(mActivity);
        Execute processPre = new Execute() {
            @Override
            public void run() {
                pDialog.show();
            }
        };
        Execute processPost = new Execute() {
            @Override
            public void run() {
                pDialog.dismissWithAnimation();
            }
        };
        UserFacebookConnectV4Control.start(mActivity, this, mRetrofit, processPre, processPost, mAccessToken);
    }

    /**
     * Fetches the profile; processResult(UserGetBasicInformationResult) then shows it in a details
     * dialog built around this fragment.
     */
    public void getBasicInformation() {
        ProgressDialog progressDialog = ProgressDialogV4Factory.TransparentProgressDialog(mActivity);
        Execute processPre = new Execute() {
            @Override
            public void run() {
                progressDialog.show();
            }
        };
        Execute processPost = new Execute() {
            @Override
            public void run() {
                progressDialog.dismiss();
            }
        };
        UserGetBasicInformationV2Control.start(mActivity, this, mRetrofit, processPre, processPost);
    }

    /**
     * Sends nickname, gender and age unchanged to the control; the reply goes to
     * processResult(UserSetBasicInformationResult).
     */
    public void setBasicInformation(String nickname, int gender, int age) {
        ProgressDialog progressDialog = ProgressDialogV4Factory.TransparentProgressDialog(mActivity);
        Execute processPre = new Execute() {
            @Override
            public void run() {
                progressDialog.show();
            }
        };
        Execute processPost = new Execute() {
            @Override
            public void run() {
                progressDialog.dismiss();
            }
        };
        UserSetBasicInformationControl.start(mActivity, this, mRetrofit, processPre, processPost, nickname, gender, age);
    }

    public void processResult(UserFacebookCheckResult userFacebookCheckResult) {
        // A successful check connects the signed-in Facebook account.
        if (userFacebookCheckResult.getStatus().equals("SUCCESS")) {
            facebookConnect();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the page is shown again, the row models are rebuilt so their visibility follows the
        // current stored preferences.
        if (!hidden) {
            mArrayList.clear();
            initButtons();
        }
    }


    /**
     * Turns two booleans into two Unity messages on the object "FunctionCaller": activated selects
     * set or clear TicketDoubleReward, and has_coupon selects set or clear AvailableTicket, so
     * exactly two messages are sent per call.
     */
    public void setDoubleCouponStatus(UseDoubleCouponResult.DoubleCouponBean status) {
        if(status.getActivated()) {
            UnityManager.UnitySendMessage("FunctionCaller", "setTicketDoubleReward", "");
        } else {
            UnityManager.UnitySendMessage("FunctionCaller", "clearTicketDoubleReward", "");
        }
        if(status.getHas_coupon()) {
            UnityManager.UnitySendMessage("FunctionCaller", "setAvailableTicket", "");
        } else {
            UnityManager.UnitySendMessage("FunctionCaller", "clearAvailableTicket", "");
        }
    }

    /**
     * Shared login handler, also reached from both connect handlers. All preferences are written
     * before updateCover, initButtons and initLinearLayout run, because those read nickname,
     * avatar and hide-tab back from storage.
     */
    public void processResult(UserLoginV4Result userLoginV4Result) {
        if (userLoginV4Result.getStatus().equals("SUCCESS")) {
            FenneTiaSharedPreferences.saveHashInfo(mActivity, userLoginV4Result.getValidation_check());
            // Stores the inverse of is_in_jp_server; initButtons uses this flag to decide the star
            // row's visibility.
            FenneTiaSharedPreferences.setShouldHideTab(mActivity, !userLoginV4Result.is_in_jp_server());
            FenneTiaSharedPreferences.setShouldShowAdNew(mActivity, userLoginV4Result.is_in_jp_config());
            FenneTiaSharedPreferences.saveUserInformation(mActivity, userLoginV4Result);
            FenneTiaSharedPreferences.setQuizGems(mActivity,
                    userLoginV4Result.getPlayer_status().getTotalGems());

            if (Utils.isJPBaseballApp() || Utils.isUSBaseballApp()) {
                setDoubleCouponStatus(userLoginV4Result.getDouble_coupon_status());

                FenneTiaSharedPreferences.setQuizContinueLoginDays(mActivity, userLoginV4Result.getContinuous_login_days());
                FenneTiaSharedPreferences.setQuizContinueLoginCompleted(mActivity, userLoginV4Result.getContinuous_login_completed());
                // Reads indices 0 to 3, so in baseball apps the picture list must hold at least
                // four entries or an IndexOutOfBoundsException is thrown.
                FenneTiaSharedPreferences.setQuizContinueLoginPicture1(mActivity, userLoginV4Result.getContinuous_login_days_pic().get(0));
                FenneTiaSharedPreferences.setQuizContinueLoginPicture2(mActivity, userLoginV4Result.getContinuous_login_days_pic().get(1));
                FenneTiaSharedPreferences.setQuizContinueLoginPicture3(mActivity, userLoginV4Result.getContinuous_login_days_pic().get(2));
                FenneTiaSharedPreferences.setQuizContinueLoginPicture4(mActivity, userLoginV4Result.getContinuous_login_days_pic().get(3));
            }

            // Sends setDoubleReward or clearDoubleReward to Unity in every app flavour, unlike the
            // coupon messages above.
            if(userLoginV4Result.is_reward_double()) {
                UnityManager.UnitySendMessage("FunctionCaller", "setDoubleReward", "");
            } else {
                UnityManager.UnitySendMessage("FunctionCaller", "clearDoubleReward", "");
            }

            // Redraws the header, the activity's gem count and the rows from the values just
            // stored.
            updateCover();
            mActivity.updateGem();
            initButtons();
            initLinearLayout();
        } else {
            Log.d("IndividualFragment", "Login result.status != success, s = " + userLoginV4Result.getStatus());
        }
    }

    public void processResult(UserTwitterConnectV4Result userTwitterConnectV4Result) {
        if (userTwitterConnectV4Result.getStatus().equals("SUCCESS")) {
            // Copies avatar into avatar_picture on the same object before it is passed to the
            // login handler.
            userTwitterConnectV4Result.setAvatar_picture(userTwitterConnectV4Result.getAvatar());
            FenneTiaSharedPreferences.setRemoteConfig(mActivity, "enable_event_tab",
                    userTwitterConnectV4Result.getEnable_event_tab());
            FenneTiaSharedPreferences.setTwitterId(mActivity, userTwitterConnectV4Result.getTwitter_id());
            FenneTiaSharedPreferences.setTwitterToken(mActivity, userTwitterConnectV4Result.getTwitter_token());

            mTwitterLoginButton.setVisibility(View.GONE);
            // The cast selects the UserLoginV4Result overload, so this calls the shared login
            // handler instead of recursing into this method.
            processResult((UserLoginV4Result) userTwitterConnectV4Result);
        }
        else {
            Log.d("Twitter", "result.status = " + userTwitterConnectV4Result.getStatus());
        }
    }

    public void processResult(UserFacebookConnectV4Result userFacebookConnectV4Result) {
        if (userFacebookConnectV4Result.getStatus().equals("SUCCESS")) {
            // Same as the Twitter path: copies the avatar, stores the event-tab flag, the Facebook
            // id and the token, hides the button, then runs the shared login handler through the
            // cast.
            userFacebookConnectV4Result.setAvatar_picture(userFacebookConnectV4Result.getAvatar());
            FenneTiaSharedPreferences.setRemoteConfig(mActivity, "enable_event_tab",
                    userFacebookConnectV4Result.getEnable_event_tab());
            FenneTiaSharedPreferences.setFacebookId(mActivity, userFacebookConnectV4Result.getFacebook_id());
            FenneTiaSharedPreferences.setFacebookToken(mActivity, userFacebookConnectV4Result.getToken());

            mLoginButton.setVisibility(View.GONE);
            processResult((UserLoginV4Result) userFacebookConnectV4Result);
        }
        else {
            Log.d("Facebook", "result.status = " + userFacebookConnectV4Result.getStatus());
        }
    }

    public void processResult(final UserGetBasicInformationResult userGetBasicInformationResult) {
        SweetAlertDialogV4Factory.DetailsAlertDialog(this, userGetBasicInformationResult).show();
    }

    public void processResult(UserSetBasicInformationResult userSetBasicInformationResult) {

    }

    public void updateCover() {
        if (FenneTiaSharedPreferences.isQuizApp(mActivity) && FenneTiaSharedPreferences.hasSubscribed(mActivity)) {
            // A subscribed user in the quiz app gets a fixed suffix after the nickname; everyone
            // else sees the plain stored nickname.
            mNickname.setText(FenneTiaSharedPreferences.getNickname(mActivity) + " (プレミアム会員)");
        } else {
            mNickname.setText(FenneTiaSharedPreferences.getNickname(mActivity));
        }
        // The loading image stays visible until Picasso succeeds or fails.
        mAvatarLoading.setVisibility(View.VISIBLE);
        Log.i("updateCover", "mavatar = " + FenneTiaSharedPreferences.getAvatar(mActivity));
        // The loading image is hidden in both callbacks, so it goes away whether the avatar loads
        // or fails.
        Picasso.get().load(FenneTiaSharedPreferences.getAvatar(mActivity)).fit().into(mAvatar, new com.squareup.picasso.Callback() {
            @Override
            public void onSuccess() {
                mAvatarLoading.setVisibility(View.GONE);
            }

            @Override
            public void onError(Exception e) {
                mAvatarLoading.setVisibility(View.GONE);
                Log.i("Twitter", "e = " + e.getMessage());
            }
        });
    }

    /**
     * Builds a mailto SENDTO intent to the stored contact address with the given subject; it
     * returns false without starting anything when no app can handle it.
     */
    public boolean composeEmail(String subject) {
        String address = FenneTiaSharedPreferences.getContactEmail(mActivity);
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{address});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        if (emailIntent.resolveActivity(mActivity.getPackageManager()) != null) {
            startActivity(emailIntent);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Only JP and US group apps compose an email; the subject joins the app name, a fixed label in
     * that group's language, the user id and a random number from 0 to 9999, for example "[App
     * Support 42/317]". Other apps do nothing.
     */
    public void contactUs() {
        Random random = new Random();
        if (Utils.isJPGroupApp()) {
            String subject = "[" + mActivity.getString(R.string.app_name) + " お問い合わせ " + FenneTiaSharedPreferences.getUserId(mActivity)+ "/" + random.nextInt(10000) + "]";
            composeEmail(subject);
        }
        else if (Utils.isUSGroupApp()) {
            String subject = "[" + mActivity.getString(R.string.app_name) + " Support " + FenneTiaSharedPreferences.getUserId(mActivity)+ "/" + random.nextInt(10000) + "]";
            composeEmail(subject);
        }
    }

    public void loadCoverPhoto(int index) {
    }

    private void initCover() {
        // Returns early when the fragment is not attached, since updateCover needs the activity.
        if (!isAdded()) {
            return;
        }

        // Tapping the nickname opens the same profile dialog as the basic-information row.
        mNickname.setOnClickListener((View v) -> {
            getBasicInformation();
        });
        updateCover();
    }
}
