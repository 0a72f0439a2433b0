/*
 * Sends the chance count as form field chance_num to the bibibobo consume endpoint from a
 * coroutine on the main dispatcher. The reply, parsed as AddGameRecordResult, goes to the
 * activity's processResult, and postExecute runs in finally after both success and failure.
 */
package app.free.`fun`.lucky.game.sdk.control

import app.fennetia.sdk.result.AddGameRecordResult
import app.free.`fun`.lucky.game.sdk.MainPageV4Activity
import app.free.`fun`.lucky.game.sdk.UtilsV4
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import retrofit2.Retrofit
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

object ConsumeChanceBibiboboControl {
    private val TAG : String = ConsumeChanceBibiboboControl::class.java.name

    fun start (activity: MainPageV4Activity,
               retrofit: Retrofit,
               preExecute : Execute?,
               postExecute : Execute?,
               consume_num : Int) = GlobalScope.launch(Dispatchers.Main) {

        try {
            // 執行 function 之前要先把想執行的 function 拿出來執行
            preExecute?.run()

            val service = retrofit.create(Service::class.java)

            val result = service.getResult(consume_num).await()
            activity.processResult(result)
        } catch (e: Exception) {
            // Only the tag and the message reach logException, because the new Exception carries
            // none of the original stack trace.
            UtilsV4.logException(Exception("$TAG start. ${e.message}"))
        } finally {
            postExecute?.run()
        }
    }

    private interface Service {
        @FormUrlEncoded
        @POST("bibibobo/consume_chance")
        fun getResult(@Field("chance_num") chance_num: Int) : Deferred<AddGameRecordResult>
    }
}
