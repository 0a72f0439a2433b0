/*
 * Turns ad and dialog events into named Firebase Analytics events and also writes each name to the
 * debug log. Every public method goes through the private log. That method sends an empty bundle
 * unless the caller passes parameters, as only the interstitial event does.
 */
package app.free.`fun`.lucky.game.sdk

import android.content.Context
import android.os.Bundle
import android.util.Log
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * Analytics events of the ads and the dialogs, sent as Firebase events.
 */
object AdLogger {

    enum class DialogAction {
        YES, NO, CANCEL
    }

    fun logInterstitialDisplayed(context: Context, adsShownCount: Int, adUnitId: String?, cpm: Float, network: String?) {
        val params = Bundle()
        params.putInt("ads_shown_count", adsShownCount)
        params.putString("ad_unit_id", adUnitId)
        params.putFloat("cpm", cpm)
        params.putString("network", network)
        log(context, "interstitial_displayed", params)
    }

    fun logReviewShown(context: Context) = log(context, "review_dialog_shown")

    fun logReviewDismiss(context: Context) = log(context, "review_dialog_dismiss")

    fun logUpdateClick(context: Context) = log(context, "review_dialog_update_click")

    fun logDialogShown(context: Context) = log(context, "no_energy_install_dialog_shown")

    /**
     * The action's lowercased name completes the event name, so NO is sent as
     * no_energy_install_dialog_no.
     */
    fun logDialogAction(context: Context, action: DialogAction) =
        log(context, "no_energy_install_dialog_" + action.name.lowercase())

    fun logDialogOpened(context: Context) = log(context, "no_energy_play_dialog_shown")

    fun logNoEnergyAction(context: Context, action: DialogAction) =
        log(context, "no_energy_play_dialog_" + action.name.lowercase())

    private fun log(context: Context, name: String, params: Bundle = Bundle()) {
        Log.d("AdLogger", name)
        // The analytics instance is fetched from the given context on every event; this object
        // holds none between calls.
        FirebaseAnalytics.getInstance(context).logEvent(name, params)
    }
}
