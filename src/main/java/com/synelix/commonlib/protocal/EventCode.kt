/*
 * Holds numeric event codes; the log-send code is 1.
 */
package com.synelix.commonlib.protocal

/**
 * Event codes that AnalyticsManager.dispatch recognises.
 */
class EventCode {
    val event_log_send_scarlog = 1
}
