/*
 * Sends a new nickname, gender and age to the server and applies the result. A result with status
 * "SUCCESS" updates stored preferences, Unity and the profile cover. An error result shows a
 * dialog. The full start takes an optional fragment and adapter. The two shorter overloads each
 * fill one of these and pass null for the other. Whenever the HTTP call succeeds, the result is
 * also handed to the fragment if it is an IndividualPageV4Fragment. Pre- and post-hooks wrap the
 * request.
 */
package app.free.fun.lucky.game.sdk.control;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.free.fun.lucky.game.sdk.FenneTiaSharedPreferences;
import app.free.fun.lucky.game.sdk.MainPageV4Activity;
import app.free.fun.lucky.game.sdk.UnityManager;
import app.free.fun.lucky.game.sdk.UtilsV4;
import app.free.fun.lucky.game.sdk.dialog.SweetAlertDialogV4Factory;
import app.free.fun.lucky.game.sdk.fragment.IndividualPageV4Fragment;
import app.free.fun.lucky.game.sdk.result.UserSetBasicInformationResult;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public class UserSetBasicInformationControl {

    private static final String TAG = UserSetBasicInformationControl.class.getName();

    /**
     * This overload fills the fragment and passes null for the adapter.
     */
    public static void start(final MainPageV4Activity activity,
                             Fragment fragment, Retrofit retrofit,
                             Execute preExecute, Execute postExecute,
                             String nickName, int gender, int age) {
        UserSetBasicInformationControl.start(activity, fragment, null , retrofit, preExecute, postExecute, nickName, gender, age);
    }

    /**
     * This overload fills the adapter and passes null for the fragment.
     */
    public static void start(final MainPageV4Activity activity,
                             RecyclerView.Adapter adapter, Retrofit retrofit,
                             Execute preExecute, Execute postExecute,
                             String nickName, int gender, int age) {
        UserSetBasicInformationControl.start(activity, null, adapter , retrofit, preExecute, postExecute, nickName, gender, age);
    }

    public static void start(final MainPageV4Activity activity,
                             final Fragment fragment,
                             final RecyclerView.Adapter adapter,
                             Retrofit retrofit,
                             Execute preExecute, Execute postExecute,
                             String nickName, int gender, int age) {
        if (preExecute != null) {
            preExecute.run();
        }

        final Service service = retrofit.create(Service.class);
        final Call<UserSetBasicInformationResult> call = service.getResult(nickName, gender, age);
        final Execute finalPostExecute = postExecute;
        // This uses the two-argument CallbackWithRetry constructor, unlike the other controls,
        // which pass extra flags.
        call.enqueue(new CallbackWithRetry<UserSetBasicInformationResult>(activity, call) {
            @Override
            public void onResponse(Call<UserSetBasicInformationResult> call, Response<UserSetBasicInformationResult> response) {
                try {
                    if (response.isSuccessful()) {
                        // The status must equal "SUCCESS" exactly, including its case. Any other
                        // value falls through to the error branch.
                        if (response.body().getStatus().equals("SUCCESS")) {
                            // The order matters here. The user information is saved first, so the
                            // nickname read back for Unity on the next step is the new one.
                            FenneTiaSharedPreferences.setIsSetBasicInformation(activity, true);
                            FenneTiaSharedPreferences.saveUserInformation(activity, response.body());
                            UnityManager.UnitySendMessage("FunctionCaller", "setPlayerId", FenneTiaSharedPreferences.getNickname(activity));
                            if (activity instanceof MainPageV4Activity) {
                                activity.mIndividualPageFragment.updateCover();
                            }
                        } else if (response.body().getErrors() != null) {
                            // A bad nickname takes precedence over a duplicated one. If neither
                            // error is set, no dialog is shown.
                            if (response.body().getErrors().getBad_nickname() != null) {
                                //Dialog for bad name
                                SweetAlertDialogV4Factory.BadNicknameDialog(activity).show();

                            } else if(response.body().getErrors().isDuplicated_nickname()) {
                                //Dialog for nick name duplicated
                                SweetAlertDialogV4Factory.NicknameDuplicatedDialog(activity).show();
                            }
                        }

                        // The fragment gets the body whether the status is "SUCCESS" or an error,
                        // as long as the HTTP call succeeded.
                        if (fragment != null && fragment instanceof IndividualPageV4Fragment) {
                            ((IndividualPageV4Fragment) fragment).processResult(response.body());
                        }
                    }
                } catch (IllegalStateException e) {
                    UtilsV4.logException(new Exception(TAG + " start. " + e.getMessage()));
                }
                // The base callback receives every response, after the local handling above has
                // finished or been logged.
                super.onResponse(call, response);
            }

            @Override
            public void finish() {
                // The post-hook runs before the base class's finish handling.
                if (finalPostExecute != null)
                    finalPostExecute.run();
                super.finish();
            }
        });
    }

    private interface Service {
        @POST(ServiceUrl.USER_SET_BASIC_INFORMATION)
        @FormUrlEncoded
        Call<UserSetBasicInformationResult> getResult(@Field("nickname") String nickname,
                                                      @Field("gender") int gender,
                                                      @Field("age") int age);
    }
}
