/*
 * Holds a consume-chance reply: status, message, three nested beans and a doubled-reward flag,
 * using the same bean types as AddGameRecordResult.
 */
package app.fennetia.sdk.result

import app.free.`fun`.lucky.game.sdk.result.EarnGemResult

class ConsumeChanceResult {
    /**
     * status : {status}
     * msg : {json_msg_object}
     * player_status : {json_object}
     * continuous_login : {json_object}
     * double_coupon_status : {json_object}
     */
    var status = ""
    var msg = ""
    /**
     * Each lateinit bean throws UninitializedPropertyAccessException if it is read before
     * assignment.
     */
    lateinit var player_status: EarnGemResult.PlayerStatusBean
    lateinit var continuous_login: EarnGemResult.ContinuousLoginBean
    lateinit var double_coupon_status: UseDoubleCouponResult.DoubleCouponBean
    var is_reward_double = false
}
