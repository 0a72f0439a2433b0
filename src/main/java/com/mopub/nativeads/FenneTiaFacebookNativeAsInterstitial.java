/*
 * Shows a Facebook native or native banner ad as a full-screen interstitial inside a dialog.
 * loadInterstitial resolves the placement from server extras, starts the native load and reads the
 * close-button, countdown and waterfall settings. The inner listener then renders the ad view into
 * mView and reports the load. showInterstitial must run after that report, because it puts mView
 * in a non-cancelable dialog, forwards impressions and clicks, and reveals the close button once
 * the countdown ends. onInvalidate dismisses the dialog and destroys the native ad.
 */
package com.mopub.nativeads;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.free.fun.lucky.game.R;
import app.free.fun.lucky.game.sdk.FenneTiaSharedPreferences;
import app.free.fun.lucky.game.sdk.MainPageV4Activity;

import com.facebook.ads.NativeBannerAd;
import com.mopub.common.logging.MoPubLog;
import com.mopub.mobileads.CustomEventInterstitial;
import com.mopub.mobileads.FacebookAdapterConfiguration;
import com.mopub.mobileads.MoPubErrorCode;

import java.util.Map;

public class FenneTiaFacebookNativeAsInterstitial extends CustomEventInterstitial {

    private static final String PLACEMENT_ID_KEY = "placement_id";
    private static final String NATIVE_BANNER_KEY = "native_banner";

    private static final String KEY_EXTRA_CLOSE_SIZE = "close_size";
    private static final String KEY_EXTRA_CLOSE_MARGIN = "close_margin";
    private static final String KEY_EXTRA_COUNTDOWN = "countdown";

    private static final String KEY_EXTRA_PRICE_CPM = "price_cpm";
    private static final String KEY_EXTRA_BACKFILL = "backfill";
    private static final String WATER_FALL_ID_KEY = "waterFallId";

    private CustomEventInterstitialListener mInterstitialListener;

    private static final String ADAPTER_NAME = FenneTiaFacebookNativeAsInterstitial.class.getSimpleName();

    private static final String TAG = "FacebookN2interstitial";

    private Context mContext;
    private FacebookNative.FacebookNativeAd mFacebookNativeAd;
    private FacebookNativeAdListener mFacebookNativeAdListener;

    private View mView;

    /**
     * Null until it is set from localExtras or the shared preference. Because it is an instance
     * field, a value from an earlier load carries into the next load when localExtras lacks the
     * key.
     */
    private Boolean isNativeBanner;

    /**
     * Close size and margin are in dp. mCountDown is in seconds and is decremented in place while
     * the dialog is showing.
     */
    private int mCloseMargin, mCloseSize, mCountDown;

    private Dialog mDialog;

    private float mPriceCPM;
    private boolean mBackfill;

    private String mWaterFallId;

    private FacebookAdapterConfiguration mFacebookAdapterConfiguration = new FacebookAdapterConfiguration();

    @Override
    protected void loadInterstitial(Context context, CustomEventInterstitialListener customEventInterstitialListener, Map<String, Object> localExtras, Map<String, String> serverExtras) {
        // Impressions and clicks are reported by hand through the native event listener set in
        // showInterstitial.
        setAutomaticImpressionAndClickTracking(false);
        mInterstitialListener = customEventInterstitialListener;
        mContext = context;
        String adUnitId;
        // A server extra keyed by the current application id takes precedence over placement_id.
        // Either way, the extras are cached as Facebook initialization parameters.
        String applicationId = FenneTiaSharedPreferences.getCurrentApplicationId(context);
        if (serverExtras.containsKey(applicationId)) {
            adUnitId = serverExtras.get(applicationId);
            mFacebookAdapterConfiguration.setCachedInitializationParameters(context, serverExtras);
        } else {
            // placement_id must be present and non-empty. Otherwise the load fails with
            // NETWORK_NO_FILL and no ad is requested.
            if (extrasAreValid(serverExtras)) {
                adUnitId = serverExtras.get(PLACEMENT_ID_KEY);
                mFacebookAdapterConfiguration.setCachedInitializationParameters(context, serverExtras);
            } else {
                customEventInterstitialListener.onInterstitialFailed(MoPubErrorCode.NETWORK_NO_FILL);
                MoPubLog.log(MoPubLog.AdapterLogEvent.LOAD_FAILED, ADAPTER_NAME, MoPubErrorCode.NETWORK_NO_FILL.getIntCode(), MoPubErrorCode.NETWORK_NO_FILL);
                return;
            }
        }

        // Bid payload for bidding. It is null when the extras carry no adm entry, and it is passed
        // through as is.
        String bidPayload = serverExtras.get("adm");
        boolean regularNativeAd = true;

        if (!localExtras.isEmpty()) {
            final Object nativeBannerObject = localExtras.get(NATIVE_BANNER_KEY);
            if ((nativeBannerObject instanceof Boolean)) {
                isNativeBanner = (Boolean) nativeBannerObject;
            }
        }

        // make a new native ad listener for events
        mFacebookNativeAdListener = new FacebookNativeAdListener();

        // Falls back to the shared native banner preference when neither localExtras nor an
        // earlier load set a value. A null from there selects the regular native ad.
        isNativeBanner = (isNativeBanner == null) ? FacebookAdapterConfiguration.getNativeBannerPref() : isNativeBanner;

        // Facebook Native Banner support
        if (isNativeBanner != null && isNativeBanner == true) {
            regularNativeAd = false;
            mFacebookNativeAd = new FacebookNative.FacebookNativeAd(context, new NativeBannerAd(context, adUnitId), mFacebookNativeAdListener, bidPayload);
            mFacebookNativeAd.loadAd();
        }

        if (regularNativeAd) {
            mFacebookNativeAd = new FacebookNative.FacebookNativeAd(context, new com.facebook.ads.NativeAd(context, adUnitId), mFacebookNativeAdListener, bidPayload);
            mFacebookNativeAd.loadAd();
        }
        // Close size and margin default to the dimension resources in dp and are then overridden by
        // server extras. Those values are read as dp and are converted to pixels when shown.
        mCloseSize = (int) (context.getResources().getDimension(R.dimen.fennetia_native_close_circle_size) / context.getResources().getDisplayMetrics().density);
        if (serverExtras.containsKey(KEY_EXTRA_CLOSE_SIZE) && !TextUtils.isEmpty(serverExtras.get(KEY_EXTRA_CLOSE_SIZE))) {
            String strCloseSize = serverExtras.get(KEY_EXTRA_CLOSE_SIZE);
            if (strCloseSize != null) {
                // parseInt throws NumberFormatException for non-numeric text, so the extra must be
                // a plain integer in dp.
                mCloseSize = Integer.parseInt(strCloseSize);
            }
        }
        mCloseMargin = (int) (context.getResources().getDimension(R.dimen.fennetia_native_close_circle_margin) / context.getResources().getDisplayMetrics().density);
        if (serverExtras.containsKey(KEY_EXTRA_CLOSE_MARGIN) && !TextUtils.isEmpty(serverExtras.get(KEY_EXTRA_CLOSE_MARGIN))) {
            String strCloseMargin = serverExtras.get(KEY_EXTRA_CLOSE_MARGIN);
            if (strCloseMargin != null) {
                mCloseMargin = Integer.parseInt(strCloseMargin);
            }
        }

        //3 seconds count down
        mCountDown = 3;
        // A countdown of 0 or less makes the close button appear on the first tick in
        // showInterstitial.
        if (serverExtras.containsKey(KEY_EXTRA_COUNTDOWN) && !TextUtils.isEmpty(serverExtras.get(KEY_EXTRA_COUNTDOWN))) {
            String strCountDown = serverExtras.get(KEY_EXTRA_COUNTDOWN);
            if (strCountDown != null) {
                mCountDown = Integer.parseInt(strCountDown);
            }
        }

        //add waterfall info
        mPriceCPM = 0;
        // Price and backfill are only stored here. They are published to the waterfall maps when
        // the ad loads.
        if (serverExtras.containsKey(KEY_EXTRA_PRICE_CPM) && !TextUtils.isEmpty(serverExtras.get(KEY_EXTRA_PRICE_CPM))) {
            String strPriceCPM = serverExtras.get(KEY_EXTRA_PRICE_CPM);
            if (strPriceCPM != null) {
                mPriceCPM = Float.parseFloat(strPriceCPM);
            }
        }

        mBackfill = false;
        if (serverExtras.containsKey(KEY_EXTRA_BACKFILL) && !TextUtils.isEmpty(serverExtras.get(KEY_EXTRA_BACKFILL))) {
            String strBackfill = serverExtras.get(KEY_EXTRA_BACKFILL);
            mBackfill = Boolean.parseBoolean(strBackfill);
        }

        // The literal string "null" is the map key when no waterfall id is supplied.
        mWaterFallId = "null";
        if (localExtras.containsKey(WATER_FALL_ID_KEY)) {
            mWaterFallId = (String) localExtras.get(WATER_FALL_ID_KEY);
        }
    }

    @Override
    protected void showInterstitial() {
        Log.d(TAG, "showInterstitial called.");
        // Requires mView from onNativeAdLoaded. The dialog is built anew on every call and is not
        // cancelable, so the back key does not close it.
        mDialog = new Dialog(mContext, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setCancelable(false);
        mDialog.setContentView(mView);
        // Dismissals by the back button, by an ad click and by onInvalidate all pass through here,
        // so the dismissed callback comes from one place.
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mInterstitialListener != null) {
                    mInterstitialListener.onInterstitialDismissed();
                }
            }
        });

        mFacebookNativeAd.setNativeEventListener(new BaseNativeAd.NativeEventListener() {
            @Override
            public void onAdImpressed() {
                if (mInterstitialListener != null) {
                    mInterstitialListener.onInterstitialImpression();
                }
            }

            @Override
            public void onAdClicked() {
                if (mInterstitialListener != null) {
                    mInterstitialListener.onInterstitialClicked();
                    // Closing after a click only happens while a listener is attached.
                    mDialog.dismiss();
                }
            }
        });

        // These views are looked up in mView, the layout inflated by the renderer, so they exist
        // only after the ad has loaded.
        final TextView btnBack = mDialog.findViewById(R.id.btn_back);
        final RelativeLayout btnCountDown = mDialog.findViewById(R.id.btn_countdown);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });

        //dynamic the close button size and margin
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) btnBack.getLayoutParams();
        // At densityDpi 480, a 30dp size becomes round(30 * 3.0) = 90 px.
        final int closeSizePx = convertDpToPixel(mCloseSize, mContext);
        final int closeMarginPx = convertDpToPixel(mCloseMargin, mContext);

        params.width = closeSizePx;
        params.height = closeSizePx;
        params.setMargins(closeMarginPx, closeMarginPx, closeMarginPx, 0);

        btnBack.setLayoutParams(params);
        btnCountDown.setLayoutParams(params);

        // The Handler binds to the looper of the thread that calls showInterstitial. The first
        // tick runs as soon as the post is handled.
        final Handler countDownHandler = new Handler();
        countDownHandler.post(new Runnable() {
            @Override
            public void run() {
                // The dialog may be invalidated before the countdown ends.
                if (mDialog == null) {
                    return;
                }
                // With mCountDown at 3, the label shows 3, 2 and 1 a second apart. The fourth
                // tick, about 3 seconds after the first, swaps the countdown for the back button.
                // The field itself is decremented, so a second show on this instance starts at
                // zero.
                if (mCountDown > 0) {
                    TextView tvCountDown = mDialog.findViewById(R.id.tv_countdown);
                    tvCountDown.setText(String.valueOf(mCountDown));
                    mCountDown--;
                    countDownHandler.postDelayed(this, 1000);
                } else {
                    btnBack.setVisibility(View.VISIBLE);
                    btnCountDown.setVisibility(View.GONE);
                }
            }
        });

        mDialog.show();
        // Shown is reported only when a listener is present, but the dialog is displayed either
        // way.
        if (mInterstitialListener != null) {
            MoPubLog.log(MoPubLog.AdapterLogEvent.SHOW_SUCCESS, ADAPTER_NAME);
            mInterstitialListener.onInterstitialShown();
        }
    }

    @Override
    protected void onInvalidate() {
        Log.d(TAG, "onInvalidate called.");
        // Dismissing here still fires the dismiss listener, because mInterstitialListener is not
        // cleared. Setting mDialog to null also stops a pending countdown tick.
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
        // Setting the field to null after destroy makes a second onInvalidate skip this step.
        if (mFacebookNativeAd != null) {
            mFacebookNativeAd.destroy();
            mFacebookNativeAd = null;
        }
    }

    /**
     * Only placement_id is checked here. The application-id key is handled before this method is
     * called.
     */
    private boolean extrasAreValid(Map<String, String> serverExtras) {
        Log.d(TAG, "extrasAreValid called.");
        final String placementId = serverExtras.get(PLACEMENT_ID_KEY);
        return (placementId != null && placementId.length() > 0);
    }

    /**
     * Turns the native load result into interstitial callbacks. It renders the mFacebookNativeAd
     * field, not the nativeAd argument.
     */
    private class FacebookNativeAdListener implements CustomEventNative.CustomEventNativeListener {

        @Override
        public void onNativeAdLoaded(final BaseNativeAd nativeAd) {
            Log.d(TAG, "onNativeAdLoaded called.");

            // Binds the full-screen layout's views. tv_title receives both the title and the
            // advertiser name.
            FacebookAdRenderer.FacebookViewBinder facebookViewBinder = new FacebookAdRenderer.FacebookViewBinder.Builder(R.layout.fennetia_dialog_fullscreen_facebook_n2i)
                    .mediaViewId(R.id.iv_big)
                    .adIconViewId(R.id.iv)
                    .titleId(R.id.tv_title)
                    .textId(R.id.tv_body)
                    .advertiserNameId(R.id.tv_title)
                    .sponsoredNameId(R.id.native_ad_sponsored_tv)
                    .adChoicesRelativeLayoutId(R.id.rl_ad_choice)
                    .callToActionId(R.id.tv_action_only_can_be_clicked)
                    .build();

            FacebookAdRenderer adRenderer = new FacebookAdRenderer(facebookViewBinder);
            mView = adRenderer.createAdView(mContext, null);
            adRenderer.renderAdView(mView, mFacebookNativeAd);

            // Reported only once mView is rendered, so a listener may show the ad at once.
            if (mInterstitialListener != null) {
                // Price and backfill go into shared static maps keyed by the waterfall id before
                // the load is reported, so a listener reading them in onInterstitialLoaded sees
                // this ad's values. A repeated id overwrites the earlier entry.
                MainPageV4Activity.mapWaterFallPriceCPM.put(mWaterFallId, mPriceCPM);
                MainPageV4Activity.mapWaterFallBackfill.put(mWaterFallId, mBackfill);
                mInterstitialListener.onInterstitialLoaded();
            }
        }

        @Override
        public void onNativeAdFailed(final NativeErrorCode errorCode) {
            Log.d(TAG, "onNativeAdFailed called.");
            if (mInterstitialListener != null) {
                // Every native error code is reported as NETWORK_NO_FILL.
                mInterstitialListener.onInterstitialFailed(MoPubErrorCode.NETWORK_NO_FILL);
            }
        }
    }

    private static int convertDpToPixel(final float dp, Context context) {
        // Scales by densityDpi / 160. For example, at 320 dpi, 10dp becomes round(10 * 2.0) = 20
        // px.
        return Math.round(dp * (context.getResources().getDisplayMetrics().densityDpi / 160.0F));
    }

}
