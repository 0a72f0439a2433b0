/*
 * Fields start as an empty string and 0; DetailsAlertDialog shows these numbers as text for
 * editing.
 */
package app.free.`fun`.lucky.game.sdk.result

/**
 * The reply to user/get_basic_information_v2: the nickname, gender and age the user has set.
 */
class UserGetBasicInformationResult {
    var status: String = ""
    var nickname: String = ""
    var gender: Int = 0
    var age: Int = 0
}
