/*
 * Extends UnityPlayer with helpers that pass messages between the Android side and the Unity game.
 * Most static helpers send a named method call, with a string argument, to the Unity object
 * "FunctionCaller". A static vidType records which rewarded video is pending, so its completion is
 * reported to Unity only once. gameStatus stores whatever status the game last reported through
 * setGameStatus.
 */
package app.free.fun.lucky.game.sdk;

import android.content.ContextWrapper;
import android.util.Log;

import app.free.fun.lucky.game.Utils;

import com.unity3d.player.UnityPlayer;

public class UnityManager extends UnityPlayer {
    public static final String TAG = "UnityManager";
    public String gameStatus = "";

    public static String STATUS_IDLE = "STATUS_IDLE";
    public static String STATUS_GAMING = "STATUS_GAMING";

    public UnityManager(ContextWrapper contextWrapper) {
        super(contextWrapper);
    }

    /**
     * Sends the query message, then immediately returns the stored status. The result reflects the
     * last setGameStatus call, not necessarily a reply to this particular message.
     */
    public String checkUnityGameStatus(String gameObjectName, String funcName, String argString) {
        UnitySendMessage(gameObjectName, funcName, argString);

        return gameStatus;
    }

    public void setGameStatus(String status) {
        gameStatus = status;
    }

    /**
     * A value of -1 means no rewarded video is pending. Any other value is forwarded to Unity as
     * text when the video completes.
     */
    public static int vidType = -1;

    public static void setVidType(int videoType) {
        vidType = videoType;
    }

    public static int getVidType() {
        return vidType;
    }

    public static void onRewardedVideoCompleted() {
        // The reset after sending makes the report fire only once: a second completion call, with
        // no new setVidType in between, sends nothing.
        if (vidType == -1) {
            return;
        }
        UnitySendMessage("FunctionCaller", "onRewardedVideoCompleted", "" + vidType);
        vidType = -1;
    }

    public static void updateAutoRefill(Boolean autoRefill) {
        Log.d(TAG, "update auto refill, auto refill ?= " + autoRefill);
        if (autoRefill) {
            UnitySendMessage("FunctionCaller", "setAutoRefill", "");
        } else {
            UnitySendMessage("FunctionCaller", "clearAutoRefill", "");
        }
    }

    public static void enableFlipCardAds(int enableFlipCardAds) {
        // Only solitaire flavors are notified. The value 1 is sent as "1", and any other value,
        // such as 0, is sent as "-1".
        if (Utils.isJPSolitaireApp() || Utils.isUSSolitaireApp()) {
            if (enableFlipCardAds == 1) {
                UnitySendMessage("FunctionCaller", "enableFlipCardAds", "1");
            } else {
                UnitySendMessage("FunctionCaller", "enableFlipCardAds", "-1");
            }
        }
    }
}
