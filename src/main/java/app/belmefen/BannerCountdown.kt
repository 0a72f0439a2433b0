/*
 * Counts down once per second in the corner box of the banner dialog, then turns the box into an X
 * that closes the dialog. Closing clears the coordinator's bannerShown flag, so later refreshed
 * loads pause refresh, and reports the banner as hidden.
 */
package app.belmefen

import android.app.AlertDialog
import android.os.CountDownTimer
import android.view.View
import android.widget.TextView

class BannerCountdown(
    private val view: View,
    private val dialog: AlertDialog,
    private val coordinator: AdCoordinator,
    private var seconds: Int,
    millis: Long
) : CountDownTimer(millis, 1000L) {

    private fun onCloseClicked(view: View) {
        dialog.dismiss()
        coordinator.bannerShown = false
        coordinator.listener?.onAdHidden(coordinator.bannerAd)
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
