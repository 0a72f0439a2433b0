/*
 * Holds a status and a gem count that only this class can assign.
 */
package app.free.`fun`.lucky.game.sdk.result

class GetGemsNumberResult {

    val status: String = ""
    var gems: Int = 0
        private set
}
