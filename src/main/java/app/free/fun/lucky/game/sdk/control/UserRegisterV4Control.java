/*
 * Registers the installed app with the server. It sends a category, the package name, the version
 * code, a fixed nolog flag and the three UTM values saved in shared preferences. start runs the
 * optional pre-hook and enqueues the form POST through a retrying callback. On an HTTP-successful
 * answer the result is passed to the main page activity's processResult. Failures are logged
 * before the base callback handles them, and the post-hook runs at finish.
 */
package app.free.fun.lucky.game.sdk.control;

import android.util.Log;

import app.free.fun.lucky.game.sdk.FenneTiaSharedPreferences;
import app.free.fun.lucky.game.sdk.MainPageV4Activity;
import app.free.fun.lucky.game.sdk.UtilsV4;
import app.free.fun.lucky.game.sdk.result.UserRegisterV4Result;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public class UserRegisterV4Control {
    private static final String TAG = UserRegisterV4Control.class.getName();

    public static void start(final MainPageV4Activity activity, Retrofit retrofit, Execute preExecute, Execute postExecute, int category) {
        if (preExecute != null) {
            preExecute.run();
        }

        final Service service = retrofit.create(Service.class);
        // The UTM values are read from preferences on each call, so whatever was stored before
        // start is what gets sent.
        String utm_campaign = FenneTiaSharedPreferences.getCampaignName(activity);
        String utm_source = FenneTiaSharedPreferences.getSourceName(activity);
        String utm_medium = FenneTiaSharedPreferences.getMediumName(activity);
        // The nolog field is always sent as 0 from here.
        final Call<UserRegisterV4Result> call = service.getResult(category, UtilsV4.getPackageName(activity), UtilsV4.getVersionCode(), 0, utm_campaign, utm_source, utm_medium);
        final Execute finalPostExecute = postExecute;
        // Unlike the other controls, this one also retries an answer that is not successful.
        call.enqueue(new CallbackWithRetry<UserRegisterV4Result>(activity, call, true) {
            @Override
            public void onResponse(Call<UserRegisterV4Result> call, Response<UserRegisterV4Result> response) {
                try {
                    if (response.isSuccessful()) {
                        // The activity processes the body only when the HTTP status is successful.
                        // An IllegalStateException from it is logged and not passed on.
                        activity.processResult(response.body());
                    }
                } catch (IllegalStateException e) {
                    UtilsV4.logException(new Exception(TAG + " start. " + e.getMessage()));
                }
                // The base callback is still called afterwards, so its retry of an unsuccessful
                // answer can take place.
                super.onResponse(call, response);
            }

            @Override
            public void onFailure(Call<UserRegisterV4Result> call, Throwable t) {
                // The failure message goes to the debug log and to the exception logger before the
                // base class handles the failure.
                Log.d("devTesting", "t = " + t.getMessage());
                UtilsV4.logException(new Exception(t.getMessage()));
                super.onFailure(call, t);
            }

            @Override
            public void finish() {
                // The caller's post-hook runs before the base class's finish logic.
                if (finalPostExecute != null)
                    finalPostExecute.run();
                super.finish();
            }
        });
    }

    private interface Service {
        @POST(ServiceUrl.USER_REGISTER_V4)
        @FormUrlEncoded
        Call<UserRegisterV4Result> getResult(@Field("category") int category,
                                             @Field("package_name") String pk,
                                             @Field("version") int ver,
                                             @Field("nolog") int nolog,
                                             @Field("utm_campaign") String campaign,
                                             @Field("utm_source") String source,
                                             @Field("utm_medium") String medium);
    }
}
