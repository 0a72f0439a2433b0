/*
 * Presents a Facebook banner AdView inside a full-screen Dialog so that MoPub can treat it as an
 * interstitial. loadInterstitial resolves the placement, parses close-button, countdown, height,
 * price and backfill extras, and shows the dialog with its decor view hidden. It then adds the
 * AdView to the rl_loading layout and starts the load with this object as the listener. onAdLoaded
 * records price and backfill in static maps keyed by waterfall id and reports the load;
 * showInterstitial, which needs the dialog built by loadInterstitial, reveals it, runs a countdown
 * before the close button appears and reports shown and impression. Dismissal reports dismissed
 * and clears mDialog, and onInvalidate dismisses the dialog and destroys the view.
 */
package com.mopub.mobileads;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.free.fun.lucky.game.R;
import app.free.fun.lucky.game.sdk.FenneTiaSharedPreferences;
import app.free.fun.lucky.game.sdk.MainPageV4Activity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.mopub.common.logging.MoPubLog;

import java.util.Map;

import static com.mopub.common.logging.MoPubLog.AdapterLogEvent.CLICKED;
import static com.mopub.common.logging.MoPubLog.AdapterLogEvent.CUSTOM;
import static com.mopub.common.logging.MoPubLog.AdapterLogEvent.LOAD_ATTEMPTED;
import static com.mopub.common.logging.MoPubLog.AdapterLogEvent.LOAD_FAILED;
import static com.mopub.common.logging.MoPubLog.AdapterLogEvent.LOAD_SUCCESS;
import static com.mopub.common.logging.MoPubLog.AdapterLogEvent.SHOW_ATTEMPTED;
import static com.mopub.common.logging.MoPubLog.AdapterLogEvent.SHOW_FAILED;
import static com.mopub.common.logging.MoPubLog.AdapterLogEvent.SHOW_SUCCESS;

/**
 * The class is its own AdListener, so the AdView callbacks land on the onAdLoaded, onError,
 * onAdClicked and onLoggingImpression methods below.
 */
public class FenneTiaFacebookBannerAsInterstitial extends CustomEventInterstitial implements AdListener {
    private static final String TAG = "FacebookB2interstitial";
    private static final String ADAPTER_NAME = FenneTiaFacebookBannerAsInterstitial.class.getSimpleName();
    private static final String KEY_EXTRA_PRICE_CPM = "price_cpm";
    private static final String KEY_EXTRA_BACKFILL = "backfill";
    private static final String KEY_EXTRA_CLOSE_SIZE = "close_size";
    private static final String KEY_EXTRA_CLOSE_MARGIN = "close_margin";
    private static final String KEY_EXTRA_COUNTDOWN = "countdown";

    private static final String PLACEMENT_ID_KEY = "placement_id";
    private static final String KEY_EXTRA_HEIGHT = "height";
    private static final String WATER_FALL_ID_KEY = "waterFallId";


    private FacebookAdapterConfiguration mFacebookAdapterConfiguration;

    private AdView mFacebookAdView;
    private CustomEventInterstitialListener mInterstitialListener;

    private Context mContext;
    private float mPriceCPM;
    private boolean mBackfill = false;
    /**
     * Close size and margin are kept in dp and converted to pixels only in showInterstitial;
     * mCountDown is in seconds and is decremented by the countdown runnable.
     */
    private int mCloseSize;
    private int mCloseMargin;
    private int mCountDown;
    private Dialog mDialog;
    /**
     * Key into the static price and backfill maps; holds the literal text "null" when localExtras
     * has no waterfall id.
     */
    private String mWaterFallId;

    public FenneTiaFacebookBannerAsInterstitial() {
        mFacebookAdapterConfiguration = new FacebookAdapterConfiguration();
    }

    @Override
    protected void loadInterstitial(Context context,
                                    CustomEventInterstitialListener customEventInterstitialListener,
                                    Map<String, Object> localExtras,
                                    Map<String, String> serverExtras) {

        // Tracking is manual: showInterstitial calls onInterstitialImpression itself, and
        // onAdClicked calls onInterstitialClicked.
        setAutomaticImpressionAndClickTracking(false);

        mInterstitialListener = customEventInterstitialListener;
        mContext = context;

        String placementID;

        String currentApplicationId = FenneTiaSharedPreferences.getCurrentApplicationId(context);
        // The application-id entry takes precedence over placement_id, and both branches cache
        // serverExtras in the adapter configuration. With neither key, the failure is
        // NETWORK_NO_FILL and no dialog is created.
        if (serverExtras.containsKey(currentApplicationId)) {
            placementID = serverExtras.get(currentApplicationId);
            mFacebookAdapterConfiguration.setCachedInitializationParameters(context, serverExtras);
        } else if (extrasAreValid(serverExtras)) {
            placementID = serverExtras.get(PLACEMENT_ID_KEY);
            mFacebookAdapterConfiguration.setCachedInitializationParameters(context, serverExtras);
        } else {
            if (mInterstitialListener != null) {
                mInterstitialListener.onInterstitialFailed(MoPubErrorCode.NETWORK_NO_FILL);
                MoPubLog.log(LOAD_FAILED, ADAPTER_NAME,
                        MoPubErrorCode.NETWORK_NO_FILL.getIntCode(),
                        MoPubErrorCode.NETWORK_NO_FILL);
            }
            return;
        }

        // Resource dimension in dp, used as the fallback; it is later passed through convertDpToPixel.
        mCloseSize = (int)(context.getResources().getDimension(R.dimen.fennetia_native_close_circle_size) / context.getResources().getDisplayMetrics().density);
        // A server value such as "24" replaces the resource default with 24 dp; non-numeric text
        // throws NumberFormatException.
        if (serverExtras.containsKey(KEY_EXTRA_CLOSE_SIZE) && !TextUtils.isEmpty(serverExtras.get(KEY_EXTRA_CLOSE_SIZE))) {
            String closeSize = serverExtras.get(KEY_EXTRA_CLOSE_SIZE);
            if (closeSize != null) {
                mCloseSize = Integer.parseInt(closeSize);
            }
        }

        mCloseMargin = (int)(context.getResources().getDimension(R.dimen.fennetia_native_close_circle_margin) / context.getResources().getDisplayMetrics().density);
        if (serverExtras.containsKey(KEY_EXTRA_CLOSE_MARGIN) && !TextUtils.isEmpty(serverExtras.get(KEY_EXTRA_CLOSE_MARGIN))) {
            String closeMargin = serverExtras.get(KEY_EXTRA_CLOSE_MARGIN);
            if (closeMargin != null) {
                mCloseMargin = Integer.parseInt(closeMargin);
            }
        }

        // The countdown defaults to three seconds unless the server sends its own.
        mCountDown = 3;
        if (serverExtras.containsKey(KEY_EXTRA_COUNTDOWN) && !TextUtils.isEmpty(serverExtras.get(KEY_EXTRA_COUNTDOWN))) {
            String countDown = serverExtras.get(KEY_EXTRA_COUNTDOWN);
            if (countDown != null) {
                mCountDown = Integer.parseInt(countDown);
            }
        }

        // A missing height stays 0, which calculateAdSize maps to the 50-high banner.
        int adHeight = 0;
        if (serverExtras.containsKey(KEY_EXTRA_HEIGHT) && !TextUtils.isEmpty(serverExtras.get(KEY_EXTRA_HEIGHT))) {
            String height = serverExtras.get(KEY_EXTRA_HEIGHT);
            if (height != null) {
                adHeight = Integer.parseInt(height);
            }
        }

        mPriceCPM = 0;
        if (serverExtras.containsKey(KEY_EXTRA_PRICE_CPM) && !TextUtils.isEmpty(serverExtras.get(KEY_EXTRA_PRICE_CPM))) {
            String priceCPM = serverExtras.get(KEY_EXTRA_PRICE_CPM);
            if (priceCPM != null) {
                mPriceCPM = Float.parseFloat(priceCPM);
            }
        }

        mBackfill = false;
        if (serverExtras.containsKey(KEY_EXTRA_BACKFILL) && !TextUtils.isEmpty(serverExtras.get(KEY_EXTRA_BACKFILL))) {
            mBackfill = Boolean.parseBoolean(serverExtras.get(KEY_EXTRA_BACKFILL));
        }

        mWaterFallId = "null";
        if (localExtras.containsKey(WATER_FALL_ID_KEY)) {
            // A non-String value under this key would throw ClassCastException.
            mWaterFallId = (String)localExtras.get(WATER_FALL_ID_KEY);
        }

        mDialog = new Dialog(mContext, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so the system back key does not close it; only btn_back or an ad click
        // dismisses it.
        mDialog.setCancelable(false);
        mDialog.setContentView(R.layout.fennetia_dialog_fullscreen_facebook_b2i);

        if (mDialog.getWindow() == null) {
            Log.e(TAG, "mDialog.getWindow() is null");
            if (mInterstitialListener != null) {
                // This path fails the load before the dialog is shown or any AdView is created.
                mInterstitialListener.onInterstitialFailed(MoPubErrorCode.RENDER_PROCESS_GONE_UNSPECIFIED);
            }
            return;
        }

        // The dialog is shown hidden so the banner can load inside it; it becomes visible in showInterstitial().
        WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
        // FLAG_FULLSCREEN is cleared during the hidden load and set again in showInterstitial.
        lp.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        mDialog.getWindow().setAttributes(lp);
        mDialog.getWindow().getDecorView().setVisibility(View.GONE);

        mDialog.show();

        // Worked example: a height of 120 gives the 90-high banner, and 300 gives the 250-high
        // rectangle.
        AdSize adSize = calculateAdSize(adHeight);
        mFacebookAdView = new AdView(mContext, placementID, adSize);

        RelativeLayout loadingLayout = mDialog.findViewById(R.id.rl_loading);
        loadingLayout.addView(mFacebookAdView);

        AdView.AdViewLoadConfig adViewLoadConfig =
                mFacebookAdView.buildLoadAdConfig().withAdListener(this).build();
        mFacebookAdView.loadAd(adViewLoadConfig);

        MoPubLog.log(placementID, LOAD_ATTEMPTED, ADAPTER_NAME);
        Log.d(TAG, "loadAd called.");
    }

    @Override
    protected void showInterstitial() {
        Log.d(TAG, "showInterstitial called.");
        MoPubLog.log(SHOW_ATTEMPTED, ADAPTER_NAME);
        // This path logs SHOW_FAILED but sends no failure callback to the listener.
        if (mDialog.getWindow() == null) {
            MoPubLog.log(SHOW_FAILED, ADAPTER_NAME);
            return;
        }

        WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
        lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        mDialog.getWindow().setAttributes(lp);
        mDialog.getWindow().getDecorView().setVisibility(View.VISIBLE);

        // Runs for both the back button and a click-driven dismissal; clearing mDialog also stops
        // the countdown runnable at its next tick.
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mInterstitialListener != null) {
                    mInterstitialListener.onInterstitialDismissed();
                }

                mDialog = null;
            }
        });

        final TextView btnBack = mDialog.findViewById(R.id.btn_back);
        final RelativeLayout btnCountDown = mDialog.findViewById(R.id.btn_countdown);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });

        // One LayoutParams object goes to both the back button and the countdown view, so they
        // occupy the same spot, with margins on the left, top and right only.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)btnBack.getLayoutParams();
        // At 480 dpi, a 24 dp size becomes 24 × 3 = 72 px.
        int backSize = convertDpToPixel(mCloseSize, mContext);
        int backMargin = convertDpToPixel(mCloseMargin, mContext);
        layoutParams.width = backSize;
        layoutParams.height = backSize;
        layoutParams.setMargins(backMargin, backMargin, backMargin, 0);
        btnBack.setLayoutParams(layoutParams);
        btnCountDown.setLayoutParams(layoutParams);

        // Count down once per second, then swap the countdown for the close button.
        final Handler countDownHandler = new Handler();
        countDownHandler.post(new Runnable() {
            @Override
            public void run() {
                // The dialog may be dismissed or invalidated before the countdown ends.
                if (mDialog == null) {
                    return;
                }
                // With mCountDown at 3, the view shows 3, 2 and 1 at 0, 1 and 2 seconds, and the
                // back button replaces it at 3 seconds. The field ends at 0.
                if (mCountDown > 0) {
                    TextView countDown = mDialog.findViewById(R.id.tv_countdown);
                    countDown.setText(String.valueOf(mCountDown));
                    mCountDown--;
                    countDownHandler.postDelayed(this, 1000);
                } else {
                    btnBack.setVisibility(View.VISIBLE);
                    btnCountDown.setVisibility(View.GONE);
                }
            }
        });

        // Shown and impression are reported together at show time, because automatic tracking was
        // disabled at load; both are skipped, along with SHOW_SUCCESS, when no listener is set.
        if (mInterstitialListener != null) {
            MoPubLog.log(SHOW_SUCCESS, ADAPTER_NAME);
            mInterstitialListener.onInterstitialShown();
            mInterstitialListener.onInterstitialImpression();
        }
    }

    @Override
    protected void onInvalidate() {
        Log.d(TAG, "onInvalidate called.");
        if (mDialog != null) {
            // If showInterstitial ran, dismiss fires the onDismiss listener, which reports
            // dismissed and already clears mDialog.
            mDialog.dismiss();
            mDialog = null;
        }
        if (mFacebookAdView != null) {
            mFacebookAdView.destroy();
            mFacebookAdView = null;
        }
    }

    private boolean extrasAreValid(Map<String, String> serverExtras) {
        Log.d(TAG, "extrasAreValid called.");
        final String placementId = serverExtras.get(PLACEMENT_ID_KEY);
        // True only for a non-null, non-empty placement_id.
        return (placementId != null && placementId.length() > 0);
    }

    private static int convertDpToPixel(float dp, Context context){
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // densityDpi / 160 is the pixels-per-dp factor, and the product is rounded to the nearest
        // pixel.
        float px = dp * (metrics.densityDpi / 160f);
        return Math.round(px);
    }

    /**
     * Returns the largest SDK size whose height fits: 250 and up gives the rectangle, 90 to 249
     * gives the 90-high banner, and anything lower, including 0 or a negative value, gives the
     * 50-high banner.
     */
    private AdSize calculateAdSize(int height) {
        if (height >= AdSize.RECTANGLE_HEIGHT_250.getHeight())
         {
            return AdSize.RECTANGLE_HEIGHT_250;
        } else if (height >= AdSize.BANNER_HEIGHT_90.getHeight()) {
            return AdSize.BANNER_HEIGHT_90;
        } else {
            return AdSize.BANNER_HEIGHT_50;
        }
    }

    /**
     * AdListener callbacks
     */

    @Override
    public void onAdLoaded(Ad ad) {
        Log.d(TAG, "onAdLoaded called.");
        MoPubLog.log(CUSTOM, ADAPTER_NAME, "Facebook banner ad loaded successfully. Showing ad...");

        // Recorded even when no listener is set; a later load under the same waterfall id
        // overwrites both entries.
        MainPageV4Activity.mapWaterFallPriceCPM.put(mWaterFallId, mPriceCPM);
        MainPageV4Activity.mapWaterFallBackfill.put(mWaterFallId, mBackfill);

        if (mInterstitialListener != null) {
            MoPubLog.log(LOAD_SUCCESS, ADAPTER_NAME);
            mInterstitialListener.onInterstitialLoaded();
        }
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        Log.d(TAG, "onError called.");
        MoPubLog.log(CUSTOM, ADAPTER_NAME, "Facebook banner ad failed to load.");
        if (mInterstitialListener != null) {
            // Matches on numeric error codes: NO_FILL becomes NETWORK_NO_FILL, INTERNAL_ERROR
            // becomes NETWORK_INVALID_STATE, and any other code becomes UNSPECIFIED.
            if (adError.getErrorCode() == AdError.NO_FILL.getErrorCode()) {
                mInterstitialListener.onInterstitialFailed(MoPubErrorCode.NETWORK_NO_FILL);
                MoPubLog.log(LOAD_FAILED, ADAPTER_NAME,
                        MoPubErrorCode.NETWORK_NO_FILL.getIntCode(),
                        MoPubErrorCode.NETWORK_NO_FILL);
            } else if (adError.getErrorCode() == AdError.INTERNAL_ERROR.getErrorCode()) {
                mInterstitialListener.onInterstitialFailed(MoPubErrorCode.NETWORK_INVALID_STATE);
                MoPubLog.log(LOAD_FAILED, ADAPTER_NAME,
                        MoPubErrorCode.NETWORK_INVALID_STATE.getIntCode(),
                        MoPubErrorCode.NETWORK_INVALID_STATE);
            } else {
                mInterstitialListener.onInterstitialFailed(MoPubErrorCode.UNSPECIFIED);
                MoPubLog.log(LOAD_FAILED, ADAPTER_NAME,
                        MoPubErrorCode.UNSPECIFIED.getIntCode(),
                        MoPubErrorCode.UNSPECIFIED);
            }
        }
    }

    @Override
    public void onAdClicked(Ad ad) {
        Log.d(TAG, "onAdClicked called.");
        if (mInterstitialListener != null) {
            MoPubLog.log(CLICKED, ADAPTER_NAME);
            // Reported by hand because automatic click tracking is off.
            mInterstitialListener.onInterstitialClicked();
            // A click closes the dialog, and its dismissal is reported from onDismiss.
            mDialog.dismiss();
        }
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        // No impression is forwarded here, since showInterstitial already reported one.
        Log.d(TAG, "onLoggingImpression called.");
    }
}
