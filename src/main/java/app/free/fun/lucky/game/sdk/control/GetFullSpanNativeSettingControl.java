/*
 * Fetches the full-span native ad setting as JSON from one fixed absolute address and passes it to
 * the advertisement manager owned by the main page activity. start runs the optional pre-hook,
 * builds a one-method Retrofit service and enqueues the call through a retrying callback. On an
 * HTTP-successful answer, the parsed setting and the caller's callback go to the manager. The
 * post-hook runs when the callback's finish is reached.
 */
package app.free.fun.lucky.game.sdk.control;

import android.app.Activity;

import app.free.fun.lucky.game.sdk.AdvertisementManager;
import app.free.fun.lucky.game.sdk.MainPageV4Activity;
import app.free.fun.lucky.game.sdk.UtilsV4;
import app.free.fun.lucky.game.sdk.result.GetNativeSettingResult;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Url;

public class GetFullSpanNativeSettingControl {
    private static final String TAG = GetFullSpanNativeSettingControl.class.getName();

    public static void start(final Activity activity, Retrofit retrofit, Execute preExecute, Execute postExecute, final AdvertisementManager.GetNativeCallback callback) {
        if (preExecute != null)
            preExecute.run();

        // The cast needs the activity to be a MainPageV4Activity; any other Activity throws
        // ClassCastException before a request is made.
        final AdvertisementManager advertisementManager = ((MainPageV4Activity) activity).getAdvertisementManager();
        Service service = retrofit.create(Service.class);
        // Because the address is passed through @Url and is absolute, it replaces the Retrofit
        // instance's base URL for this call.
        Call<GetNativeSettingResult> call = service.getResult("https://assets.example/native-ad/full_span_native_setting.json");
        final Execute finalPostExecute = postExecute;
        call.enqueue(new CallbackWithRetry<GetNativeSettingResult>(activity, call, false, true) {
            @Override
            public void onResponse(Call<GetNativeSettingResult> call, Response<GetNativeSettingResult> response) {
                try {
                    if (response.isSuccessful()) {
                        advertisementManager.setFullSpanNativeSetting(response.body(), callback);
                    }
                } catch (IllegalStateException e) {
                    UtilsV4.logException(new Exception(TAG + " start. " + e.getMessage()));
                }
                // The base callback gets every response, successful or not, even after the manager
                // threw IllegalStateException.
                super.onResponse(call, response);
            }

            @Override
            public void finish() {
                // The caller's post-hook runs before the base class's own finish handling.
                if (finalPostExecute != null)
                    finalPostExecute.run();
                super.finish();
            }
        });
    }

    private interface Service {
        @GET
        Call<GetNativeSettingResult> getResult(@Url String url);
    }
}
