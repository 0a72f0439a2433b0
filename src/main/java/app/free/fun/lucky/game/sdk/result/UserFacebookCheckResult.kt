/*
 * status starts as an empty string until the reply sets it.
 */
package app.free.`fun`.lucky.game.sdk.result

/**
 * The reply to user/facebook_check: SUCCESS when the Facebook account may be connected to this
 * user.
 */
class UserFacebookCheckResult {
    var status: String = ""
}
