/*
 * Extends the login result with Facebook id, token, avatar, first-connect flag and tab flags.
 */
package app.free.`fun`.lucky.game.sdk.result

class UserFacebookConnectV4Result : UserLoginV4Result() {

    var token: String = ""
    var avatar: String = ""
    var facebook_id: String = ""
    var first_time_connect:Boolean=true
    var enable_point_tab: Int = 0
    var enable_giveaway_tab: Int = 0
    var enable_event_tab: Int = 0
}
