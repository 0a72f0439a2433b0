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

import app.free.fun.lucky.game.sdk.control.RetrofitWithCookie;
import app.free.fun.lucky.game.sdk.control.UserRegisterV4Control;
import app.free.fun.lucky.game.sdk.fragment.IndividualPageV4Fragment;
import app.free.fun.lucky.game.sdk.result.UserRegisterV4Result;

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

    public static final String BASE_URL = "https://game-api.example/";
    /** The category this app registers its users under. */
    private static final int USER_CATEGORY = 0;

    public UnityManager mUnityPlayer;
    private Retrofit mRetrofit;
    private TextView mGemsText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_page);

        mUnityPlayer = new UnityManager(this);
        ((FrameLayout) findViewById(R.id.unity_container)).addView(mUnityPlayer);
        mGemsText = findViewById(R.id.tv_gems);
        findViewById(R.id.tab_game).setOnClickListener(v -> showFragment(null));
        findViewById(R.id.tab_account).setOnClickListener(v -> openIndividualPage());
        updateGem();

        if (!FenneTiaSharedPreferences.existsAnonymousAccount(this)) {
            UserRegisterV4Control.start(this, getRetrofit(), null, null, USER_CATEGORY);
        }
    }

    public Retrofit getRetrofit() {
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
        for (Fragment added : getSupportFragmentManager().getFragments()) {
            if (added != fragment) {
                transaction.hide(added);
            }
        }
        if (fragment != null) {
            if (fragment.isAdded()) {
                transaction.show(fragment);
            } else {
                transaction.add(R.id.fragment_container, fragment);
            }
        }
        transaction.commit();
        findViewById(R.id.fragment_container).setVisibility(fragment == null ? View.GONE : View.VISIBLE);
    }

    public void updateGem() {
        mGemsText.setText(String.valueOf(FenneTiaSharedPreferences.getQuizGems(this)));
    }

    public void processResult(UserRegisterV4Result userRegisterV4Result) {
        if (!"SUCCESS".equals(userRegisterV4Result.getStatus())) {
            return;
        }
        FenneTiaSharedPreferences.saveUserInformation(this, userRegisterV4Result);
        FenneTiaSharedPreferences.saveHashInfo(this, userRegisterV4Result.getValidation_check());
        FenneTiaSharedPreferences.setQuizGems(this, userRegisterV4Result.getPlayer_status().getTotalGems());
        UnityManager.UnitySendMessage("FunctionCaller", "setPlayerId", FenneTiaSharedPreferences.getNickname(this));
        updateGem();
    }

    // The account page (its tab, its sign-in results and its continue-login dialog).

    /** The account page, made when its tab is first opened. */
    public IndividualPageV4Fragment mIndividualPageFragment;
    /** Set when a Facebook sign-in on the account page succeeds. */
    public boolean FB_NEW_USER = false;
    private CallbackManager mFacebookCallbackManager;

    private void openIndividualPage() {
        if (mIndividualPageFragment == null) {
            mIndividualPageFragment = new IndividualPageV4Fragment();
        }
        showFragment(mIndividualPageFragment);
    }

    public CallbackManager getFacebookCallbackManager() {
        if (mFacebookCallbackManager == null) {
            mFacebookCallbackManager = CallbackManager.Factory.create();
        }
        return mFacebookCallbackManager;
    }

    /**
     * Sign-in screens answer the activity: Facebook's result goes to its callback manager, every
     * result to the account page, whose Twitter button finishes its own sign-in.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getFacebookCallbackManager().onActivityResult(requestCode, resultCode, data);
        if (mIndividualPageFragment != null && mIndividualPageFragment.getView() != null) {
            mIndividualPageFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The continuous-login dialog: the streak's day, its pictures and whether it is completed, as
     * the last login stored them. fromLogin tells a dialog a login opens from one the account page
     * opens on request (false); both show the same.
     */
    public void openContinueLoginDialog(boolean fromLogin) {
        View view = getLayoutInflater().inflate(R.layout.fennetia_dialog_continue_login, null);
        ((TextView) view.findViewById(R.id.dialog_continue_login_days_tv)).setText(
                getString(R.string.fennetia_continue_login_days, FenneTiaSharedPreferences.getQuizContinueLoginDays(this)));
        LinearLayout pictures = view.findViewById(R.id.dialog_continue_login_pictures_ll);
        for (String picture : new String[]{FenneTiaSharedPreferences.getQuizContinueLoginPicture1(this),
                FenneTiaSharedPreferences.getQuizContinueLoginPicture2(this),
                FenneTiaSharedPreferences.getQuizContinueLoginPicture3(this),
                FenneTiaSharedPreferences.getQuizContinueLoginPicture4(this)}) {
            if (picture != null && !picture.isEmpty()) {
                ImageView image = new ImageView(this);
                pictures.addView(image, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
                Picasso.get().load(picture).fit().centerInside().into(image);
            }
        }
        view.findViewById(R.id.dialog_continue_login_completed_tv).setVisibility(
                FenneTiaSharedPreferences.getQuizContinueLoginCompleted(this) ? View.VISIBLE : View.GONE);
        new AlertDialog.Builder(this)
                .setTitle(R.string.fennetia_continue_login_button)
                .setView(view)
                .setPositiveButton(R.string.fennetia_dialog_ok, null)
                .show();
    }
}
