/*
 * Holds two layout resource ids so code can refer to them by field.
 */
package app.belmefen

internal object LayoutIds {
    val adDialog = R.layout.belmefen_ad_dialog
    val nativeAd = R.layout.belmefen_native_ad
}
