package app.common.lib

/**
 * Resource ids of the preference names, keys and texts the library reads through getString.
 */
object StringKeys {
    val PREFS_NAME = R.string.commonlib_prefs_name
    val UUID_KEY = R.string.commonlib_uuid_key
    val REFERRER_KEY = R.string.commonlib_referrer_key
    val REFERRER_FETCHED_KEY = R.string.commonlib_referrer_fetched_key
    val RETRY_COUNT_KEY = R.string.commonlib_retry_count_key
    val REGISTERED_KEY = R.string.commonlib_registered_key
    val INSTALL_TIME_KEY = R.string.commonlib_install_time_key
    val LAUNCH_COUNT_KEY = R.string.commonlib_launch_count_key
    val PROMPT_STATE_KEY = R.string.commonlib_prompt_state_key
    val PROMPT_VERSION_KEY = R.string.commonlib_prompt_version_key
    val STATE_ONE_KEY = R.string.commonlib_state_one_key
    val STATE_TWO_KEY = R.string.commonlib_state_two_key
    val STATE_THREE_KEY = R.string.commonlib_state_three_key
    val STATE_ONE_JSON_KEY = R.string.commonlib_state_one_json_key
    val STATE_TWO_JSON_KEY = R.string.commonlib_state_two_json_key
    val STATE_THREE_JSON_KEY = R.string.commonlib_state_three_json_key
    val RATE_MESSAGE = R.string.commonlib_rate_message
    val RATE_POSITIVE = R.string.commonlib_rate_positive
    val RATE_NEGATIVE = R.string.commonlib_rate_negative
}
