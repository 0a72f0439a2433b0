/*
 * Holds the settings for one native ad slot: the context, the ad unit ID, a layout resource ID, a
 * listener, a loader and two public flags. Reading the view through getView also marks the slot as
 * already played.
 */
package app.free.fun.lucky.game.sdk;

import android.content.Context;
import android.view.View;

import com.mopub.nativeads.MoPubNative;

public class Native {
    private int mResourceId;
    private Context mContext;
    View mView;

    /**
     * Callbacks for native ad events: load success or failure, click, the end of a video, and
     * whether a video is present.
     */
    public static interface NativeAdsListener {
        public void onLoaded();

        public void onFailed();

        public void onClick();

        public void onAdmobVideoEnd();

        public void hasAdmobVideo(boolean has);
    }

    NativeAdsListener mNativeAdsListener;

    public Boolean alreadyPlay = false;


    MoPubNative moPubNative = null;
    String mAdUnitId = null;
    public Boolean isReady = false;

    /**
     * This is not a plain getter, because every call sets alreadyPlay to true. Code that only
     * wants to look at the view still marks the slot as played.
     */
    public View getView() {
        alreadyPlay = true;
        return mView;
    }


    public Native(Context context, String adsUnit, int resourceId) {
        mContext = context;
        mAdUnitId = adsUnit;
        mResourceId = resourceId;
    }

}
