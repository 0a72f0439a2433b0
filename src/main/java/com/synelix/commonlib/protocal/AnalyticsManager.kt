/*
 * Singleton that routes numbered events. Only the log-send code does anything: it forwards a
 * LogEvent to KibanaLogger.
 */
package com.synelix.commonlib.protocal

import android.content.Context

class AnalyticsManager private constructor(context: Context) {
    private var callEvent: Long = 1
    private val logger = KibanaLogger(context)

    /**
     * Returns a counter that starts at 1 and rises on every call, whatever the code. For the log
     * code, params must be a LogEvent or the cast throws.
     */
    fun dispatch(eventCode: Int, params: Any): Long {
        if (eventCode == EventCode().event_log_send_scarlog) {
            val event = params as LogEvent
            logger.logEvent(
                pathname = event.pathname, params = event.params
            )
        }
        return callEvent++
    }

    companion object Factory {
        @Volatile
        private var instance: AnalyticsManager? = null

        /**
         * Double-checked locking. Only the first caller's context is kept.
         */
        fun getOrCreate(context: Context): AnalyticsManager? {
            if (instance == null) {
                synchronized(AnalyticsManager::class.java) {
                    if (instance == null) {
                        instance = AnalyticsManager(context)
                    }
                }
            }
            return instance
        }
    }
}
