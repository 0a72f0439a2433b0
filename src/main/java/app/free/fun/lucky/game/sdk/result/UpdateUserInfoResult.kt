/*
 * Holds the status and reply string from a user info update.
 */
package app.free.`fun`.lucky.game.sdk.result

class UpdateUserInfoResult {

    var status: String = ""
    var reply_string: String = ""
}
