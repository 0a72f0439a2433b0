/*
 * Connects this app to the giveaways game center by form-posting its package name, version code
 * and stored credentials, then passes the parsed reply to the activity. start launches a
 * main-dispatcher coroutine that first runs the optional pre hook. It then reads the current
 * values from UtilsV4 and FenneTiaSharedPreferences, builds the Retrofit service, and awaits the
 * Deferred result. Failures are written to logcat and to UtilsV4's exception log, and the post
 * hook always runs last.
 */
package app.free.`fun`.lucky.game.sdk.control

import android.util.Log
import app.free.`fun`.lucky.game.sdk.FenneTiaSharedPreferences
import app.free.`fun`.lucky.game.sdk.MainPageV4Activity
import app.free.`fun`.lucky.game.sdk.UtilsV4
import app.free.`fun`.lucky.game.sdk.result.ConnectGameCenterResult
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import retrofit2.Retrofit
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

object ConnectGameControl {

    private val TAG = ConnectGameControl::class.java.name

    interface Service {
        /**
         * With FormUrlEncoded, each Field becomes a key=value pair in the URL-encoded request
         * body, such as package_name=...&version=3.
         */
        @FormUrlEncoded
        @POST("giveaways_center/connect_game")
        fun getResult(
            @Field("package_name") packName: String,
            @Field("version") version: Int,
            @Field("username") userName: String,
            @Field("password") passWord: String,
            @Field("token") token: String
        ): Deferred<ConnectGameCenterResult>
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
                // These values are read again on every call, so credentials or a token saved
                // between calls are sent on the next connect.
                val pack = UtilsV4.getPackageName(activity)
                val version = UtilsV4.getVersionCode()
                val username = FenneTiaSharedPreferences.getUsername(activity)
                val password = FenneTiaSharedPreferences.getPassword(activity)
                val token = FenneTiaSharedPreferences.getGameCenterToken(activity)
                // The request is created here, but the reply is not available until await below
                // suspends for it.
                val result = service.getResult(
                    pack,
                    version,
                    username,
                    password,
                    token
                )
                activity.onConnectGameCenter(result.await())
            } catch (e: Exception) {
                // The failure goes both to logcat under a fixed tag and, prefixed with the class
                // name, through UtilsV4.logException.
                Log.d("connectGameCenter", "control fail e = ${e.message} ")
                UtilsV4.logException(Exception("$TAG start. ${e.message}"))
            } finally {
                // Runs in finally, so the post hook fires whether the connect succeeded, failed or
                // was cancelled.
                postExecute?.run()
            }
        }
    }
}
