/*
 * Shows a full-screen transparent dialog in front of an interstitial ad, then hands the ad to the
 * slot either inside its own container or after dismissing itself. onCreateView posts a token to a
 * channel, and startShowAd waits for that token before wiring taps on the root view. startShowAd
 * keeps waiting while taps arrive less than a second apart. It then picks the display path in
 * onAdResult. startCountdown separately runs a once-only close-button countdown, and all settings
 * come from the arguments bundle built by newInstance.
 */
package app.belmefen

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import app.belmefen.InterstitialAdManager.InterstitialSlot
import app.belmefen.databinding.InterstitialBinding
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.channels.Channel
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

internal class InterstitialFragment : DialogFragment() {

    /**
     * Own scope, separate from lifecycleScope; it only carries the view-created signal and is
     * cancelled in onDestroy.
     */
    private val scope = MainScope() + CoroutineName("AdMaskView")
    /**
     * Unlimited capacity lets send return without waiting for a receiver, so a token posted before
     * startShowAd runs is kept until it is received.
     */
    private val viewCreatedChannel = Channel<Boolean>(Channel.UNLIMITED)
    private var binding: InterstitialBinding? = null
    /**
     * Guards startCloseButtonCountdown so repeated startCountdown calls run the countdown once per
     * fragment instance.
     */
    private var countdownStarted = false

    fun startCountdown() {
        // Does nothing if the view is not created yet or was already destroyed, since binding is
        // null then.
        binding?.let { startCloseButtonCountdown(it) }
    }

    fun startShowAd(interstitial: InterstitialSlot) = lifecycleScope.launchWhenCreated {
        // wait until the view has been created
        viewCreatedChannel.receive()
        // Shared with the click listener: the toast lets a new tap replace the previous message,
        // and the callback lets a tap wake the current wait.
        var toast: Toast? = null
        var callback: (() -> Unit)? = null
        binding?.root?.setOnClickListener {
            toast?.cancel()
            val message = readPreloadAdsToast()
            toast = Toast.makeText(it.context, message, Toast.LENGTH_SHORT)
            toast?.show()
            callback?.invoke()
        }
        var tapTask: Deferred<Unit>
        // Each pass waits up to one second for a tap; a tap restarts the wait, so the ad is shown
        // only after a full second without taps, e.g. taps at 0.4 s and 1.2 s delay it to about
        // 2.2 s.
        do {
            // Fresh per pass so one continuation is resumed at most once, even if the callback
            // fires more than once before it clears itself.
            val resumed = AtomicBoolean(false)
            tapTask = scope.async(Dispatchers.Default) {
                suspendCoroutine<Unit> { continuation ->
                    callback = {
                        if (!resumed.getAndSet(true)) {
                            continuation.resume(Unit)
                        }
                        callback = null
                    }
                }
            }
            // Yields Unit when a tap resumes the task, or null when the second runs out, which
            // ends the loop.
            val tapped = withTimeoutOrNull(1000L) {
                tapTask.await()
            }
        } while (tapped != null)
        // Detach the last callback and cancel its still-suspended task so later taps only show the
        // toast.
        callback = null
        tapTask.cancel()
        onAdResult(interstitial)
    }

    private fun startCloseButtonCountdown(binding: InterstitialBinding) = lifecycleScope.launch {
        if (countdownStarted) {
            return@launch
        }
        countdownStarted = true
        binding.closeButton.visibility = View.VISIBLE
        // Width and height use the same dp setting, so the button is square.
        binding.closeButton.layoutParams.width = dpToPx(
            binding.root.context, readCloseButtonSizeDp()
        )
        binding.closeButton.layoutParams.height = dpToPx(
            binding.root.context, readCloseButtonSizeDp()
        )
        // Stays disabled until the countdown reaches zero.
        binding.closeButton.isEnabled = false
        binding.closeButton.setOnClickListener {
            binding.adContainer.removeAllViews()
            dismissAllowingStateLoss()
        }
        // With 3 the text shows 3, 2, 1 about a second apart before the button is enabled; 0 or a
        // negative value enables it at once.
        var second = readCountdownSeconds()
        while (second > 0) {
            Log.d("coffee", "second=${second}")
            binding.countdownText.text = second.toString()
            @Suppress("BlockingMethodInNonBlockingContext")
            delay(1000L)
            second--
        }
        binding.countdownText.visibility = View.GONE
        binding.closeIcon.visibility = View.VISIBLE
        binding.closeButton.isEnabled = true
        // Back navigation can dismiss the dialog only after the countdown, undoing the
        // setCancelable(false) from onStart.
        isCancelable = true
    }

    fun dpToPx(context: Context, dp: Int): Int {
        val scale = context.resources.displayMetrics.density
        // Truncates toward zero: 24 dp at density 2.75 gives 66.0 and 66 px.
        return (dp * scale).toInt()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = InterstitialBinding.inflate(inflater, container, false)
        binding?.progressBar?.indeterminateDrawable?.setColorFilter(Color.parseColor("#E0E0E0"),
            PorterDuff.Mode.SRC_IN)
        scope.launch(Dispatchers.Main) {
            viewCreatedChannel.send(true)
        }
        return binding?.root
    }

    override fun onDestroy() {
        super.onDestroy()
        scope.cancel()
    }

    override fun onDestroyView() {
        // Cleared so the binding?. calls elsewhere become no-ops once the view is gone.
        binding = null
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        // Re-applied on each start, so the dialog can't be cancelled until the countdown sets it
        // again.
        setCancelable(false)
        dialog?.window?.let {
            it.setDimAmount(0.0f)
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    private val InterstitialSlot.isApplovinAd get() = ad?.networkName in listOf("AppLovin", "APPLOVIN_EXCHANGE")

    private fun onAdResult(interstitial: InterstitialSlot) {
        // Only ads from these two network names, and only when the close-button argument is true,
        // stay in this dialog's container; every other case dismisses first and shows the ad on
        // its own.
        if (interstitial.isApplovinAd && readShowCloseButton()) {
            binding?.let { interstitial.showAdInContainer(it.adContainer, lifecycle) }
        } else {
            dismissAllowingStateLoss()
            interstitial.showAd()
        }
    }


    private fun readCountdownSeconds(): Int {
        // A missing arguments bundle gives 0, false or an empty string.
        return arguments?.getInt(COUNTDOWN_SECOND) ?: 0
    }

    private fun readShowCloseButton(): Boolean {
        return arguments?.getBoolean(SHOW_CLOSE_BUTTON) ?: false
    }

    private fun readCloseButtonSizeDp(): Int {
        return arguments?.getInt(CLOSE_BUTTON_SIZE_DP) ?: 0
    }

    private fun readPreloadAdsToast(): String {
        return arguments?.getString(PRELOAD_ADS_TOAST) ?: ""
    }

    companion object {

        private const val SHOW_CLOSE_BUTTON =
            "show_close_button_if_available"
        private const val CLOSE_BUTTON_SIZE_DP = "close_button_size_dp"
        private const val COUNTDOWN_SECOND =
            "close_button_countdown_second"
        private const val PRELOAD_ADS_TOAST = "preload_ads_toast"

        /**
         * Puts all four settings in the arguments bundle.
         */
        fun newInstance(
            showCloseButtonIfAvailable: Boolean,
            closeButtonSizeDp: Int,
            closeButtonCountdownSecond: Int,
            preloadAdsToast: String
        ): InterstitialFragment {
            val args = Bundle()
            args.putBoolean(SHOW_CLOSE_BUTTON, showCloseButtonIfAvailable)
            args.putInt(CLOSE_BUTTON_SIZE_DP, closeButtonSizeDp)
            args.putInt(COUNTDOWN_SECOND, closeButtonCountdownSecond)
            args.putString(PRELOAD_ADS_TOAST, preloadAdsToast)
            val fragment = InterstitialFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
