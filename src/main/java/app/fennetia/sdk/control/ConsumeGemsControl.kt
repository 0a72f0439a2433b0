/*
 * Asks the server's giveaways_center/consume_gems endpoint to consume a number of gems, then hands
 * the parsed ConsumeGemsResult to the activity's processResult. The work runs in a GlobalScope
 * coroutine on the main dispatcher, so the activity callback runs on the main thread. preExecute
 * runs first, and postExecute always runs last, even after a failure.
 */
package app.fennetia.sdk.control

import app.fennetia.sdk.result.ConsumeGemsResult
import app.free.`fun`.lucky.game.sdk.MainPageV4Activity
import app.free.`fun`.lucky.game.sdk.UtilsV4
import app.free.`fun`.lucky.game.sdk.control.Execute
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import retrofit2.Retrofit
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

object ConsumeGemsControl {
    private val TAG = ConsumeGemsControl::class.java.name

    private interface Service {
        @FormUrlEncoded
        @POST("giveaways_center/consume_gems")
        fun getResult(@Field("consume_gems_num") consumeGemsNum: Int): Deferred<ConsumeGemsResult>
    }

    fun start(activity: MainPageV4Activity, retrofit: Retrofit, preExecute: Execute?, postExecute: Execute?, gemsNum: Int): Job = GlobalScope.launch(Dispatchers.Main) {
        try {
            preExecute?.run()
            val service = retrofit.create(Service::class.java)
            val result = service.getResult(gemsNum).await()
            // This line is skipped when the request or await throws, so processResult only ever
            // receives a result that was returned and parsed.
            activity.processResult(result)
        } catch (e: Exception) {
            UtilsV4.logException(Exception(TAG + " start. " + e.message))
        } finally {
            postExecute?.run()
        }
    }
}
