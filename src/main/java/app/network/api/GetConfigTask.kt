/*
 * Fetches a config by POSTing a JSON body to a primary endpoint, and retries once against a
 * fallback endpoint if the first request fails. requestConfig queues a JsonObjectRequest on the
 * shared RequestManager queue. A parsed JSON reply goes through handleResponse to the delegate,
 * and an error goes to handleError. The delegate is called only on success, so when both endpoints
 * fail it receives nothing.
 */
package app.network.api

import android.content.Context
import android.util.Log
import com.android.volley.Request
import com.android.volley.VolleyError
import com.android.volley.toolbox.JsonObjectRequest
import org.json.JSONObject

/**
 * Convenience class for fetching a config
 */
class GetConfigTask(private val delegate: GetConfigCallback) : BaseRequestTask() {
    interface GetConfigCallback {
        fun onResponse(response: JSONObject)
    }

    fun fetchConfig(context: Context, requestBody: JSONObject?) {
        val url = getPrimaryUrl()
        requestConfig(context, requestBody, url)
    }

    private fun requestConfig(
        context: Context,
        requestBody: JSONObject?,
        url: String
    ) {
        Log.d("GetConfigTask", "Get Config: url = $url requestBody = $requestBody")
        val req: JsonObjectRequest =
            JsonObjectRequest(Request.Method.POST, url, requestBody, { response ->
                handleResponse(
                    response
                )
            }, { error ->
                handleError(
                    url,
                    context,
                    requestBody,
                    error
                )
            })

        RequestManager.getInstance(context).add(req)
    }

    private fun handleResponse(response: JSONObject) {
        Log.d("GetConfigTask", "Get Config: response = $response")
        delegate.onResponse(response)
    }

    private fun handleError(
        url: String,
        context: Context,
        requestInfo: JSONObject?,
        error: VolleyError
    ) {
        Log.e("GetConfigTask", error.message, error)
        // The failed URL decides the retry: a primary failure tries the fallback with the same
        // body, and a fallback failure ends here with only the log entry.
        if (url == getPrimaryUrl()) {
            requestConfig(context, requestInfo, getFallbackUrl())
        }
    }

    fun getPrimaryUrl(): String {
        return "https://api.example/prod/client/getconfig"
    }

    fun getFallbackUrl(): String {
        return "https://fallback-api.example/prod/client/getconfig"
    }
}
