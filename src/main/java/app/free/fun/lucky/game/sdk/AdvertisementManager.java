/*
 * Wraps one interstitial ad object for the main activity. It forwards load, readiness and show
 * calls to that object and keeps a loading percentage that only rises, which it reports to a
 * listener. An inner listener reacts to the ad's callbacks by resetting state, resuming the game
 * and logging impressions, clicks and revenue milestones to analytics and to a server log call.
 * Until setInterstitialAd is called, each ad method does nothing or returns a default. Separately,
 * it picks a full-span native layout at most once per instance, using an atomic flag shared by
 * both setFullSpanNativeSetting overloads.
 */
package app.free.fun.lucky.game.sdk;

import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import app.free.fun.lucky.game.sdk.control.RetrofitWithCookie;
import app.free.fun.lucky.game.sdk.control.RewardedVideoBackInterstitialLogControl;
import app.free.fun.lucky.game.sdk.result.GetNativeSettingResult;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.synelix.commonlib.CommonLib;

import java.util.concurrent.atomic.AtomicBoolean;

import retrofit2.Retrofit;

public class AdvertisementManager {
    /**
     * Tag used for the debug log lines written by the inner listener.
     */
    private static String TAG = AdvertisementManager.class.getSimpleName();

    /**
     * Dialog showing a native ad in place of an interstitial. hideNativeAsInterstitial dismisses
     * it only after an interstitial click, and onInterstitialShown drops the reference.
     */
    private Dialog mNativeAsInterstitialDialog;

    private MainPageV4Activity mActivity;

    private AdvertisementManagerListener mListener;

    private BelmeFenInterstitial mInterstitialAd;
    /**
     * Percentage from 0 to 100. updateInterstitialLoadingProgress keeps it as a running maximum, a
     * load callback forces it to 100, and setting or showing an ad resets it to 0.
     */
    private int mInterstitialLoadingProgress;

    private Retrofit mRetrofit;

    /**
     * Set only when isOriginalApp held at construction. Every Firebase call checks it for null, so
     * on other installs nothing is logged to Firebase and the click counters below never advance.
     */
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Set by a click and cleared by the next show. It gates whether hideNativeAsInterstitial may
     * dismiss the dialog.
     */
    private boolean mInterstitialClicked;

    private GetNativeSettingResult.ListBean mFullSpanNativeSetting;
    private int mFullSpanNativeLayoutId;
    /**
     * Becomes true on the first call of either setFullSpanNativeSetting overload. Later calls of
     * both overloads then do nothing, and their callbacks are not run.
     */
    private AtomicBoolean mGotFullSpanNative;

    /**
     * Install time in epoch milliseconds, or 0 if the package lookup failed. logEvent uses it to
     * count days since install; with 0 the difference is huge, so the within-7-days check there
     * fails.
     */
    private long mFirstInstallTime;

    public interface AdvertisementManagerListener {
        void onInterstitialProgress(int progress);
        void onInterstitialSuccess();
    }

    /**
     * The Retrofit instance built here is passed to every
     * RewardedVideoBackInterstitialLogControl.start call made on show and on click.
     */
    public AdvertisementManager(MainPageV4Activity activity) {
        mActivity = activity;
        mRetrofit = new RetrofitWithCookie(activity, MainPageV4Activity.BASE_URL).getRetrofit();
        if(FenneTiaSharedPreferences.isOriginalApp(activity)) {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        }
        mGotFullSpanNative = new AtomicBoolean(false);

        final String packageName = activity.getPackageName();
        PackageInfo packageInfo = null;
        try {
            packageInfo = activity.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Stays 0 when getPackageInfo threw, because the exception is only printed.
        mFirstInstallTime = 0;
        if (packageInfo != null) {
            mFirstInstallTime = packageInfo.firstInstallTime;
        }
    }

    /**
     * Releases the current ad object, if one was set.
     */
    public void destroy() {
        if (mInterstitialAd != null) {
            mInterstitialAd.destroy();
        }
    }

    public void setAdvertisementManagerListener(AdvertisementManagerListener listener) {
        mListener = listener;
    }

    /**
     * Registers the inner listener so the ad's callbacks update this manager. The progress is
     * reset to 0 without notifying the listener.
     */
    public void setInterstitialAd(BelmeFenInterstitial interstitialAd) {
        mInterstitialAd = interstitialAd;
        mInterstitialAd.setInterstitialListener(new InterstitialAdListener());
        mInterstitialLoadingProgress = 0;
    }

    /**
     * When the ad is ready, shows it and logs a Firebase event. When an ad is set but not ready,
     * it stores a recent-backfill flag in preferences instead. With no ad set, it does nothing.
     */
    public void showInterstitialAd() {
        if (mInterstitialAd != null) {
            if (hasInterstitialAd()) {
                mInterstitialAd.show();
                if (mFirebaseAnalytics != null) {
                    mFirebaseAnalytics.logEvent("uac_show_interstitial", new Bundle());
                }
            } else {
                FenneTiaSharedPreferences.setRecentBackfill(mActivity, true);
            }
        }
    }

    private void loadInterstitialAd() {
        if (mInterstitialAd != null) {
            mInterstitialAd.loadAd();
        }
    }

    /**
     * Overall readiness of the wrapped ad. It is false when no ad has been set.
     */
    public boolean hasInterstitialAd() {
        if (mInterstitialAd != null) {
            return mInterstitialAd.belmeFenInterstitialIsReady();
        } else {
            return false;
        }
    }

    /**
     * Readiness of a single ad unit, identified by adId inside the wrapped ad.
     */
    public boolean hasOneInterstitialAd(String adId) {
        if (mInterstitialAd != null) {
            return mInterstitialAd.isOneReady(adId);
        } else {
            return false;
        }
    }

    /**
     * Notifies the listener only when the stored value actually rises. For example, if the stored
     * value is 40, a call with 30 keeps 40 and sends nothing, while a call with 70 stores 70 and
     * calls onInterstitialProgress(70).
     */
    public void updateInterstitialLoadingProgress(int progress) {
        int from = mInterstitialLoadingProgress;
        mInterstitialLoadingProgress = Math.max(from, progress);
        int to = mInterstitialLoadingProgress;
        if (from != to) {
            if (mListener != null) {
                mListener.onInterstitialProgress(to);
            }
        }
    }

    public int getInterstitialLoadingProgress() {
        return mInterstitialLoadingProgress;
    }

    public void loadOneAd(String adId) {
        if (mInterstitialAd != null) {
            mInterstitialAd.loadOneAd(adId);
        }
    }

    /**
     * Returns false when no ad is set, so callers cannot tell that case apart from an idle ad
     * unit.
     */
    public boolean isLoading(String adId) {
        if (mInterstitialAd != null) {
            return mInterstitialAd.isLoading(adId);
        }
        return false;
    }

    public void forceRefresh() {
        if (mInterstitialAd != null) {
            mInterstitialAd.forceRefresh();
        }
    }

    public void setNativeAsInterstitialDialog(Dialog dialog) {
        mNativeAsInterstitialDialog = dialog;
    }

    /**
     * Dismisses only if an interstitial click happened since the last show.
     */
    public void hideNativeAsInterstitial() {
        if (mInterstitialClicked) {
            if (mNativeAsInterstitialDialog != null) {
                mNativeAsInterstitialDialog.dismiss();
            }
        }
    }

    /**
     * Returns 0 when no ad is set; otherwise it delegates to the wrapped ad.
     */
    public float getCandidateInterstitialPriceSum() {
        if (mInterstitialAd == null) {
            return 0;
        }

        return  mInterstitialAd.getCandidateInterstitialPriceSum();
    }

    /**
     * Ties the wrapped ad's lifecycle to this manager's fields, the activity and the analytics
     * logging.
     */
    private class InterstitialAdListener implements BelmeFenInterstitial.BelmeFenInterstitialListener {
        @Override
        public void onInterstitialLoaded(BelmeFenInterstitial mInterstitial) {
            // Jumps straight to 100 without calling onInterstitialProgress; the listener learns of
            // completion through onInterstitialSuccess instead.
            mInterstitialLoadingProgress = 100;

            if(mListener != null) {
                mListener.onInterstitialSuccess();
            }

            Log.d(TAG, "onInterstitialLoaded");
        }

        @Override
        public void onInterstitialShown(BelmeFenInterstitial mInterstitial) {
            Log.d(TAG, "onInterstitialShown");
            // Resets per-show state, so the next load starts from 0 and a later click is tracked
            // afresh.
            mInterstitialLoadingProgress = 0;
            mNativeAsInterstitialDialog = null;
            mInterstitialClicked = false;

            if(mFirebaseAnalytics != null) {
                mFirebaseAnalytics.logEvent("view_interstitial", new Bundle());
            }
            // The click handler makes the same server log call, but with the last argument set to
            // 1 instead of 0.
            RewardedVideoBackInterstitialLogControl.start(mActivity, mRetrofit, null, null, 0, 0);

            Bundle bundle = new Bundle();
            bundle.putString("ad_type", "interstitial");
            // The value reported is UserPrice divided by 1000. For example, a UserPrice of 2500
            // gives 2.5, and the same figure goes to the impression log and the purchase log.
            bundle.putFloat("CPM", MainPageV4Activity.UserPrice / 1000.0f);
            mActivity.facebookLog("AdImpression", MainPageV4Activity.UserPrice / 1000.0f, bundle);
            mActivity.facebookLogPurchase(MainPageV4Activity.UserPrice / 1000.0f, bundle);
            mActivity.logUserValueForUAC(MainPageV4Activity.UserPrice);
        }

        @Override
        public void onInterstitialClicked(BelmeFenInterstitial mInterstitial) {
            Log.d(TAG, "onInterstitialClicked");
            Bundle bundle = new Bundle();
            bundle.putString("ad_type", "interstitial");
            mActivity.facebookLog("AdClick", bundle);
            // All the persisted click counters below are updated only inside this null check.
            if(mFirebaseAnalytics != null) {
                mFirebaseAnalytics.logEvent("click_interstitial", new Bundle());
                mFirebaseAnalytics.logEvent("uac_click_interstitial", new Bundle());
                mActivity.facebookLog("uac_click_interstitial");
                if (mActivity.isDayAfterRegister(1)) {
                    // The counter is incremented, then read back. Firebase gets an event at each
                    // even count up to 30 (2, 4, …, 30), while facebookLog fires only at 4 and 10.
                    FenneTiaSharedPreferences.setDay1InterstitialClickTimes(mActivity, FenneTiaSharedPreferences.getDay1InterstitialClickTimes(mActivity) + 1);
                    int day1InterstitialClickTimes = FenneTiaSharedPreferences.getDay1InterstitialClickTimes(mActivity);
                    if (day1InterstitialClickTimes % 2 == 0 && day1InterstitialClickTimes <= 30) {
                        mFirebaseAnalytics.logEvent("uac_day_1_click_interstitial_" + day1InterstitialClickTimes, new Bundle());
                    }
                    if ( day1InterstitialClickTimes == 4 ||
                         day1InterstitialClickTimes == 10) {
                        mActivity.facebookLog("uac_day_1_click_interstitial_" + day1InterstitialClickTimes);
                    }
                }
                if (mActivity.isDayAfterRegister(3)) {
                    FenneTiaSharedPreferences.setDay3InterstitialClickTimes(mActivity, FenneTiaSharedPreferences.getDay3InterstitialClickTimes(mActivity) + 1);
                    int day3InterstitialClickTimes = FenneTiaSharedPreferences.getDay3InterstitialClickTimes(mActivity);
                    // Same pattern for day 3, except that facebookLog fires at 4, 10, 20 and 30.
                    if (day3InterstitialClickTimes % 2 == 0 && day3InterstitialClickTimes <= 30) {
                        mFirebaseAnalytics.logEvent("uac_day_3_click_interstitial_" + day3InterstitialClickTimes, new Bundle());
                    }
                    if ( day3InterstitialClickTimes == 4 ||
                         day3InterstitialClickTimes == 10 ||
                         day3InterstitialClickTimes == 20 ||
                         day3InterstitialClickTimes == 30) {
                        mActivity.facebookLog("uac_day_3_click_interstitial_" + day3InterstitialClickTimes);
                    }
                }
                if (mActivity.isDayAfterRegister(7)) {
                    FenneTiaSharedPreferences.setDay7InterstitialClickTimes(mActivity, FenneTiaSharedPreferences.getDay7InterstitialClickTimes(mActivity) + 1);
                    int day7InterstitialClickTimes = FenneTiaSharedPreferences.getDay7InterstitialClickTimes(mActivity);
                    if (day7InterstitialClickTimes % 2 == 0 && day7InterstitialClickTimes <= 30) {
                        mFirebaseAnalytics.logEvent("uac_day_7_click_interstitial_" + day7InterstitialClickTimes, new Bundle());
                    }
                    // Multiples of 10 up to 30, so facebookLog fires at 10, 20 and 30.
                    if (day7InterstitialClickTimes % 10 == 0 && day7InterstitialClickTimes <= 30) {
                        mActivity.facebookLog("uac_day_7_click_interstitial_" + day7InterstitialClickTimes);
                    }
                }
                FenneTiaSharedPreferences.setTotalInterstitialClickTimes(mActivity, FenneTiaSharedPreferences.getTotalInterstitialClickTimes(mActivity) + 1);
                int totalInterstitialClickTimes = FenneTiaSharedPreferences.getTotalInterstitialClickTimes(mActivity);
                // Firebase logs every fifth click up to 100 (5, 10, …, 100), and facebookLog fires
                // at 10 and 20 only.
                if (totalInterstitialClickTimes % 5 == 0 && totalInterstitialClickTimes <= 100) {
                    mFirebaseAnalytics.logEvent("uac_total_click_interstitial_" + totalInterstitialClickTimes, new Bundle());
                }
                if (totalInterstitialClickTimes % 10 == 0 && totalInterstitialClickTimes <= 20) {
                    mActivity.facebookLog("uac_total_click_interstitial_" + totalInterstitialClickTimes);
                }
            }
            // Set regardless of analytics, so hideNativeAsInterstitial can work on every install.
            mInterstitialClicked = true;
            RewardedVideoBackInterstitialLogControl.start(mActivity, mRetrofit, null, null, 0, 1);
            // Event code 1 means clicked, so the purchase-threshold block in logEvent, which needs
            // event 0, is skipped. State 0 still adds the extra CommonLib event at its end.
            logEvent(0,1);
        }

        @Override
        public void onInterstitialDismissed(BelmeFenInterstitial mInterstitial) {
            // Tells the game side to resume and recheck its status, then unpauses the activity and
            // closes its back-from-ads timer.
            UnityManager.UnitySendMessage("FunctionCaller", "gameResume", "");
            UnityManager.UnitySendMessage("FunctionCaller", "checkGameStatus", "");
            mActivity.setGamePause(false);
            mActivity.closeBackFromAdsTimer();
            if (mFirebaseAnalytics != null) {
                mFirebaseAnalytics.logEvent("close_interstitial", new Bundle());
            }
            Log.d(TAG, "onInterstitialDismissed");
        }
    }

    /**
     * Maps numeric state and event codes to label strings; an unknown code yields an empty label.
     * For example, state 0 with event 1 logs "FenneTia_ad_onclicked-HOT(entered)" to CommonLib and
     * "ad_onclicked_hot_entered" to Firebase.
     */
    private void logEvent(int state, int event) {
        String stateStr = "";
        switch (state) {
            case 0:
                stateStr = "HOT(entered)";
                break;
            case 1:
                stateStr = "HOT(not entered)";
                break;
            case 2:
                stateStr = "CLOSED";
                break;
            case 3:
                stateStr = "ANNOUNCED";
                break;
            case 4:
                stateStr = "HOT(old entered)";
                break;
        }

        String eventStr = "";
        switch (event) {
            case 0:
                eventStr = "FenneTia_ad_onshown";
                break;
            case 1:
                eventStr = "FenneTia_ad_onclicked";
                break;
        }
        CommonLib.logEvent(String.format("%s-%s",eventStr, stateStr));

        // Firebase labels and revenue milestones apply only to the original app.
        if(FenneTiaSharedPreferences.isOriginalApp(mActivity)) {
            String firebaseState = "";
            switch (state) {
                case 0:
                    firebaseState = "hot_entered";
                    break;
                case 1:
                    firebaseState = "hot_not_entered";
                    break;
                case 2:
                    firebaseState = "closed";
                    break;
                case 3:
                    firebaseState = "announced";
                    break;
                case 4:
                    firebaseState = "hot_old_entered";
                    break;
            }

            String firebaseEvent = "";
            switch (event) {
                case 0:
                    firebaseEvent = "ad_onshown";
                    break;
                case 1:
                    firebaseEvent = "ad_onclicked";
                    break;
            }

            if (mFirebaseAnalytics != null) {
                mFirebaseAnalytics.logEvent(String.format("%s_%s", firebaseEvent, firebaseState), new Bundle());
            }

            //Firebase Log Purchase
            if (event == 0) {
                float userPriceSum = FenneTiaSharedPreferences.getUserPriceSum(mActivity);
                // The thresholds are ascending, and the loop stops at the first one not reached. A
                // persisted flag makes each crossing log once. For example, a sum of 2200 checks
                // 1500 and 2000 and then stops at 2500.
                final int[] thresholds = new int[]{1500, 2000, 2500, 4000, 5000};
                for (int i = 0; i < thresholds.length; ++i) {
                    final int threshold = thresholds[i];
                    if (userPriceSum >= threshold) {
                        if (!FenneTiaSharedPreferences.getUserPriceSumAbove(mActivity, threshold)) {
                            if (mFirebaseAnalytics != null) {
                                mFirebaseAnalytics.logEvent("PriceSumAbove_" + String.valueOf(threshold), new Bundle());
                            }
                            FenneTiaSharedPreferences.setUserPriceSumAbove(mActivity, threshold, true);
                        }
                    } else {
                        break;
                    }
                }

                final int DAY_OF_ACTIVITY = 7;

                // Consumes a pending per-threshold flag kept in preferences. It logs the event,
                // clears the pending flag and sets the done flag, which the next loop checks too,
                // so both paths share one once-only marker. There is no break here, so each
                // threshold is checked on its own.
                final int[] byDayThresholds = new int[]{500, 800, 1000};
                for (int i = 0; i < byDayThresholds.length; ++i) {
                    final int threshold = byDayThresholds[i];
                    if (FenneTiaSharedPreferences.getUserPriceSumAboveByDay(mActivity, threshold, DAY_OF_ACTIVITY)) {
                        if (mFirebaseAnalytics != null) {
                            mFirebaseAnalytics.logEvent("PriceSumAbove_" + String.valueOf(threshold) + "_ByDay_" + String.valueOf(DAY_OF_ACTIVITY), new Bundle());
                        }
                        FenneTiaSharedPreferences.setUserPriceSumAboveByDay(mActivity, threshold, DAY_OF_ACTIVITY, false);
                        FenneTiaSharedPreferences.setUserPriceSumAbove_ByDay(mActivity, threshold, DAY_OF_ACTIVITY, true);
                    }
                }

                final int[] accByDayThresholds = new int[]{500, 800, 1000};
                for (int i = 0; i < accByDayThresholds.length; ++i) {
                    final int threshold = accByDayThresholds[i];
                    if (userPriceSum >= threshold) {
                        long nowMs = System.currentTimeMillis();
                        long firstInstallMs = mFirstInstallTime;
                        // Whole days since install, truncated by integer division. For example,
                        // 8.5 days gives 8, which exceeds 7, so nothing is logged.
                        long dayDiff = (nowMs - firstInstallMs) / (1000 * 60 * 60 * 24);

                        if (dayDiff <= DAY_OF_ACTIVITY && !FenneTiaSharedPreferences.getUserPriceSumAbove_ByDay(mActivity, threshold, DAY_OF_ACTIVITY)) {
                            if (mFirebaseAnalytics != null) {
                                mFirebaseAnalytics.logEvent("PriceSumAbove_" + String.valueOf(threshold) + "_ByDay_" + String.valueOf(DAY_OF_ACTIVITY), new Bundle());
                            }
                            FenneTiaSharedPreferences.setUserPriceSumAbove_ByDay(mActivity, threshold, DAY_OF_ACTIVITY, true);
                        }
                    } else {
                        break;
                    }
                }

                // Logs a purchase in USD worth UserPrice divided by 1000, with a fixed transaction
                // id.
                if (mFirebaseAnalytics != null) {
                    float purchaseValue = MainPageV4Activity.UserPrice / 1000.0f;
                    Bundle purchaseBundle = new Bundle();
                    purchaseBundle.putString(FirebaseAnalytics.Param.TRANSACTION_ID, "T0001");
                    purchaseBundle.putDouble(FirebaseAnalytics.Param.VALUE, purchaseValue);
                    purchaseBundle.putString(FirebaseAnalytics.Param.CURRENCY, "USD");
                    mFirebaseAnalytics.logEvent("ecommerce_purchase", purchaseBundle);
                }
            }
        }

        // State 0 also logs a fixed CommonLib event, whatever the event code.
        if (state == 0) {
            CommonLib.logEvent("FenneTia BelmeFen Enter Ad Shown");
        }
    }

    /**
     * Receives the chosen layout resource id and its setting. The setting is null when none
     * applies.
     */
    public interface GetNativeCallback {
        void run(int layoutId, GetNativeSettingResult.ListBean setting);
    }

    /**
     * Picks the entry at userId modulo the list size; for example, userId 7 with 3 entries gives
     * index 1. The layout name is resolved as a layout resource, and an id of 0 means it was not
     * found, so the setting is dropped. Any exception, such as an empty list or a negative index,
     * also leaves the setting null. The callback still runs once, with whatever id was stored.
     */
    public void setFullSpanNativeSetting(GetNativeSettingResult getNativeSettingResult, GetNativeCallback callback) {
        if (!mGotFullSpanNative.getAndSet(true)) {
            try {
                final int userId = FenneTiaSharedPreferences.getUserId(mActivity);
                final int size = getNativeSettingResult.getList().size();
                final int index = userId % size;
                mFullSpanNativeSetting = getNativeSettingResult.getList().get(index);
                final String layout = mFullSpanNativeSetting.getLayout();

                mFullSpanNativeLayoutId = mActivity.getResources().getIdentifier(layout, "layout", mActivity.getPackageName());
                if (mFullSpanNativeLayoutId == 0) {
                    mFullSpanNativeSetting = null;
                }
            } catch (Exception e) {
                mFullSpanNativeSetting = null;
            }

            callback.run(mFullSpanNativeLayoutId, mFullSpanNativeSetting);
        }
    }

    /**
     * Uses the given layout id with no setting. It consumes the same once-only flag, so it blocks
     * the other overload as well.
     */
    public void setFullSpanNativeSetting(int layoutId, GetNativeCallback callback) {
        if (!mGotFullSpanNative.getAndSet(true)) {
            mFullSpanNativeLayoutId = layoutId;
            callback.run(mFullSpanNativeLayoutId, null);
        }
    }
}
