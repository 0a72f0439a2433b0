package app.free.`fun`.lucky.game.sdk.result

/**
 * The login fields, returned for a Twitter login.
 */
class UserTwitterLoginV4Result : UserLoginV4Result()
