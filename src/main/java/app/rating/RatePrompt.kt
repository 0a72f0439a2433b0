/*
 * Decides on each app launch whether to show a rate-app dialog, using a three-state machine and a
 * launch counter kept in one SharedPreferences file. applyConfig copies three per-state launch
 * thresholds from a JSONObject into preferences, or clears them. onAppLaunched then, once a
 * cooldown check passes, compares the stored launch count with the threshold for the current
 * state. When the prompt qualifies, the count is reset and the dialog is shown, and its buttons
 * move the state forward; otherwise the count grows by one. A threshold of -1, which is also what
 * a missing value reads as, turns the prompt off for that state.
 */
package app.rating

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.SharedPreferences
import app.common.lib.Analytics
import app.common.lib.AppInfo
import app.common.lib.StringKeys
import app.common.lib.callback.RateCallback
import org.json.JSONObject

object RatePrompt {

    /**
     * Holds the three launch thresholds, one per prompt state; -1 means the prompt is never shown
     * in that state. Values travel from a JSONObject into preferences through fromJson and save,
     * and are read back with load.
     */
    private class Counters(
        val stateOneThreshold: Int,
        val stateTwoThreshold: Int,
        val stateThreeThreshold: Int
    ) {
        companion object {
            /**
             * Reads thresholds under the JSON key names, which differ from the preference key
             * names used by load, save and clear; a missing or non-numeric entry yields -1.
             */
            fun fromJson(activity: Activity, json: JSONObject): Counters {
                val stateOneThreshold = json.optInt(activity.getString(StringKeys.STATE_ONE_JSON_KEY), -1)
                val stateTwoThreshold = json.optInt(activity.getString(StringKeys.STATE_TWO_JSON_KEY), -1)
                val stateThreeThreshold = json.optInt(activity.getString(StringKeys.STATE_THREE_JSON_KEY), -1)

                return Counters(
                    stateOneThreshold,
                    stateTwoThreshold,
                    stateThreeThreshold
                )
            }

            /**
             * Missing preference entries read as -1, so after clear, or before any config has been
             * applied, every state is disabled.
             */
            fun load(activity: Activity, sharedPref: SharedPreferences): Counters {
                val stateOneThreshold =
                    sharedPref.getInt(activity.getString(StringKeys.STATE_ONE_KEY), -1)
                val stateTwoThreshold =
                    sharedPref.getInt(activity.getString(StringKeys.STATE_TWO_KEY), -1)
                val stateThreeThreshold =
                    sharedPref.getInt(activity.getString(StringKeys.STATE_THREE_KEY), -1)

                return Counters(
                    stateOneThreshold,
                    stateTwoThreshold,
                    stateThreeThreshold
                )
            }

            /**
             * Removing the keys has the same effect on shouldShowPrompt as storing -1 for all
             * three thresholds.
             */
            fun clear(activity: Activity, sharedPref: SharedPreferences) {
                sharedPref.edit()
                    .remove(activity.getString(StringKeys.STATE_ONE_KEY))
                    .remove(activity.getString(StringKeys.STATE_TWO_KEY))
                    .remove(activity.getString(StringKeys.STATE_THREE_KEY))
                    .apply()
            }
        }

        /**
         * All three values are written, including -1, so a config that omits a state overwrites
         * any earlier threshold for it. apply() updates the in-memory preferences at once and
         * writes to disk later.
         */
        fun save(activity: Activity, sharedPref: SharedPreferences) {
            sharedPref.edit()
                .putInt(activity.getString(StringKeys.STATE_ONE_KEY), stateOneThreshold)
                .putInt(activity.getString(StringKeys.STATE_TWO_KEY), stateTwoThreshold)
                .putInt(activity.getString(StringKeys.STATE_THREE_KEY), stateThreeThreshold)
                .apply()
        }
    }

    // States
    // when prompt is declined, state one -> state two; when prompt is accepted, state one -> state three
    private const val STATE_ONE = 1
    private const val STATE_TWO = 2
    /**
     * In state three the prompt also needs a newer app version than the one stored on acceptance,
     * so it can come back after an update.
     */
    private const val STATE_THREE = 3

    /**
     * Every method in this object reads and writes the same private preferences file named by
     * StringKeys.PREFS_NAME, which the referrer code also uses.
     */
    private fun getPreferences(context: Context): SharedPreferences {
        return context.getSharedPreferences(
            context.getString(StringKeys.PREFS_NAME),
            Context.MODE_PRIVATE
        )
    }

    private fun saveRemoteConfig(activity: Activity, json: JSONObject) {
        val counters = Counters.fromJson(activity, json)
        counters.save(activity, getPreferences(activity))
    }

    private fun resetCounters(activity: Activity) {
        Counters.clear(activity, getPreferences(activity))
    }

    /**
     * Returns true when the launch count has reached the threshold of the current state; an absent
     * state key counts as state one, and a stored state outside 1 to 3 never prompts. For example,
     * with a state one threshold of 5 and a count starting at 0, the first five checks return
     * false and raise the count to 5, so the sixth check returns true.
     */
    private fun shouldShowPrompt(activity: Activity): Boolean {
        val sharedPref = getPreferences(activity)
        val counters = Counters.load(activity, sharedPref)

        when (sharedPref.getInt(activity.getString(StringKeys.PROMPT_STATE_KEY), STATE_ONE)) {
            STATE_ONE -> {
                val stateOneThreshold = counters.stateOneThreshold
                if (stateOneThreshold == -1) return false // skip command

                val launchCount = sharedPref.getInt(activity.getString(StringKeys.LAUNCH_COUNT_KEY), 0)
                // A threshold of 0 prompts on every check in this state, since the count is reset
                // to 0 after each prompt and 0 >= 0.
                return launchCount >= stateOneThreshold
            }

            STATE_TWO -> {
                val stateTwoThreshold = counters.stateTwoThreshold
                if (stateTwoThreshold == -1) return false // skip command

                val launchCount = sharedPref.getInt(activity.getString(StringKeys.LAUNCH_COUNT_KEY), 0)
                return launchCount >= stateTwoThreshold
            }

            STATE_THREE -> {
                val stateThreeThreshold = counters.stateThreeThreshold
                if (stateThreeThreshold == -1) return false // skip command

                val launchCount = sharedPref.getInt(activity.getString(StringKeys.LAUNCH_COUNT_KEY), 0)
                val versionCode = AppInfo.getVersionCode(activity, 0)
                val promptVersion = sharedPref.getInt(activity.getString(StringKeys.PROMPT_VERSION_KEY), 0)

                // The version code must be strictly greater than the one stored by
                // markPromptAccepted; for example, after accepting at 40, versions 40 and below
                // never prompt again in this state.
                return launchCount >= stateThreeThreshold && versionCode > promptVersion
            }

            else -> return false
        }
    }

    private fun incrementLaunchCount(activity: Activity) {
        val sharedPref = getPreferences(activity)
        val launchCount = sharedPref.getInt(activity.getString(StringKeys.LAUNCH_COUNT_KEY), 0)
        sharedPref.edit().putInt(activity.getString(StringKeys.LAUNCH_COUNT_KEY), launchCount + 1).apply()
    }

    /**
     * Called just before the dialog is attempted, so each threshold counts checks since the last
     * prompt, not since install.
     */
    private fun resetLaunchCount(activity: Activity) {
        getPreferences(activity).edit().putInt(activity.getString(StringKeys.LAUNCH_COUNT_KEY), 0).apply()
    }

    /**
     * Used for both the negative button and cancelling. Declining in state two keeps the state at
     * two, so the prompt returns once the state two threshold is reached again; declining in state
     * three moves back to state two.
     */
    private fun markPromptDeferred(activity: Activity) {
        getPreferences(activity).edit().putInt(activity.getString(StringKeys.PROMPT_STATE_KEY), STATE_TWO).apply()
    }

    /**
     * Stores state three together with the current version code, which shouldShowPrompt later
     * compares against.
     */
    private fun markPromptAccepted(activity: Activity) {
        val versionCode = AppInfo.getVersionCode(activity, 0)
        getPreferences(activity).edit()
            .putInt(activity.getString(StringKeys.PROMPT_STATE_KEY), STATE_THREE)
            .putInt(activity.getString(StringKeys.PROMPT_VERSION_KEY), versionCode)
            .apply()
    }

    /**
     * Passes a fixed interval of 180000 to AppUtils.hasElapsed; this interval is not taken from
     * the remote config.
     */
    private fun isCooldownElapsed(): Boolean {
        val promptInterval = 180000L
        return AppUtils.hasElapsed(promptInterval)
    }

    /**
     * The dialog is skipped silently for a finishing activity, and any exception while building or
     * showing it is printed rather than thrown. onPromptShown fires only after show() returned.
     * checkAndPrompt has already reset the launch count either way.
     */
    private fun showPrompt(activity: Activity, callback: RateCallback?) {
        if (activity.isFinishing) {
            return
        }

        try {
            AlertDialog.Builder(activity)
                .setMessage(StringKeys.RATE_MESSAGE)
                .setPositiveButton(
                    "   ${activity.getString(StringKeys.RATE_POSITIVE)}   "
                ) { dialog, which -> onPositiveClicked(activity, dialog, which) }
                .setNegativeButton(
                    StringKeys.RATE_NEGATIVE
                ) { dialog, which -> onNegativeClicked(activity, dialog, which) }
                .setOnCancelListener { dialog -> onCancelled(activity, dialog) }
                .show()

            callback?.onPromptShown()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The new state is stored before Analytics.track is called, so it is kept even if tracking
     * throws.
     */
    private fun onPositiveClicked(activity: Activity, dialog: DialogInterface, which: Int) {
        markPromptAccepted(activity)

        Analytics.track(activity)
    }

    private fun onNegativeClicked(activity: Activity, dialog: DialogInterface, which: Int) {
        markPromptDeferred(activity)
    }

    private fun onCancelled(activity: Activity, dialog: DialogInterface) {
        markPromptDeferred(activity)
    }

    /**
     * Either resets or increments the count, never both, so each call moves the counter exactly
     * once.
     */
    private fun checkAndPrompt(activity: Activity, callback: RateCallback?) {
        if (shouldShowPrompt(activity)) {
            resetLaunchCount(activity)
            showPrompt(activity, callback)
        } else {
            incrementLaunchCount(activity)
        }
    }

    fun prepare(context: Context) {
        AppUtils.warmUp()
    }

    /**
     * A true updated flag stores the JSON thresholds. A false flag removes them, which disables
     * prompting in every state until a later config is saved.
     */
    fun applyConfig(activity: Activity, json: JSONObject, updated: Boolean) {
        if (updated) {
            saveRemoteConfig(activity, json)
        } else {
            resetCounters(activity)
        }
    }

    /**
     * Entry point for each launch. While the cooldown check fails nothing happens, not even
     * counting the launch.
     */
    fun onAppLaunched(activity: Activity, callback: RateCallback?) {
        if (isCooldownElapsed()) {
            checkAndPrompt(activity, callback)
        }
    }
}
