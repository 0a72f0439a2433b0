// Stand-in for Twitter Kit's TwitterLoginButton (sign-in): a sign-in answers only as a test's own call says, signed in or cancelled.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.Button;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterLoginButton extends Button {
    public static final String ACTION_SIGN_IN = "com.twitter.stub.SIGN_IN";
    private static final String EXTRA_TOKEN = "token";
    private static final String EXTRA_SECRET = "secret";
    private static Intent nextAnswer;

    private Callback<TwitterSession> callback;

    public TwitterLoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> signIn());
    }

    /** A test's own call: the next sign-in screen answers as signed in with this token and secret. */
    public static void answerNextSignInAs(String token, String secret) {
        nextAnswer = new Intent(ACTION_SIGN_IN).putExtra(EXTRA_TOKEN, token).putExtra(EXTRA_SECRET, secret);
    }

    public void setCallback(Callback<TwitterSession> callback) {
        this.callback = callback;
    }

    /**
     * Starts the sign-in screen for a result; it carries the answer a test set, so handing the
     * started intent back as the result finishes the sign-in. Without an answer nothing starts.
     */
    private void signIn() {
        Context c = getContext();
        while (!(c instanceof Activity) && c instanceof ContextWrapper) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        if (!Twitter.isInitialized() || nextAnswer == null || !(c instanceof Activity)) {
            Log.i("TwitterStandIn", "sign-in: not initialized or no answer set, nothing starts");
            return;
        }
        Intent answer = nextAnswer;
        nextAnswer = null;
        ((Activity) c).startActivityForResult(answer, TwitterAuthConfig.DEFAULT_AUTH_REQUEST_CODE);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != TwitterAuthConfig.DEFAULT_AUTH_REQUEST_CODE || callback == null) {
            return;
        }
        // Every result without a token fails with the cancel message here, even where Twitter Kit
        // would report another error.
        if (resultCode != Activity.RESULT_OK || data == null || !data.hasExtra(EXTRA_TOKEN)) {
            callback.failure(new TwitterException("Authorization failed, request was canceled."));
            return;
        }
        // The session holds only the token and secret; Twitter Kit's session also carries the
        // user's id and name.
        TwitterSession session = new TwitterSession(
                new TwitterAuthToken(data.getStringExtra(EXTRA_TOKEN), data.getStringExtra(EXTRA_SECRET)));
        TwitterCore.getInstance().getSessionManager().setActiveSession(session);
        callback.success(new Result<>(session));
    }
}
