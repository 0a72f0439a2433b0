package app.network.api

import android.content.Context
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.toolbox.Volley

/**
 * Singleton holder of one Volley request queue, so requests share it instead of
 * constantly creating new request queues.
 */
class RequestManager(context: Context) {
    // getApplicationContext() is key, it keeps you from leaking the
    // Activity or BroadcastReceiver if someone passes one in.
    private val queue: RequestQueue by lazy { Volley.newRequestQueue(context.applicationContext) }

    fun <T> add(req: Request<T>) {
        queue.add(req)
    }

    companion object Companion {
        /**
         * Volatile so other threads see a fully built instance on the unlocked fast path.
         */
        @Volatile
        private var instance: RequestManager? = null

        /**
         * Gets a [RequestManager] for Volley instance
         *
         * @param context The Context to used to create the Volley request.
         * @return [RequestManager] Volley singleton instance
         */
        fun getInstance(context: Context): RequestManager {
            // Double-checked: re-reads inside the lock so concurrent first calls create only one
            // instance. Contexts passed after that are ignored.
            return instance ?: synchronized(this) {
                instance
                    ?: RequestManager(context).also { instance = it }
            }
        }
    }
}
