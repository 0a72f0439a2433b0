/*
 * Fetches one IAA by numeric id with a GET request, trying a primary base URL first and then,
 * once, a fallback base URL. requestIaaWithId appends the id and query parameters to the base,
 * queues the request on the shared RequestManager queue, and routes a JSON reply to the delegate.
 */
package app.network.api

import android.content.Context
import android.util.Log
import app.common.lib.Analytics
import com.android.volley.Request
import com.android.volley.VolleyError
import com.android.volley.toolbox.JsonObjectRequest
import org.json.JSONObject

/**
 * Convenience class for fetching an IAA by id
 */
class GetIaaWithIdTask(private val delegate: IaaWithIdCallback) : BaseRequestTask() {
    interface IaaWithIdCallback {
        fun onResponse(response: JSONObject)
    }

    fun fetchIaaWithId(context: Context, id: Int) {
        val url = getPrimaryUrl()
        requestIaaWithId(context, id, url)
    }

    private fun requestIaaWithId(
        context: Context,
        id: Int,
        url: String
    ) {
        val uuid = Analytics.getUuid(context)
        // The base URLs end in a slash, so the id becomes the last path segment. For id 42 the URL
        // is the base, then 42?uuid= followed by the analytics id, then &appId= followed by the
        // package name.
        val builtUrl = "$url$id?uuid=$uuid&appId=" + context.packageName
        Log.d("GetIAAWithIdTask", "Get Config: url = $builtUrl id = $id")
        val req: JsonObjectRequest =
            JsonObjectRequest(Request.Method.GET, builtUrl, null, { response -> handleResponse(response) }, { error ->
                handleError(
                    url,
                    context,
                    id,
                    error
                )
            })

        RequestManager.getInstance(context).add(req)
    }

    private fun handleResponse(response: JSONObject) {
        Log.d("GetIAAWithIdTask", "Get IAA with ID, response = $response")
        delegate.onResponse(response)
    }

    private fun handleError(
        url: String,
        context: Context,
        id: Int,
        error: VolleyError
    ) {
        Log.e("GetIAAWithIdTask", error.message, error)
        // The bare base URL is compared here, not builtUrl. That is why the primary check matches,
        // and why the retry rebuilds the id into the fallback URL.
        if (url == getPrimaryUrl()) {
            requestIaaWithId(context, id, getFallbackUrl())
        }
    }

    fun getPrimaryUrl(): String {
        return "https://api.example/prod/client/getiaa/"
    }

    fun getFallbackUrl(): String {
        return "https://fallback-api.example/prod/client/getiaa/"
    }
}
