/*
 * Fetches the nickname, gender and age with a POST that has no fields, and passes a SUCCESS reply
 * to the account page. start runs preExecute synchronously, then enqueues the call through
 * CallbackWithRetry. The overridden onResponse filters and delivers the body before calling the
 * base onResponse, and finish runs postExecute ahead of the base finish. retrofit is used
 * unchecked, so it must be non-null.
 */
package app.free.fun.lucky.game.sdk.control;

import androidx.fragment.app.Fragment;

import app.free.fun.lucky.game.sdk.MainPageV4Activity;
import app.free.fun.lucky.game.sdk.UtilsV4;
import app.free.fun.lucky.game.sdk.fragment.IndividualPageV4Fragment;
import app.free.fun.lucky.game.sdk.result.UserGetBasicInformationResult;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.POST;

/**
 * Reads the session user's nickname, gender and age and hands them to the account page.
 */
public class UserGetBasicInformationV2Control {

    private static final String TAG = UserGetBasicInformationV2Control.class.getName();

    public static void start(final MainPageV4Activity activity,
                             final Fragment fragment, Retrofit retrofit,
                             Execute preExecute, Execute postExecute) {
        if (preExecute != null) {
            preExecute.run();
        }

        final Service service = retrofit.create(Service.class);
        final Call<UserGetBasicInformationResult> call = service.getResult();
        final Execute finalPostExecute = postExecute;
        call.enqueue(new CallbackWithRetry<UserGetBasicInformationResult>(activity, call) {
            @Override
            public void onResponse(Call<UserGetBasicInformationResult> call, Response<UserGetBasicInformationResult> response) {
                try {
                    // All four conditions must hold: a 2xx response, a body, status SUCCESS and an
                    // IndividualPageV4Fragment. If any one fails, the reply is dropped here
                    // without any message, so a reply with any other status never reaches the
                    // fragment.
                    if (response.isSuccessful() && response.body() != null
                            && "SUCCESS".equals(response.body().getStatus())
                            && fragment instanceof IndividualPageV4Fragment) {
                        ((IndividualPageV4Fragment) fragment).processResult(response.body());
                    }
                } catch (IllegalStateException e) {
                    // Caught so that super.onResponse below still runs with the response.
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
        @POST(ServiceUrl.USER_GET_BASIC_INFORMATION_V2)
        Call<UserGetBasicInformationResult> getResult();
    }
}
