/*
 * Records one football game on the server: start posts game_type 0 and game_num 1 to
 * football/add_game_record and forwards the AddGameRecordResult to the activity. preExecute, the
 * request and processResult run in order on the main thread inside one coroutine. Failures are
 * only logged, prefixed with the object's class name, and postExecute runs last in every case.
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

internal object AddGameRecordFootballControl {

    private val TAG = AddGameRecordFootballControl::class.java.name

    interface Service {
        @FormUrlEncoded
        @POST("football/add_game_record")
        fun getResult(@Field("game_type") game_type: Int, @Field("game_num") game_num: Int): Deferred<AddGameRecordResult>
    }

    fun start(activity: MainPageV4Activity, retrofit: Retrofit, preExecute: Execute?, postExecute: Execute?): Job {
        return GlobalScope.launch(Dispatchers.Main) {
            try {
                preExecute?.run()
                val service = retrofit.create(Service::class.java)
                val result = service.getResult(0, 1).await()
                activity.processResult(result)

            } catch (e: Exception) {
                // Only the caught exception's message is kept; its type and stack trace are not
                // passed on.
                UtilsV4.logException(Exception(TAG + " start. " + e.message))

            } finally {
                postExecute?.run()

            }
        }
    }

}
