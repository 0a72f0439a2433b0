/*
 * Posts a JSON action log to a primary endpoint and, if that request fails, posts the same body
 * once more to a fallback endpoint. postLog queues the request on the shared RequestManager queue,
 * and Volley then calls either logResponse or handleError. The caller gets no result back, so
 * outcomes only reach the log.
 */
package app.network.api

import android.content.Context
import android.util.Log
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import org.json.JSONObject

/**
 * Convenience class for firing and listening for log data
 */
class ActionLogTask : BaseRequestTask() {
    fun sendLog(context: Context, requestBody: JSONObject?) {
        val url = getPrimaryUrl()
        postLog(context, requestBody, url)
    }

    private fun postLog(
        context: Context,
        requestBody: JSONObject?,
        url: String
    ) {
        Log.d("ActionLogTask", "Get Config: url = $url requestBody = $requestBody")
        val req: StringRequest =
            ActionLogRequest(requestBody, url, { response -> logResponse(response) }, { error ->
                handleError(
                    url,
                    context,
                    requestBody,
                    error
                )
            }
            )
        RequestManager.getInstance(context).add(req)
    }

    private class ActionLogRequest(
        private val requestBody: JSONObject?,
        url: String,
        listener: Response.Listener<String?>?,
        errorListener: Response.ErrorListener?
    ) : StringRequest(Request.Method.POST, url, listener, errorListener) {
        override fun getBodyContentType(): String {
            return "application/json"
        }

        /**
         * A null requestBody is sent as the text null, since Kotlin's toString on a nullable value
         * gives that, and the bytes are UTF-8.
         */
        override fun getBody(): ByteArray {
            return requestBody.toString().toByteArray()
        }
    }

    private fun handleError(
        url: String,
        context: Context,
        requestInfo: JSONObject?,
        error: VolleyError
    ) {
        Log.e("ActionLogTask", error.message, error)
        // Only a failure at the primary URL leads to a retry, so the fallback runs at most once
        // and its own failure just stops here after logging.
        if (url == getPrimaryUrl()) {
            postLog(context, requestInfo, getFallbackUrl())
        }
    }

    fun getPrimaryUrl(): String {
        return "https://api.example/prod/iaastatistics/actionlog"
    }

    fun getFallbackUrl(): String {
        return "https://fallback-api.example/prod/iaastatistics/actionlog"
    }

    companion object {
        private fun logResponse(response: String?) {
            // Success is the JSON string literal send, quotes included; null or any other body is
            // logged as a failure but is not retried.
            if (response == null || response != "\"send\"") {
                Log.e("ActionLogTask", "ActionLog fail, response = $response")
            }
        }
    }
}
