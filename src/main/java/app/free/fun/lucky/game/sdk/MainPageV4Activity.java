package app.free.fun.lucky.game.sdk;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.free.fun.lucky.game.sdk.control.RetrofitWithCookie;
import app.free.fun.lucky.game.sdk.control.UserRegisterV4Control;
import app.free.fun.lucky.game.sdk.result.UserRegisterV4Result;

import rewards.money.bowling.game.us.R;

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
}
