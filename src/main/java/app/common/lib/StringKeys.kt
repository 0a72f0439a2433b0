/*
 * Every constant is an Int resource id, not the text itself. Each use therefore needs a Context to
 * resolve it, and changing a key's text means editing the string resource, not this object.
 */
package app.common.lib

/**
 * Resource ids of the preference names, keys and texts the library reads through getString.
 */
object StringKeys {
    /**
     * Name of the preferences file; Analytics opens it in private mode and keeps the UUID_KEY
     * entry there.
     */
    const val PREFS_NAME = R.string.commonlib_prefs_name
    const val UUID_KEY = R.string.commonlib_uuid_key
    const val REFERRER_KEY = R.string.commonlib_referrer_key
    const val REFERRER_FETCHED_KEY = R.string.commonlib_referrer_fetched_key
    const val RETRY_COUNT_KEY = R.string.commonlib_retry_count_key
    const val REGISTERED_KEY = R.string.commonlib_registered_key
    const val INSTALL_TIME_KEY = R.string.commonlib_install_time_key
    const val LAUNCH_COUNT_KEY = R.string.commonlib_launch_count_key
    const val PROMPT_STATE_KEY = R.string.commonlib_prompt_state_key
    const val PROMPT_VERSION_KEY = R.string.commonlib_prompt_version_key
    const val STATE_ONE_KEY = R.string.commonlib_state_one_key
    const val STATE_TWO_KEY = R.string.commonlib_state_two_key
    const val STATE_THREE_KEY = R.string.commonlib_state_three_key
    const val STATE_ONE_JSON_KEY = R.string.commonlib_state_one_json_key
    const val STATE_TWO_JSON_KEY = R.string.commonlib_state_two_json_key
    const val STATE_THREE_JSON_KEY = R.string.commonlib_state_three_json_key
    /**
     * The three rate dialog texts: the message and its positive and negative button labels.
     */
    const val RATE_MESSAGE = R.string.commonlib_rate_message
    const val RATE_POSITIVE = R.string.commonlib_rate_positive
    const val RATE_NEGATIVE = R.string.commonlib_rate_negative
}
