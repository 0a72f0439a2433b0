/*
 * Connects a Twitter account by sending the token and secret of a TwitterAuthToken, with the
 * package name and version code. start launches a coroutine on the main thread that runs
 * preExecute and awaits the reply. It saves the reply on SUCCESS and then passes it to the account
 * page. postExecute sits in finally, so it runs after success, failure or cancellation, and the
 * returned Job lets the caller cancel the wait.
 */
package app.free.`fun`.lucky.game.sdk.control

import android.util.Log
import androidx.fragment.app.Fragment
import app.free.`fun`.lucky.game.sdk.FenneTiaSharedPreferences
import app.free.`fun`.lucky.game.sdk.MainPageV4Activity
import app.free.`fun`.lucky.game.sdk.UtilsV4
import app.free.`fun`.lucky.game.sdk.fragment.IndividualPageV4Fragment
import app.free.`fun`.lucky.game.sdk.result.UserTwitterConnectV4Result
import com.twitter.sdk.android.core.TwitterAuthToken
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import retrofit2.Retrofit
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Connects the signed-in Twitter account to this user; on SUCCESS the returned profile is saved
 * and handed to the account page.
 */
object UserTwitterConnectV4Control {

    private val TAG = UserTwitterConnectV4Control::class.java.name

    /**
     * The Retrofit passed to start needs a call adapter for Deferred. Otherwise getResult throws,
     * which the catch in start logs.
     */
    interface Service {
        @FormUrlEncoded
        @POST(ServiceUrl.USER_TWITTER_CONNECT_V4)
        fun getResult(
            @Field("twitter_token") token: String,
            @Field("twitter_secret") secret: String,
            @Field("package_name") packName: String,
            @Field("version") version: Int
        ): Deferred<UserTwitterConnectV4Result>
    }

    fun start(
        activity: MainPageV4Activity,
        fragment: Fragment?,
        retrofit: Retrofit,
        preExecute: Execute?,
        postExecute: Execute?,
        token: TwitterAuthToken
    ): Job {
        return GlobalScope.launch(Dispatchers.Main) {
            try {
                preExecute?.run()
                val service = retrofit.create(Service::class.java)
                val result = service.getResult(token.token, token.secret,
                    UtilsV4.getPackageName(activity), UtilsV4.getVersionCode()).await()
                // Saving comes before processResult, so the stored user information is already
                // updated when the fragment handles the reply. The fragment also receives replies
                // whose status is not SUCCESS.
                if (result.status == "SUCCESS") {
                    FenneTiaSharedPreferences.saveUserInformation(activity, result)
                }
                (fragment as? IndividualPageV4Fragment)?.processResult(result)
            } catch (e: Exception) {
                Log.d("twitterConnect", "control fail e = ${e.message} ")
                UtilsV4.logException(Exception("$TAG start. ${e.message}"))
            } finally {
                postExecute?.run()
            }
        }
    }
}
