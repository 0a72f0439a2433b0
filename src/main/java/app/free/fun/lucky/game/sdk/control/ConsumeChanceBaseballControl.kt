/*
 * Posts a chance count to the baseball consume endpoint from a coroutine on the main dispatcher,
 * then hands the parsed ConsumeChanceResult to the activity's processResult. preExecute runs
 * before the request is built, and postExecute runs in finally, after success or failure alike.
 */
package app.free.`fun`.lucky.game.sdk.control

import android.util.Log
import app.free.`fun`.lucky.game.sdk.MainPageV4Activity
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import retrofit2.Retrofit
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

object ConsumeChanceBaseballControl {
    private val TAG: String = this.javaClass.name

    /**
     * Returns the launched Job. It runs in GlobalScope, so it is not cancelled along with the
     * activity.
     */
    fun start (activity: MainPageV4Activity,  retrofit: Retrofit, preExecute : Execute?, postExecute : Execute?, consume_num : Int) = GlobalScope.launch(Dispatchers.Main) {

        try {
            // 執行 function 之前要先把想執行的 function 拿出來執行
            preExecute?.run()

            val service = retrofit.create(Service::class.java)

            val result = service.getResult(consume_num).await()
            activity.processResult(result)
        } catch (e: Exception) {
            // Exceptions from the hook, the request or processResult are only logged at debug
            // level, so callers get no error signal.
            Log.d(TAG, "control, this for test. e : " + e.message)
        } finally {
            postExecute?.run()
        }
    }

    private interface Service {
        @FormUrlEncoded
        @POST("baseball/consume_chance")
        fun getResult(@Field("chance_num") chance_num: Int) : Deferred<app.fennetia.sdk.result.ConsumeChanceResult>
    }
}
