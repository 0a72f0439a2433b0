/*
 * A plain data class whose snake_case property names follow the reply's keys. It is open so that
 * login replies, such as the Facebook one, share every field. Every property has a default, nested
 * objects included, so a freshly built instance holds no nulls.
 */
package app.free.`fun`.lucky.game.sdk.result

import app.fennetia.sdk.result.UseDoubleCouponResult

/**
 * The user's profile, player status and remote content as the login family of calls returns them.
 * Lists are empty when the server leaves them out.
 */
open class UserLoginV4Result {
    var status: String = ""
    var uid: Int = 0
    var nickname: String = ""
    var avatar_picture: String = ""
    var current_point: Int = 0
    var is_in_jp_server: Boolean = false
    var is_in_jp_config: Boolean = false
    var is_reward_double: Boolean = false
    var refill_period: Int = 0
    var remain_refill_time: Int = 0
    var utm_medium_needed: Boolean = false
    var continuous_login_days: Int = 0
    var continuous_login_completed: Boolean = false
    var continuous_login_days_pic: List<String> = ArrayList()
    var player_status: EarnGemResult.PlayerStatusBean = EarnGemResult.PlayerStatusBean()
    var double_coupon_status: UseDoubleCouponResult.DoubleCouponBean = UseDoubleCouponResult.DoubleCouponBean()
    var validation_check: HashInfoBean = HashInfoBean()
    var ad_info: AdInfoBean = AdInfoBean()
    /**
     * strings, forms and in_app_docs_urls pair a name with text, configs pairs a name with an Int,
     * and drawables pairs a name with an image. Because these are lists, a lookup by name has to
     * scan them, and nothing here decides between duplicate names.
     */
    var strings: List<StringsBean> = ArrayList()
    var drawables: List<DrawablesBean> = ArrayList()
    var forms: List<FormsBean> = ArrayList()
    var configs: List<ConfigsBean> = ArrayList()
    var in_app_docs_urls: List<InAppDocsUrlsBean> = ArrayList()
    var ccr_configs: List<CcrConfigsBean> = ArrayList()
    var stinky_tanner_configs: List<StinkyTannerConfigsBean> = ArrayList()

    /** The validation hash: the part of hash between begin_idx and end_idx is sent back with game results. */
    class HashInfoBean {
        var hash: String = ""
        var begin_idx: Int = 0
        var end_idx: Int = 0
    }

    class AdInfoBean {
        var impressions: Int = 0
        var clicks: Int = 0
        var ctr: Float = 0f
        var last_500_ctr: Float = 0f
    }

    class StringsBean {
        var name: String = ""
        var value: String = ""
    }

    class DrawablesBean {
        var name: String = ""
        var image: String = ""
    }

    class FormsBean {
        var name: String = ""
        var value: String = ""
    }

    class ConfigsBean {
        var name: String = ""
        var value: Int = 0
    }

    class InAppDocsUrlsBean {
        var name: String = ""
        var value: String = ""
    }

    /**
     * Each entry ties one adunitid to a list of Int probabilities; nothing here fixes the list's
     * length.
     */
    class CcrConfigsBean {
        var adunitid: String = ""
        var probabilities: List<Int> = ArrayList()
    }

    /**
     * All three counts start at 0 until the reply sets them.
     */
    class StinkyTannerConfigsBean {
        var no: Int = 0
        var fail_retry: Int = 0
        var dismiss_retry: Int = 0
    }
}
