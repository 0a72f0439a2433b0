/*
 * Process-wide timer: warmUp stores the monotonic since-boot clock and hasElapsed compares the
 * time since with ms; before any warmUp it measures from boot.
 */
package app.rating

import android.os.SystemClock

object AppUtils {
    private var startTime = 0L

    /**
     * Marks the start from which hasElapsed measures.
     */
    fun warmUp() {
        startTime = SystemClock.elapsedRealtime()
    }

    fun hasElapsed(ms: Long): Boolean {
        return SystemClock.elapsedRealtime() - startTime >= ms
    }
}
