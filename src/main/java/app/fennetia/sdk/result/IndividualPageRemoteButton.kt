/*
 * Both URL fields start as empty strings, so readers need no null checks.
 */
package app.fennetia.sdk.result

/**
 * A remote account-page button that opens a Facebook page: connect_url for newer Facebook apps,
 * connect_url2 for older ones and for devices without the app.
 */
class IndividualPageRemoteButton {
    var connect_url: String = ""
    var connect_url2: String = ""
}
