/*
 * Holds a gem-spending reply: a status and an optional player status.
 */
package app.fennetia.sdk.result

import app.free.`fun`.lucky.game.sdk.result.EarnGemResult

class ConsumeGemsResult {
    /**
     * status : {status}
     * player_status : {json_object}
     */
    var status = ""
    var player_status: EarnGemResult.PlayerStatusBean? = null
}
