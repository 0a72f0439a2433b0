/*
 * Extends the login result with the registered username and password.
 */
package app.free.`fun`.lucky.game.sdk.result

class UserRegisterV4Result : UserLoginV4Result() {
    var username: String = ""
    var password: String = ""

}
