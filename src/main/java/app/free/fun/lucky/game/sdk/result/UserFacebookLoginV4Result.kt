package app.free.`fun`.lucky.game.sdk.result

/**
 * The login fields, returned for a Facebook login.
 */
class UserFacebookLoginV4Result : UserLoginV4Result()
