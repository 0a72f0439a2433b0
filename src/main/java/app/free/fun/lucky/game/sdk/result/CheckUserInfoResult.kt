/*
 * Holds the status and reply string from a user info check.
 */
package app.free.`fun`.lucky.game.sdk.result

class CheckUserInfoResult {

    var status: String = ""
    var reply_string: String = ""

}
