/*
 * Posts a fixed game record to the bibibobo add_game_record path and passes the server's reply to
 * MainPageV4Activity.processResult. The work runs in a GlobalScope coroutine on Dispatchers.Main,
 * so it outlives the activity unless the returned Job is cancelled. preExecute runs first, and
 * postExecute runs in the finally block.
 */
package app.fennetia.sdk.control

import app.fennetia.sdk.result.AddGameRecordResult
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

internal object AddGameRecordControl {

    private val TAG = AddGameRecordControl::class.java.name

    interface Service {
        @FormUrlEncoded
        @POST("bibibobo/add_game_record")
        fun getResult(@Field("game_type") game_type: Int, @Field("game_num") game_num: Int): Deferred<AddGameRecordResult>
    }

    fun start(activity: MainPageV4Activity, retrofit: Retrofit, preExecute: Execute?, postExecute: Execute?): Job {
        return GlobalScope.launch(Dispatchers.Main) {
            try {
                // preExecute runs inside the try, so an exception from it is logged and
                // postExecute still runs.
                preExecute?.run()
                val service = retrofit.create(Service::class.java)
                val result = service.getResult(0, 1).await()
                activity.processResult(result)

            } catch (e: Exception) {
                // Cancelling the Job throws a CancellationException, which this catch also logs
                // before postExecute runs.
                UtilsV4.logException(Exception(TAG + " start. " + e.message))

            } finally {
                postExecute?.run()

            }
        }
    }

}
