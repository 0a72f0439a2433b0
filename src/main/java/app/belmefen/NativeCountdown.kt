/*
 * Counts down once per second in the corner box of the native ad dialog, then turns the box into
 * an X. Tapping it dismisses the dialog, asks the native slot to reload its ad and reports the
 * previous native ad as hidden.
 */
package app.belmefen

import android.app.AlertDialog
import android.os.CountDownTimer
import android.view.View
import android.widget.TextView

class NativeCountdown(
    private val view: View,
    private val dialog: AlertDialog,
    private val coordinator: AdCoordinator,
    private var seconds: Int,
    millis: Long
) : CountDownTimer(millis, 1000L) {

    private fun onCloseClicked(view: View) {
        dialog.dismiss()
        coordinator.nativeSlot?.reloadAd()
        coordinator.listener?.onAdHidden(coordinator.nativeAd)
    }

    override fun onTick(millisUntilFinished: Long) {
        seconds--
        view.findViewById<TextView>(ViewIds.countdown).text = seconds.toString()
    }

    override fun onFinish() {
        val countdownView = view.findViewById<TextView>(ViewIds.countdown)
        countdownView.text = "X"
        countdownView.setOnClickListener { onCloseClicked(it) }
    }
}
