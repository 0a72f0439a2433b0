/*
 * Holds a banner log reply's status text, empty until set.
 */
package app.fennetia.sdk.result

class BannerLogResult {
    /**
     * status : {status}
     */
    var status = ""
}
