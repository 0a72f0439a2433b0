/*
 * Consumes chances for the football variant only: start runs preExecute on the main thread, posts
 * consume_num as the chance_num form field to football/consume_chance, awaits the reply parsed as
 * AddGameRecordResult and hands it to activity.processResult. Failures are logged through UtilsV4,
 * and postExecute runs in the finally block either way.
 */
package app.free.`fun`.lucky.game.sdk.control

import app.fennetia.sdk.result.AddGameRecordResult
import app.free.`fun`.lucky.game.sdk.MainPageV4Activity
import app.free.`fun`.lucky.game.sdk.UtilsV4

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import retrofit2.Retrofit
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

object ConsumeChanceFootballControl {
    private val TAG = this::class.java.name

    fun start(
            activity: MainPageV4Activity,
            retrofit: Retrofit,
            preExecute: Execute?,
            postExecute: Execute?,
            consume_num : Int): Job {

        // Dispatchers.Main keeps the pre and post callbacks and processResult on the UI thread,
        // while await suspends instead of blocking it.
        return GlobalScope.launch(Dispatchers.Main) {

            try {
                // pre
                preExecute?.run()

                // service
                val service = retrofit.create(Service::class.java)
                // result
                val result = service.getResult(consume_num).await()
                // process
                activity.processResult(result)

            } catch (e: Exception) {
                UtilsV4.logException(Exception("$TAG start. ${e.message}"))

            } finally {
                postExecute?.run()
            }
        }
    }

    private interface Service {
        @POST("football/consume_chance")
        @FormUrlEncoded
        fun getResult(@Field("chance_num") chance_num : Int): Deferred<AddGameRecordResult>

    }


}
