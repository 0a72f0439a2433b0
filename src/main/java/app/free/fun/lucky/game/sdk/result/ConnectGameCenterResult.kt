/*
 * Holds a single read-only status string, empty by default.
 */
package app.free.`fun`.lucky.game.sdk.result

class ConnectGameCenterResult {

    val status: String = ""
}
