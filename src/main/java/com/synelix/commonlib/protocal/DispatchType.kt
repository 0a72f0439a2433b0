/*
 * Returns the log-sending event code, read from a new EventCode each call.
 */
package com.synelix.commonlib.protocal

/**
 * The dispatch used for log events: sending them to the log endpoint.
 */
class DispatchType {
    fun code(): Int {
        return EventCode().event_log_send_scarlog
    }
}
