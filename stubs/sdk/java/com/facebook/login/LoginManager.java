// Stand-in for the Facebook SDK's LoginManager (login): a login answers only as a test's own call says, signed in or cancelled.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;

public class LoginManager {
    private static final String TAG = "FacebookLoginStandIn";
    /** The request code of the login screen's result, as the SDK's own. */
    public static final int REQUEST_CODE = 64206;
    public static final String ACTION_LOGIN = "com.facebook.stub.LOGIN";
    private static final String EXTRA_USER_ID = "user_id";
    private static final String EXTRA_TOKEN = "token";

    private static LoginManager instance;
    private static Intent nextAnswer;

    public static LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /** A test's own call: the next login screen answers as this signed-in user. */
    public static void answerNextLoginAs(String userId, String token) {
        nextAnswer = new Intent(ACTION_LOGIN).putExtra(EXTRA_USER_ID, userId).putExtra(EXTRA_TOKEN, token);
    }

    /** The stand-in keeps no session between logins, so there is nothing to clear. */
    public void logOut() {
    }

    /**
     * Starts the login screen for a result; it carries the answer a test set, so handing the
     * started intent back as the result finishes the login. Without an answer nothing starts.
     */
    public void logIn(Activity activity) {
        if (nextAnswer == null) {
            Log.i(TAG, "login: no answer set, nothing starts");
            return;
        }
        Intent answer = nextAnswer;
        nextAnswer = null;
        activity.startActivityForResult(answer, REQUEST_CODE);
    }

    public boolean onActivityResult(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        if (resultCode != Activity.RESULT_OK || data == null || !data.hasExtra(EXTRA_TOKEN)) {
            callback.onCancel();
            return true;
        }
        callback.onSuccess(new LoginResult(new AccessToken(data.getStringExtra(EXTRA_TOKEN), data.getStringExtra(EXTRA_USER_ID))));
        return true;
    }
}
