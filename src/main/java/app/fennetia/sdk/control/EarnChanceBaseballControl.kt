/*
 * Requests extra baseball chances from the server, sending the chance count, a full-refill flag as
 * an Int, and a validation hash computed by the activity. On a SUCCESS status it pushes the
 * returned player status into the activity's updateRemainHP. It then stores the result's
 * validation_check and passes the result to processResult. It follows the same pattern as the
 * other controls: a main-dispatcher coroutine, preExecute first, postExecute in finally, and
 * exceptions logged rather than rethrown.
 */
package app.fennetia.sdk.control

import app.free.`fun`.lucky.game.sdk.MainPageV4Activity
import app.free.`fun`.lucky.game.sdk.UtilsV4
import app.free.`fun`.lucky.game.sdk.control.Execute
import app.free.`fun`.lucky.game.sdk.result.EarnGemResult
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import retrofit2.Retrofit
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

object EarnChanceBaseballControl {
    private val TAG = EarnChanceBaseballControl::class.java.name

    private interface Service {
        @FormUrlEncoded
        @POST("baseball/earn_chance")
        fun getResult(@Field("chance_num") chanceNum: Int, @Field("full_refill") isFullRefill: Int, @Field("validation_hash") validationHash: String): Deferred<EarnGemResult>
    }

    fun start(activity: MainPageV4Activity, retrofit: Retrofit, preExecute: Execute?, postExecute: Execute?, chanceNum: Int, isFullRefill: Int): Job = GlobalScope.launch(Dispatchers.Main) {
        try {
            preExecute?.run()
            val service = retrofit.create(Service::class.java)
            // The hash is computed fresh on every call, before the request is built.
            val validationHash = activity.calculateHash()
            val result = service.getResult(chanceNum, isFullRefill, validationHash).await()
            if (result.status == "SUCCESS") {
                // If a SUCCESS result has a null player_status, the !! throws a
                // NullPointerException, which the catch logs, and saveHashInfo and processResult
                // are then skipped.
                activity.updateRemainHP(result.player_status!!.remain_chances, result.player_status!!.remain_refill_time,
                        result.player_status!!.refill_period, result.player_status!!.limited_chances)
            }
            // This runs for every status that reaches this point, not only SUCCESS.
            activity.saveHashInfo(result.validation_check)
            activity.processResult(result)
        } catch (e: Exception) {
            UtilsV4.logException(Exception(TAG + " start. " + e.message))
        } finally {
            postExecute?.run()
        }
    }
}
