/*
 * Registers the client by POSTing a JSON body to a primary endpoint, and retries once against a
 * fallback endpoint on failure. A parsed JSON reply is handed straight to the RegisterCallback.
 * Errors are logged and retried only when the primary URL failed, so the callback hears nothing
 * when both attempts fail.
 */
package app.network.api

import android.content.Context
import android.util.Log
import com.android.volley.Request
import com.android.volley.VolleyError
import com.android.volley.toolbox.JsonObjectRequest
import org.json.JSONObject

/**
 * Convenience class for registering the client
 */
class RegisterTask(private val delegate: RegisterCallback) : BaseRequestTask() {
    fun register(context: Context, requestBody: JSONObject?) {
        val url = getPrimaryUrl()
        requestRegister(context, requestBody, url)
    }

    private fun requestRegister(
        context: Context,
        requestBody: JSONObject?,
        url: String
    ) {
        Log.d("RegisterTask", "Get Config: url = $url requestBody = $requestBody")
        val req: JsonObjectRequest =
            JsonObjectRequest(Request.Method.POST, url, requestBody, { response -> handleResponse(response) }, { error ->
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
        delegate.onResponse(response)
    }

    private fun handleError(
        url: String, context: Context,
        requestInfo: JSONObject?,
        error: VolleyError
    ) {
        Log.e("RegisterTask", error.message, error)
        // A fallback failure skips the retry, which caps the attempts at two.
        if (url == getPrimaryUrl()) {
            requestRegister(context, requestInfo, getFallbackUrl())
        }
    }


    fun getPrimaryUrl(): String {
        return "https://api.example/prod/client/register"
    }

    fun getFallbackUrl(): String {
        return "https://fallback-api.example/prod/client/register"
    }

    /**
     * Declared as a fun interface so callers can pass a Kotlin lambda as the delegate.
     */
    fun interface RegisterCallback {
        fun onResponse(response: JSONObject)
    }
}
