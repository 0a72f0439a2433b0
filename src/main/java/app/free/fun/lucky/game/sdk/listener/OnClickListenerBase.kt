/*
 * Subclasses implement only onViewClick; onClick stays overridable so a subclass can filter clicks
 * first.
 */
package app.free.`fun`.lucky.game.sdk.listener

import android.view.View

/**
 * A click listener that hands every click to onViewClick.
 */
abstract class OnClickListenerBase : View.OnClickListener {
    abstract fun onViewClick(v: View)

    override fun onClick(v: View) {
        onViewClick(v)
    }
}
