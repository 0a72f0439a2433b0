/*
 * Holds an add-game-play reply: status, game id and player status.
 */
package app.free.`fun`.lucky.game.sdk.result

class AddGamePlayResult {

    var status = ""
    var game_id = -1
    var player_status = EarnGemResult.PlayerStatusBean()
}
