/*
 * Filters clicks by overriding onClick in place of OnClickListenerBase's plain delegation, timing
 * them with elapsedRealtime, which wall-clock changes don't move.
 */
package app.free.`fun`.lucky.game.sdk.listener

import android.os.SystemClock
import android.view.View

/**
 * A click listener for buttons that launch something: a click within a second of the last
 * accepted one is ignored, so a double tap launches once.
 */
abstract class OnClickListenerAdapter : OnClickListenerBase() {
    private var lastClickTime: Long? = null

    override fun onClick(v: View) {
        val now = SystemClock.elapsedRealtime()
        val last = lastClickTime
        // With taps at 0, 600 and 1200 ms, the one at 600 is dropped and the one at 1200 passes.
        if (last != null && now - last < MIN_CLICK_INTERVAL_MS) {
            return
        }
        lastClickTime = now
        onViewClick(v)
    }

    companion object {
        private const val MIN_CLICK_INTERVAL_MS = 1000L
    }
}
