/*
 * Sends the Facebook user id and token from an AccessToken to the server and hands the parsed
 * reply to the account page. start runs preExecute synchronously, then enqueues the call through
 * CallbackWithRetry, overriding two of its methods. onResponse delivers the body and then defers
 * to the base class. finish runs postExecute before the base class's own finish. retrofit and
 * accessToken are used without null checks, so both must be non-null.
 */
package app.free.fun.lucky.game.sdk.control;

import androidx.fragment.app.Fragment;

import app.free.fun.lucky.game.sdk.MainPageV4Activity;
import app.free.fun.lucky.game.sdk.UtilsV4;
import app.free.fun.lucky.game.sdk.fragment.IndividualPageV4Fragment;
import app.free.fun.lucky.game.sdk.result.UserFacebookCheckResult;

import com.facebook.AccessToken;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Asks the server whether the signed-in Facebook account may be connected to this user.
 */
public class UserFacebookCheckControl {

    private static final String TAG = UserFacebookCheckControl.class.getName();

    public static void start(final MainPageV4Activity activity,
                             final Fragment fragment, Retrofit retrofit,
                             Execute preExecute, Execute postExecute,
                             AccessToken accessToken) {
        if (preExecute != null) {
            preExecute.run();
        }

        final Service service = retrofit.create(Service.class);
        final Call<UserFacebookCheckResult> call = service.getResult(accessToken.getUserId(), accessToken.getToken());
        final Execute finalPostExecute = postExecute;
        call.enqueue(new CallbackWithRetry<UserFacebookCheckResult>(activity, call) {
            @Override
            public void onResponse(Call<UserFacebookCheckResult> call, Response<UserFacebookCheckResult> response) {
                try {
                    // The body goes to processResult whatever its status, so the fragment itself
                    // must read status. Another fragment type, an empty body or a non-2xx response
                    // is ignored here.
                    if (response.isSuccessful() && response.body() != null
                            && fragment instanceof IndividualPageV4Fragment) {
                        ((IndividualPageV4Fragment) fragment).processResult(response.body());
                    }
                } catch (IllegalStateException e) {
                    // An IllegalStateException raised while handling the body is logged instead of
                    // thrown, so super.onResponse below still runs.
                    UtilsV4.logException(new Exception(TAG + " start. " + e.getMessage()));
                }
                super.onResponse(call, response);
            }

            @Override
            public void finish() {
                if (finalPostExecute != null)
                    finalPostExecute.run();
                super.finish();
            }
        });
    }

    private interface Service {
        @POST(ServiceUrl.USER_FACEBOOK_CHECK)
        @FormUrlEncoded
        Call<UserFacebookCheckResult> getResult(@Field("facebook_id") String facebookId,
                                                @Field("facebook_token") String facebookToken);
    }
}
