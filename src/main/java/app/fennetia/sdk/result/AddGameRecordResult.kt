/*
 * Holds an add-game-record reply: status, game id (-1 until set), three nested beans and a
 * doubled-reward flag.
 */
package app.fennetia.sdk.result

import app.free.`fun`.lucky.game.sdk.result.EarnGemResult

class AddGameRecordResult {
    /**
     * status : {status}
     * game_id : {game_id}
     * player_status : {json_object}
     * continuous_login : {json_object}
     * double_coupon_status : {json_object}
     */
    var status = ""
    var game_id = -1
    /**
     * Lateinit: reading any of these beans before assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var player_status: EarnGemResult.PlayerStatusBean
    lateinit var continuous_login: EarnGemResult.ContinuousLoginBean
    lateinit var double_coupon_status: UseDoubleCouponResult.DoubleCouponBean
    var is_reward_double = false
}
