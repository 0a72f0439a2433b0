/*
 * Holds a quiz reward reply; status and player_status stay null until set, while validation_check
 * is lateinit and throws if read unassigned.
 */
package app.fennetia.sdk.result

import app.free.`fun`.lucky.game.sdk.result.EarnGemResult
import app.free.`fun`.lucky.game.sdk.result.UserLoginV4Result

class QuizGetRewardResult {
    /**
     * status : {status}
     * player_status : {json_object}
     */
    var status: String? = null

    var player_status: EarnGemResult.PlayerStatusBean? = null
    lateinit var validation_check: UserLoginV4Result.HashInfoBean

}
