/*
 * Posts the watched video's type, price and network, with the activity's current hash, to the
 * reward endpoint. On a success reply it stores the returned validation hash and player status in
 * the activity. Running on the main dispatcher lets await suspend without blocking, so each save
 * and onRewarded run on the main thread.
 */
package app.fennetia.sdk.control

import app.fennetia.sdk.result.QuizGetRewardResult
import app.free.`fun`.lucky.game.sdk.MainPageV4Activity
import app.free.`fun`.lucky.game.sdk.UtilsV4
import app.free.`fun`.lucky.game.sdk.control.Execute
import app.free.`fun`.lucky.game.sdk.control.ServiceUrl
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import retrofit2.Retrofit
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

object QuizGetRewardControl {
    /**
     * Fully qualified class name, prefixed to every logged error.
     */
    private val TAG = QuizGetRewardControl::class.java.name

    private interface Service {
        @FormUrlEncoded
        @POST(ServiceUrl.GET_REWARD)
        fun getResult(
            @Field("rv_type") rvType: Int,
            @Field("price") price: Float,
            @Field("network") network: String,
            @Field("validation_hash") validationHash: String
        ): Deferred<QuizGetRewardResult>
    }

    /**
     * Asks the server for the reward of a watched rewarded video. Only a SUCCESS reply saves the
     * new hash and player status and runs onRewarded; any other reply or a failure leaves them.
     */
    fun requestReward(
        activity: MainPageV4Activity,
        retrofit: Retrofit,
        preExecute: Execute?,
        onRewarded: () -> Unit,
        rvType: Int,
        price: Float,
        network: String
    ): Job = GlobalScope.launch(Dispatchers.Main) {
        try {
            // preExecute runs inside the try, so an exception from it is logged and skips the
            // request.
            preExecute?.run()
            val service = retrofit.create(Service::class.java)
            val result = service.getResult(rvType, price, network, activity.calculateHash()).await()
            if (result.status == "SUCCESS") {
                activity.saveHashInfo(result.validation_check)
                // A missing player status skips only that save; onRewarded still runs.
                result.player_status?.let { activity.savePlayerStatus(it) }
                onRewarded()
            }
        } catch (e: Exception) {
            // Nothing is rethrown, so the returned Job completes normally after any failure.
            UtilsV4.logException(Exception("$TAG requestReward. ${e.message}"))
        }
    }
}
