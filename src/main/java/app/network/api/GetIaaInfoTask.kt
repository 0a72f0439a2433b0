/*
 * Requests IAA info by POSTing a JSON body to a primary endpoint and, if that fails, once more to
 * a fallback endpoint. Volley parses the reply as a JSON object, which is logged and passed to the
 * delegate. Errors are logged and retried only for the primary URL.
 */
package app.network.api

import android.content.Context
import android.util.Log
import com.android.volley.Request
import com.android.volley.VolleyError
import com.android.volley.toolbox.JsonObjectRequest
import org.json.JSONObject

/**
 * Convenience class for fetching an IAA
 */
class GetIaaInfoTask(private val delegate: IaaInfoCallback) : BaseRequestTask() {
    interface IaaInfoCallback {
        fun onResponse(response: JSONObject)
    }

    fun fetchIaaInfo(context: Context, requestBody: JSONObject?) {
        val url = getPrimaryUrl()
        requestIaaInfo(context, requestBody, url)
    }

    private fun requestIaaInfo(
        context: Context,
        requestBody: JSONObject?,
        url: String
    ) {
        Log.d("GetIaaInfoTask", "Get IAA:url = $url, requestBody = $requestBody ")
        // Volley delivers the listener calls on the main thread, and handleResponse calls the
        // delegate directly, so the delegate runs there too.
        val req: JsonObjectRequest = JsonObjectRequest(Request.Method.POST, url, requestBody, { response ->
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
        Log.d("GetIaaInfoTask", "Get IAA, response = $response")
        delegate.onResponse(response)
    }

    private fun handleError(
        url: String,
        context: Context,
        requestInfo: JSONObject?,
        error: VolleyError
    ) {
        Log.e("GetIaaInfoTask", error.message, error)
        // Passing the fallback URL into the retry is what stops a second retry: its failure no
        // longer matches the primary URL, and the delegate is never called.
        if (url == getPrimaryUrl()) {
            requestIaaInfo(context, requestInfo, getFallbackUrl())
        }
    }

    fun getPrimaryUrl(): String {
        return "https://api.example/prod/client/getiaa"
    }

    fun getFallbackUrl(): String {
        return "https://fallback-api.example/prod/client/getiaa"
    }
}
