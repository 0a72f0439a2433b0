/*
 * Holds the reply to earning gems: the amount earned, the player's updated chance counts, login
 * streak, double-reward state and validation data; PlayerStatusBean is also used by
 * AddGamePlayResult.
 */
package app.free.`fun`.lucky.game.sdk.result

import app.fennetia.sdk.result.UseDoubleCouponResult

import com.google.gson.annotations.SerializedName

class EarnGemResult {
    var status: String? = null

    /**
     * Reading any of the lateinit fields before they are set throws.
     */
    lateinit var continuous_login: ContinuousLoginBean
    /**
     * Gson maps the JSON key entry_earned here; totalGems below likewise maps total_entry.
     */
    @SerializedName("entry_earned")
    var gemsEarned: Int = 0// 获得的 valid_chance
    var player_status: PlayerStatusBean? = null
    var is_reward_double: Boolean = false
    lateinit var double_coupon_status: UseDoubleCouponResult.DoubleCouponBean
    lateinit var validation_check: UserLoginV4Result.HashInfoBean

    class PlayerStatusBean {
        @SerializedName("total_entry")
        var totalGems: Int = 0// 总共拥有多少 valid_chance
        var remain_refill_time: Int = 0
        var refill_period: Int = 0
        var limited_chances: Int = 0 // 最多能拥有的 valid_chance 数量
        var remain_chances: Int = 0// 现在 拥有的 valid_chance 数量
    }


    class ContinuousLoginBean {
        var days: Int = 0 // 连续登录的天数
        var pic: String? = null
        var changed: Boolean = false
    }
}
