/*
 * Holds eight view resource ids under short field names, which code reads in place of the longer
 * prefixed R.id names.
 */
package app.belmefen

internal object ViewIds {
    val countdown = R.id.belmefen_countdown
    val adContainer = R.id.belmefen_ad_container
    val label = R.id.belmefen_label
    val title = R.id.belmefen_title
    val body = R.id.belmefen_body
    val advertiser = R.id.belmefen_advertiser
    val icon = R.id.belmefen_icon
    val callToAction = R.id.belmefen_call_to_action
}
