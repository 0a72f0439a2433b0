/*
 * Posts the Facebook user id and token together with this app's package name and version code,
 * then applies the reply. start runs preExecute at once and enqueues the call through
 * CallbackWithRetry. onResponse saves and delivers the body, then defers to the base class, and
 * finish runs postExecute before the base class's finish. retrofit and accessToken are
 * dereferenced unchecked, so both must be non-null. activity serves both for the package name and
 * as the context for saving preferences.
 */
package app.free.fun.lucky.game.sdk.control;

import androidx.fragment.app.Fragment;

import app.free.fun.lucky.game.sdk.FenneTiaSharedPreferences;
import app.free.fun.lucky.game.sdk.MainPageV4Activity;
import app.free.fun.lucky.game.sdk.UtilsV4;
import app.free.fun.lucky.game.sdk.fragment.IndividualPageV4Fragment;
import app.free.fun.lucky.game.sdk.result.UserFacebookConnectV4Result;

import com.facebook.AccessToken;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Connects the signed-in Facebook account to this user; on SUCCESS the returned profile is saved
 * and handed to the account page.
 */
public class UserFacebookConnectV4Control {

    private static final String TAG = UserFacebookConnectV4Control.class.getName();

    public static void start(final MainPageV4Activity activity,
                             final Fragment fragment, Retrofit retrofit,
                             Execute preExecute, Execute postExecute,
                             AccessToken accessToken) {
        if (preExecute != null) {
            preExecute.run();
        }

        final Service service = retrofit.create(Service.class);
        final Call<UserFacebookConnectV4Result> call = service.getResult(accessToken.getUserId(), accessToken.getToken(),
                UtilsV4.getPackageName(activity), UtilsV4.getVersionCode());
        final Execute finalPostExecute = postExecute;
        call.enqueue(new CallbackWithRetry<UserFacebookConnectV4Result>(activity, call) {
            @Override
            public void onResponse(Call<UserFacebookConnectV4Result> call, Response<UserFacebookConnectV4Result> response) {
                try {
                    if (response.isSuccessful() && response.body() != null) {
                        // Only a SUCCESS reply is stored. It is stored before the fragment sees
                        // it, so the saved user information is already current when processResult
                        // runs.
                        if ("SUCCESS".equals(response.body().getStatus())) {
                            FenneTiaSharedPreferences.saveUserInformation(activity, response.body());
                        }
                        // The fragment gets the body even when status is not SUCCESS, so it must
                        // handle failure statuses itself. A null fragment or any other fragment
                        // type gets nothing.
                        if (fragment instanceof IndividualPageV4Fragment) {
                            ((IndividualPageV4Fragment) fragment).processResult(response.body());
                        }
                    }
                } catch (IllegalStateException e) {
                    // Logged rather than thrown, so super.onResponse still receives the response.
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
        @POST(ServiceUrl.USER_FACEBOOK_CONNECT_V4)
        @FormUrlEncoded
        Call<UserFacebookConnectV4Result> getResult(@Field("facebook_id") String facebookId,
                                                    @Field("facebook_token") String facebookToken,
                                                    @Field("package_name") String packageName,
                                                    @Field("version") int version);
    }
}
