/*
 * Builds the dialog from one layout and exposes setters that fill in and reveal each part, before
 * or after show. The positive button's listener is installed once in init and reads positiveAction
 * at click time. So setPositiveAction may be called before or after setPositiveText, and the
 * latest action wins.
 */
package app.free.`fun`.lucky.game.sdk.dialog

import android.app.Dialog
import android.content.Context
import android.text.method.LinkMovementMethod
import android.util.Log
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import app.free.`fun`.lucky.game.sdk.AdUtils.toHtmlSafe
import com.squareup.picasso.Callback
import kotlin.coroutines.Continuation
import rewards.money.bowling.game.us.R

/**
 * A dialog with an optional title, message (HTML, line breaks kept, links clickable), positive
 * button and custom view; each part shows only once it is set. The positive button runs its
 * action and nothing else, so an action that should close the dialog calls closeDialog().
 */
class CustomDialog(context: Context) : Dialog(context) {

    enum class DialogResult(val value: Int) {
        POSITIVE(1)
    }

    /** A caller waiting on this dialog's result, resumed by the dialog that knows the answer. */
    var pendingContinuation: Continuation<Int>? = null

    private val titleView: TextView
    private val messageView: TextView
    private val customViewContainer: FrameLayout
    private val positiveButton: Button
    private var positiveAction: (() -> Unit)? = null

    init {
        // requestWindowFeature must come before setContentView, because Android rejects window
        // features once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.custom_dialog)
        // With the !!, a layout that lacks any of these ids fails here at construction rather than
        // later in a setter.
        titleView = findViewById<TextView>(R.id.custom_dialog_title)!!
        messageView = findViewById<TextView>(R.id.custom_dialog_message)!!
        customViewContainer = findViewById<FrameLayout>(R.id.custom_dialog_custom_view)!!
        positiveButton = findViewById<Button>(R.id.custom_dialog_positive_button)!!
        messageView.movementMethod = LinkMovementMethod.getInstance()
        positiveButton.setOnClickListener { positiveAction?.invoke() }
    }

    fun setTitleText(text: String) {
        // Raw newlines would be lost in HTML, so each becomes <br> first. For example, "Hi\nthere"
        // is rendered on two lines.
        titleView.text = text.replace("\n", "<br>").toHtmlSafe()
        titleView.visibility = View.VISIBLE
    }

    fun setMessageText(text: String) {
        messageView.text = text.replace("\n", "<br>").toHtmlSafe()
        messageView.visibility = View.VISIBLE
    }

    fun setPositiveText(text: String) {
        positiveButton.text = text
        positiveButton.visibility = View.VISIBLE
    }

    fun setPositiveAction(action: () -> Unit) {
        positiveAction = action
    }

    /**
     * Clearing first keeps at most one custom view. A view that already has a parent makes addView
     * throw IllegalStateException.
     */
    fun setCustomView(view: View) {
        customViewContainer.removeAllViews()
        customViewContainer.addView(view)
        customViewContainer.visibility = View.VISIBLE
    }

    fun closeDialog() {
        dismiss()
    }

    /** Picasso callback for an image shown in this dialog; a failed load is logged and the dialog stays as it is. */
    inner class ImageLoadCallback : Callback {
        override fun onSuccess() {
            Log.d(TAG, "image loaded")
        }

        override fun onError(e: Exception) {
            Log.w(TAG, "image failed to load: ${e.message}")
        }
    }

    companion object {
        private const val TAG = "CustomDialog"
    }
}
