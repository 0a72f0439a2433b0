/*
 * Wraps a Retrofit call so that a transport failure, and optionally an unsuccessful HTTP answer,
 * sends a clone of the call again with this same callback. retryCount counts the attempts across
 * those sends. The callback never passes the body on; subclasses override finish to learn that the
 * call is over.
 */
package app.free.fun.lucky.game.sdk.control;

import android.app.Activity;
import android.util.Log;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A Retrofit callback that sends a failed call again, up to TOTAL_RETRIES times, and calls finish()
 * once the call has ended, answered or given up. With retryOnServerError an answer that is not
 * successful (such as a 500) is retried too.
 */
public class CallbackWithRetry<T> implements Callback<T> {
    private static final String TAG = "CallbackWithRetry";
    public static final int TOTAL_RETRIES = 3;

    private final Activity activity;
    private final Call<T> call;
    private final boolean retryOnServerError;
    private int retryCount = 0;

    public CallbackWithRetry(Activity activity, Call<T> call) {
        this(activity, call, false);
    }

    public CallbackWithRetry(Activity activity, Call<T> call, boolean retryOnServerError) {
        this.activity = activity;
        this.call = call;
        this.retryOnServerError = retryOnServerError;
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        // A successful answer ends the call, and so does a failed one when retries are off or used
        // up.
        if (!response.isSuccessful() && retryOnServerError && retry()) {
            return;
        }
        finish();
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        if (!retry()) {
            finish();
        }
    }

    private boolean retry() {
        // With TOTAL_RETRIES at 3, the call is sent at most four times: the first send plus three
        // retries. A finishing activity stops retrying at once.
        if (retryCount >= TOTAL_RETRIES || activity.isFinishing()) {
            return false;
        }
        retryCount++;
        Log.d(TAG, "Retrying " + call.request().url() + " (" + retryCount + "/" + TOTAL_RETRIES + ")");
        // A Retrofit call can run only once, hence the clone. Reusing this callback keeps
        // retryCount counting.
        call.clone().enqueue(this);
        return true;
    }

    /**
     * Runs once, when the call has ended.
     */
    public void finish() {
    }
}
