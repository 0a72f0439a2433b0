/*
 * Sends JSON log payloads with Retrofit over OkHttp. The constructor builds the client once. It
 * sets 30-second timeouts and adds an interceptor that puts a User-Agent header on each request.
 * It also uses a 10-thread pool for callbacks. logEvent serializes the params, posts them under
 * the given path, and ignores the outcome.
 */
package com.synelix.commonlib.protocal

import android.content.Context
import android.webkit.WebSettings
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class KibanaLogger(private val context: Context) {

    private val baseUrl = "https://log.example/acps2/"
    private val poolSize = 10
    private val timeoutSeconds = 30
    /**
     * Nullable, but it is assigned in init, so the `!!` in logEvent holds once construction
     * finishes.
     */
    private var kibanaService: KibanaService? = null

    init {
        // Retrofit callbacks run on this pool instead of the Android main thread.
        val executor = Executors.newFixedThreadPool(poolSize)

        val userAgentInterceptor = Interceptor { chain ->
            val originalRequest = chain.request()
            // Built on every request: a fixed prefix followed by the device's default WebView user
            // agent.
            val userAgent = "CommonLib/11139 ${WebSettings.getDefaultUserAgent(context)}"
            val requestWithUserAgent = originalRequest.newBuilder()
                .addHeader("User-Agent", userAgent)
                .build()
            chain.proceed(requestWithUserAgent)
        }

        val client = OkHttpClient().newBuilder()
            .connectTimeout(timeoutSeconds.toLong(), TimeUnit.SECONDS)
            .readTimeout(timeoutSeconds.toLong(), TimeUnit.SECONDS)
            .writeTimeout(timeoutSeconds.toLong(), TimeUnit.SECONDS)
            .addInterceptor(userAgentInterceptor)
            .build()

        // Retrofit requires the base URL to end with "/" so that relative paths resolve beneath
        // it.
        val retrofit = Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .callbackExecutor(executor)
            .addConverterFactory(GsonConverterFactory.create())
            .build()

        kibanaService = retrofit.create(KibanaService::class.java)
    }

    fun getContext(): Context {
        return this.context
    }

    fun logEvent(pathname: String, params: Map<String, Any>?) {
        // A null map becomes an empty JSON object, "{}".
        val message = JSONObject(params ?: mapOf<String, Any>())
        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), message.toString())

        // enqueue sends the request asynchronously. Both callbacks are empty, so callers get
        // neither the response nor the error.
        kibanaService!!.kibanaLog(pathname,
            requestBody)!!.enqueue(object : Callback<CommonlibResponse> {
                override fun onResponse(call: Call<CommonlibResponse>,
                                        response: Response<CommonlibResponse>
                ) {
                }

                override fun onFailure(call: Call<CommonlibResponse>, t: Throwable) {
                }
            })
    }
}
