/*
 * Consumes a number of chances on the server and hands the reply to the main page activity. start
 * launches a coroutine on the main thread that runs preExecute, builds the Retrofit service, picks
 * one of four consume_chance endpoints by the app variant Utils reports, awaits the reply and
 * passes it to activity.processResult. Exceptions are logged through UtilsV4, and postExecute runs
 * in the finally block whether or not the request succeeds.
 */
package app.free.`fun`.lucky.game.sdk.control

import app.fennetia.sdk.result.ConsumeChanceResult
import app.free.`fun`.lucky.game.Utils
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

object ConsumeChanceControl {
    private val TAG = this::class.java.name

    /**
     * Returns the launched Job so a caller can cancel it; the Retrofit instance must be able to
     * adapt Deferred return types, or the service call throws and the catch block logs it.
     */
    fun start(
            activity: MainPageV4Activity,
            retrofit: Retrofit,
            preExecute: Execute?,
            postExecute: Execute?,
            chance_num: Int): Job {

        return GlobalScope.launch(Dispatchers.Main) {

            try {
                // pre
                preExecute?.run()

                // service
                val service = retrofit.create(Service::class.java)
                // result
                val result = when {

                    // Branches are checked in order and the first true one wins; an app that is
                    // none of these variants posts to casual_games.
                    Utils.isJPBaseballApp() || Utils.isUSBaseballApp() -> {
                        service.getBaseballResult(chance_num).await()
                    }

                    Utils.isJapanCasualApp() || Utils.isUSCasualApp() -> {
                        service.getBibiboboResult(chance_num).await()
                    }

                    Utils.isJPFootballApp() || Utils.isUSFootballApp() -> {
                        service.getFootballResult(chance_num).await()
                    }

                    else -> {
                        service.getNormalResult(chance_num).await()
                    }

                }

                // process
                activity.processResult(result)

            } catch (e: Exception) {
                // Only the message is kept, prefixed with this object's class name, so the
                // original stack trace is not passed on.
                UtilsV4.logException(Exception("$TAG start. ${e.message}"))

            } finally {
                postExecute?.run()
            }
        }
    }

    private interface Service {

        @POST("casual_games/consume_chance")
        @FormUrlEncoded
        fun getNormalResult(@Field("chance_num") chance_num: Int): Deferred<ConsumeChanceResult>

        @POST("bibibobo/consume_chance")
        @FormUrlEncoded
        fun getBibiboboResult(@Field("chance_num") chance_num: Int): Deferred<ConsumeChanceResult>

        @POST("baseball/consume_chance")
        @FormUrlEncoded
        fun getBaseballResult(@Field("chance_num") chance_num: Int): Deferred<ConsumeChanceResult>

        @POST("football/consume_chance")
        @FormUrlEncoded
        fun getFootballResult(@Field("chance_num") chance_num: Int): Deferred<ConsumeChanceResult>

    }


}
