/*
 * Extends the login result with Twitter id and token, avatar, first-connect flag and three tab
 * flags.
 */
package app.free.`fun`.lucky.game.sdk.result

class UserTwitterConnectV4Result : UserLoginV4Result() {

    var twitter_id: String = ""
    var twitter_token: String = ""
    var first_time_connect:Boolean=true
    var avatar: String = ""
    var enable_point_tab: Int = 0
    var enable_giveaway_tab: Int = 0
    var enable_event_tab: Int = 0
}
