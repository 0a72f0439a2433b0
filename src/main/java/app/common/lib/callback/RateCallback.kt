/*
 * Lets the caller act once the prompt is on screen; no result is passed.
 */
package app.common.lib.callback

/**
 * Told by RatePrompt when its dialog has been shown.
 */
interface RateCallback {
    fun onPromptShown()
}
