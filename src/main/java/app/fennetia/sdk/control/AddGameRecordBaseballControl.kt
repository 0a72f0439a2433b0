/*
 * Sends one form-encoded POST to the baseball add_game_record path and hands the parsed reply to
 * the activity. start launches a coroutine on the main thread that runs preExecute, builds the
 * Retrofit service, awaits the request and calls processResult. Any exception is logged, and
 * postExecute runs whatever the outcome.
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

internal object AddGameRecordBaseballControl {

    private val TAG = AddGameRecordBaseballControl::class.java.name

    interface Service {
        @FormUrlEncoded
        @POST("baseball/add_game_record")
        fun getResult(@Field("game_type") game_type: Int, @Field("game_num") game_num: Int): Deferred<AddGameRecordResult>
    }

    fun start(activity: MainPageV4Activity, retrofit: Retrofit, preExecute: Execute?, postExecute: Execute?): Job {
        return GlobalScope.launch(Dispatchers.Main) {
            try {
                preExecute?.run()
                val service = retrofit.create(Service::class.java)
                // game_type is sent as 0 and game_num as 1 on every call.
                val result = service.getResult(0, 1).await()
                activity.processResult(result)

            } catch (e: Exception) {
                UtilsV4.logException(Exception(TAG + " start. " + e.message))

            } finally {
                postExecute?.run()

            }
        }
    }

}
