/*
 * Records one game play by posting to a server endpoint picked from the app variant, then hands
 * the parsed result to the activity on the main thread. start launches a coroutine on the main
 * dispatcher. It runs the optional pre hook, builds the Retrofit service and awaits the Deferred
 * response. Any exception is logged rather than rethrown, and the post hook runs whether the
 * request succeeds or fails.
 */
package app.free.`fun`.lucky.game.sdk.control

import app.free.`fun`.lucky.game.Utils
import app.free.`fun`.lucky.game.sdk.MainPageV4Activity
import app.free.`fun`.lucky.game.sdk.UtilsV4
import app.free.`fun`.lucky.game.sdk.result.AddGamePlayResult
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import retrofit2.Retrofit
import retrofit2.http.POST

object AddGamePlayControl {

    private val TAG = AddGamePlayControl::class.java.name

    /**
     * Each method sends a POST with no body to its path, which resolves against the Retrofit base
     * URL.
     */
    interface Service {
        @POST("casual_games/add_game_play")
        fun getResult(): Deferred<AddGamePlayResult>

        @POST("baseball/add_game_play")
        fun getBaseballResult(): Deferred<AddGamePlayResult>

        @POST("football/add_game_play")
        fun getFootballResult(): Deferred<AddGamePlayResult>

        @POST("bibibobo/add_game_play")
        fun getBibiboboResult(): Deferred<AddGamePlayResult>

    }

    fun start(
        activity: MainPageV4Activity,
        retrofit: Retrofit,
        preExecute: Execute?,
        postExecute: Execute?
    ): Job {
        return GlobalScope.launch(Dispatchers.Main) {
            try {
                preExecute?.run()
                val service = retrofit.create(Service::class.java)
                // The checks run in order, so the first matching variant wins: a US casual app
                // posts to bibibobo/add_game_play, and any unmatched app falls back to
                // casual_games/add_game_play.
                val result = if (Utils.isJPBaseballApp() || Utils.isUSBaseballApp()) {
                    service.getBaseballResult()
                } else if (Utils.isJapanCasualApp() || Utils.isUSCasualApp()) {
                    service.getBibiboboResult()
                } else if (Utils.isJPFootballApp() || Utils.isUSFootballApp()) {
                    service.getFootballResult()
                } else {
                    service.getResult()
                }
                // await suspends without blocking the main thread, so processResult runs on Main
                // once the response is parsed.
                activity.processResult(result.await())
            } catch (e: Exception) {
                UtilsV4.logException(Exception("$TAG start. ${e.message}"))
            } finally {
                // Sits in finally so the caller's post hook still runs after a caught exception or
                // a cancellation.
                postExecute?.run()
            }
        }
    }

}
