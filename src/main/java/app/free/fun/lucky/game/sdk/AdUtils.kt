/*
 * Checks whether a game package is installed, and at which version, then either launches it
 * through the package manager's launch intent or falls back to its store listing. The launchGame
 * overloads choose the branch, and launchGameWithParams and openStoreListing do the work.
 * openStoreListing tries the store app before the store's web page. The image and HTML helpers
 * share no state with the rest.
 */
package app.free.`fun`.lucky.game.sdk

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.text.Spanned
import android.util.Log
import android.widget.ImageView
import androidx.core.content.pm.PackageInfoCompat
import androidx.core.text.HtmlCompat
import com.squareup.picasso.Picasso

/**
 * Package checks, game launches and store links used by the ads and the dialogs, plus small view
 * helpers. A launch of a game that is not installed (or too old) opens its store listing instead.
 */
object AdUtils {
    private const val TAG = "AdUtils"

    /** Ad revenue in dollars per impression to CPM, e.g. 0.0025 becomes 2.5. */
    fun convertRevenue(revenue: Double): Double = revenue * 1000

    /**
     * getPackageInfo throws NameNotFoundException for an unknown package, and that exception is
     * the only signal used; the returned info is discarded.
     */
    fun isInstalled(context: Context, packageName: String): Boolean = try {
        context.packageManager.getPackageInfo(packageName, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    fun isInstalledWithMinVersion(context: Context, packageName: String, minVersionCode: Int): Boolean = try {
        // The long version code is compared with the Int minimum, so a missing package and an
        // older one both give false; for example, installed 41 against a minimum of 42 gives
        // false.
        PackageInfoCompat.getLongVersionCode(context.packageManager.getPackageInfo(packageName, 0)) >= minVersionCode
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    /** Launches the package with each param as a string extra; opens its store listing when it can't be launched. */
    fun launchGameWithParams(context: Context, packageName: String, params: Map<String, String?>) {
        val intent = context.packageManager.getLaunchIntentForPackage(packageName)
        // A null launch intent also covers a package that is installed but has no launcher
        // activity, which still falls back to the store.
        if (intent == null) {
            openStoreListing(context, packageName)
            return
        }
        params.forEach { (key, value) -> intent.putExtra(key, value) }
        // NEW_TASK lets the start work from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        Log.d(TAG, "launch $packageName with $params")
        context.startActivity(intent)
    }

    /** Launches the package with the referrer as its "referrer" extra, or opens its store listing carrying the referrer. */
    fun launchGame(context: Context, packageName: String, installReferrer: String?) {
        // Only installation is checked here, not version, and a null referrer is still put as the
        // referrer extra.
        if (isInstalled(context, packageName)) {
            launchGameWithParams(context, packageName, mapOf("referrer" to installReferrer))
        } else {
            openStoreListing(context, packageName, installReferrer)
        }
    }

    /** Launches the package when at least minVersionCode is installed; otherwise opens its store listing to install or update. */
    fun launchGame(context: Context, packageName: String, minVersionCode: Int) {
        if (isInstalledWithMinVersion(context, packageName, minVersionCode)) {
            launchGameWithParams(context, packageName, emptyMap())
        } else {
            openStoreListing(context, packageName)
        }
    }

    /** The target map goes as a url-encoded referrer, e.g. "targetGame=Bowling&connect_method=3". */
    fun launchGameWithTarget(context: Context, packageName: String, target: Map<String, String>) {
        // Keys and values are encoded separately, so an & or = inside them can't split the pairs.
        // openStoreListing then encodes the whole string once more as a single referrer value.
        val referrer = target.entries.joinToString("&") { "${Uri.encode(it.key)}=${Uri.encode(it.value)}" }
        launchGame(context, packageName, referrer)
    }

    fun openGamePage(context: Context, packageName: String) {
        launchGame(context, packageName, null)
    }

    /** Opens the store app's listing, or the store's web page when no store app handles it. */
    fun openStoreListing(context: Context, packageName: String, referrer: String? = null) {
        // With referrer abc the query is id=<package>&referrer=abc; with a null referrer the
        // second part is left off.
        val query = "id=$packageName" + (referrer?.let { "&referrer=" + Uri.encode(it) } ?: "")
        try {
            startView(context, "market://details?$query")
        } catch (e: ActivityNotFoundException) {
            // Reached when no app handles the store scheme; the web page gets the same query, so
            // the referrer is kept.
            startView(context, "https://play.google.com/store/apps/details?$query")
        }
    }

    private fun startView(context: Context, url: String) {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    fun ImageView.loadImageRes(resId: Int) {
        setImageResource(resId)
    }

    /** An empty URL fails to load and leaves the view as it was. */
    fun ImageView.loadImageUrl(url: String) {
        Picasso.get().load(Uri.parse(url)).into(this)
    }

    fun String.toHtmlSafe(): Spanned = HtmlCompat.fromHtml(this, HtmlCompat.FROM_HTML_MODE_LEGACY)
}
