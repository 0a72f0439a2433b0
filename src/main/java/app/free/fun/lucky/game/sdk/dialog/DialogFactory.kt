/*
 * Builds the app's CustomDialog instances and returns each one to the caller without calling show.
 * Each create function makes a new dialog, then either inflates a view binding or sets a title,
 * message and positive text, and attaches whatever click, show and dismiss listeners it needs.
 * Much of the text comes from remote string keys with bundled fallbacks. Some buttons hand off to
 * another installed package through AdUtils or an explicit activity intent. No state is kept
 * between calls, so each dialog holds only its own context and binding.
 */
package app.free.`fun`.lucky.game.sdk.dialog

import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.CountDownTimer
import android.text.Html
import android.util.Log
import android.view.View
import androidx.core.content.ContextCompat
import app.free.`fun`.lucky.game.GameFlags
import app.free.`fun`.lucky.game.databinding.EndServiceDialogBinding
import app.free.`fun`.lucky.game.databinding.FiveStarDialogBinding
import app.free.`fun`.lucky.game.databinding.IaaDialogBinding
import app.free.`fun`.lucky.game.databinding.NoEnergyDialogBinding
import app.free.`fun`.lucky.game.databinding.RateDialogBinding
import app.free.`fun`.lucky.game.sdk.AdLogger
import app.free.`fun`.lucky.game.sdk.AdLogger.DialogAction
import app.free.`fun`.lucky.game.sdk.AdUtils
import app.free.`fun`.lucky.game.sdk.AdUtils.loadImageRes
import app.free.`fun`.lucky.game.sdk.AdUtils.loadImageUrl
import app.free.`fun`.lucky.game.sdk.AdUtils.toHtmlSafe
import app.free.`fun`.lucky.game.sdk.ClientUtils
import app.free.`fun`.lucky.game.sdk.ClientUtils.setSafeClickListener
import app.free.`fun`.lucky.game.sdk.FenneTiaSharedPreferences
import app.free.`fun`.lucky.game.sdk.MainPageV4Activity
import app.free.`fun`.lucky.game.sdk.listener.OnClickListenerAdapter
import app.free.`fun`.lucky.game.sdk.listener.OnClickListenerBase
import com.squareup.picasso.Picasso
import com.unity3d.player.UnityPlayer
import java.util.Random
import kotlin.coroutines.resume
import kotlin.math.ceil
import rewards.money.bowling.game.us.R

/**
 * The deprecation suppression covers the single-argument Html.fromHtml calls and
 * startActivityForResult used below.
 */
@Suppress("DEPRECATION")
object DialogFactory {
    /**
     * The checks run top to bottom and the first true flag wins. For example, a silver user in a
     * Unity build gets 100, not 80. The discount value of 500 applies only when none of the three
     * earlier flags is set.
     */
    private fun getRewardMultiplier(): Int {
        return when {
            GameFlags.isUnityGame() -> 100
            GameFlags.isSilverUser() -> 80
            GameFlags.isTrialUser() -> 100
            GameFlags.isDiscountEnabled() -> 500
            else -> 100
        }
    }

    fun createEndServiceDialog(context: Context, rate: Float?): CustomDialog {
        val dialog = CustomDialog(context)
        val binding = EndServiceDialogBinding.inflate(dialog.layoutInflater, null, false)
        val appName = context.getString(R.string.app_name)

        // A missing rate and a rate of exactly 1 both show the phase-one text, which has no
        // multiplier figures. Any other value, including 0 or below 1, takes the phase-two branch.
        if (rate == null || rate == 1f) {
            val contentPhase1 = FenneTiaSharedPreferences.getRemoteString(
                context,
                "content_end_service_phase1",
                context.getString(R.string.end_service_content_no_gems_multiplier)
            )
            // The phase-one template, remote or bundled, receives the app name three times. A
            // template with more format specifiers than that makes String.format throw.
            binding.content.text = Html.fromHtml(String.format(contentPhase1, appName, appName, appName))
        } else {
            val contentPhase2 = FenneTiaSharedPreferences.getRemoteString(
                context,
                "content_end_service_phase2",
                context.getString(R.string.end_service_content)
            )
            val multiplier = getRewardMultiplier()
            // The Int multiplier times the Float rate gives a Float, which is rounded up. For
            // example, multiplier 100 and rate 1.125 give 112.5, which becomes 113.
            val newGems = ceil(multiplier * rate).toInt()

            // The phase-two template receives its arguments in this order: app name, multiplier,
            // new gem count, app name, multiplier. Any remote replacement must keep its specifiers
            // in that order.
            binding.content.text = Html.fromHtml(
                String.format(
                    contentPhase2,
                    appName,
                    multiplier,
                    newGems,
                    appName,
                    multiplier
                )
            )
        }

        // The store button opens the store but does not close the dialog.
        binding.positiveButton.setOnClickListener {
            ClientUtils.openStore(context)
        }

        binding.closeButton.setSafeClickListener {
            dialog.closeDialog()
        }

        dialog.setCustomView(binding.root)
        return dialog
    }

    fun createDataMigrationDialog(context: Context, targetPackageName: String): CustomDialog {
        val dialog = CustomDialog(context)
        dialog.setTitleText("データの移行")
        dialog.setMessageText(
            "最新バージョンをダウンロードしていただき、\n" +
            "誠にありがとうございます！\n" +
            "今すぐ旧バージョンのデータを最新バージョンに移行します。"
        )
        dialog.setPositiveText("続ける")
        dialog.setCancelable(false)

        // The transfer account is read when the button is pressed, not when the dialog is built.
        // This action does not close the dialog.
        dialog.setPositiveAction {
            val transferAccount = FenneTiaSharedPreferences.getTransferAccount(context)
            AdUtils.launchGameWithParams(
                context,
                targetPackageName,
                mapOf("transfer_account" to transferAccount)
            )
        }

        return dialog
    }

    fun createReviewDialog(context: Context): CustomDialog {
        val dialog = CustomDialog(context)

        // The log entry and the last-shown timestamp are written when the dialog is built. A
        // review dialog that is created but never shown still counts as shown.
        AdLogger.logReviewShown(context)
        FenneTiaSharedPreferences.setLastReviewShown(context, System.currentTimeMillis())

        val binding = RateDialogBinding.inflate(dialog.layoutInflater, null, false)

        binding.updateButton.setSafeClickListener {
            onUpdateClick(context, dialog, it)
        }

        binding.uiDialogDismissButton.setOnClickListener(object : OnClickListenerBase() {
            override fun onViewClick(v: View) {
                AdLogger.logReviewDismiss(context)
                dialog.closeDialog()
            }
        })

        dialog.setCancelable(true)
        dialog.setCustomView(binding.root)

        return dialog
    }

    private fun onUpdateClick(context: Context, dialog: CustomDialog, view: View) {
        AdLogger.logUpdateClick(context)
        // The package and version are both looked up at click time and passed together to
        // launchGame. The dialog closes only after the launch call returns.
        val gcPkg = ClientUtils.getGcPackageName(context)
        val version = ClientUtils.getGcVersionCode(context)
        AdUtils.launchGame(context, gcPkg, version)
        dialog.closeDialog()
    }

    fun createNoEnergyInstallDialog(
        context: Context,
        fromAppName: String,
        fromHpName: String,
        toPackageName: String,
        toAppName: String,
        gameIcon: Int,
        gameIconUrl: String?,
        installReferrer: String?,
    ): CustomDialog {
        val dialog = CustomDialog(context)
        val binding = NoEnergyDialogBinding.inflate(dialog.layoutInflater, null, false)

        binding.title.text = context.getString(R.string.title_dialog_no_energy_install_other_games, fromHpName)
        binding.content.text = context.getString(
            R.string.content_dialog_no_energy_install_other_games_1,
            fromHpName,
            fromAppName,
            toAppName,
        ).toHtmlSafe()

        // A non-null URL always takes precedence, and the resource id is used only when no URL is
        // given.
        if (gameIconUrl != null) {
            binding.uiGameBanner.loadImageUrl(gameIconUrl)
        } else {
            binding.uiGameBanner.loadImageRes(gameIcon)
        }

        // This dialog is not cancelable, so this button is the only control here that closes it.
        // It closes first and then logs the cancel action.
        binding.uiDialogDismissButton.setOnClickListener(object : OnClickListenerBase() {
            override fun onViewClick(v: View) {
                dialog.closeDialog()
                AdLogger.logDialogAction(context, DialogAction.CANCEL)
            }
        })

        binding.uiDownloadButtonImage.loadImageRes(R.drawable.ic_google_play)

        // The positive button launches the target package with the install referrer and logs YES,
        // but leaves the dialog open.
        binding.uiDialogButtonPositive.setOnClickListener(object : OnClickListenerAdapter() {
            override fun onViewClick(v: View) {
                AdUtils.launchGame(context, toPackageName, installReferrer)
                AdLogger.logDialogAction(context, DialogAction.YES)
            }
        })

        dialog.setOnShowListener {
            notifyDialogShown(context, it)
        }

        // Any dismissal, whichever button or code path causes it, resumes a Unity game. Non-Unity
        // builds do nothing here.
        dialog.setOnDismissListener {
            resumeGameOnDismiss(it)
        }

        dialog.setCancelable(false)
        dialog.setCustomView(binding.root)

        return dialog
    }

    /**
     * This mirrors the install variant but omits the referrer. It also sets a subtitle, uses a gem
     * icon and custom positive text, opens the game page instead of launching, and logs through
     * the no-energy logger rather than the dialog-action logger.
     */
    fun createNoEnergyPlayDialog(
        context: Context,
        fromAppName: String,
        fromHpName: String,
        toPackageName: String,
        toAppName: String,
        gameIcon: Int,
        gameIconUrl: String?,
    ): CustomDialog {
        val dialog = CustomDialog(context)
        val binding = NoEnergyDialogBinding.inflate(dialog.layoutInflater, null, false)

        binding.title.text = context.getString(R.string.title_dialog_no_energy_play_other_games, fromHpName)
        binding.content.text = context.getString(
            R.string.content_dialog_no_energy_play_other_games_1,
            fromHpName,
            fromAppName,
            toAppName,
        ).toHtmlSafe()

        if (gameIconUrl != null) {
            binding.uiGameBanner.loadImageUrl(gameIconUrl)
        } else {
            binding.uiGameBanner.loadImageRes(gameIcon)
        }

        binding.subtitle.setText(R.string.content_dialog_no_energy_play_other_games_2)

        binding.uiDialogDismissButton.setOnClickListener(object : OnClickListenerBase() {
            override fun onViewClick(v: View) {
                dialog.closeDialog()
                AdLogger.logNoEnergyAction(context, DialogAction.NO)
            }
        })

        binding.uiDownloadButtonImage.setImageResource(R.drawable.icon_gem)
        binding.positiveButtonText.setText(R.string.button_dialog_no_energy_play_other_games_positive)
        binding.uiDialogButtonPositive.setOnClickListener(object : OnClickListenerAdapter() {
            override fun onViewClick(v: View) {
                AdUtils.openGamePage(context, toPackageName)
                AdLogger.logNoEnergyAction(context, DialogAction.YES)
            }
        })
        // The show hook logs through logDialogOpened, while the install variant uses
        // logDialogShown.
        dialog.setOnShowListener {
            notifyDialogOpened(context, it)
        }

        dialog.setOnDismissListener {
            resumeGameOnHide(it)
        }

        dialog.setCancelable(false)
        dialog.setCustomView(binding.root)

        return dialog
    }

    /**
     * The dialog interface argument is not read; only the context is passed to the logger.
     */
    private fun notifyDialogShown(context: Context, dialogInterface: DialogInterface) {
        AdLogger.logDialogShown(context)
    }

    private fun resumeGameOnDismiss(dialogInterface: DialogInterface) {
        if (GameFlags.isUnityGame()) {
            // This sends the gameResume message to the Unity object named FunctionCaller with an
            // empty argument.
            UnityPlayer.UnitySendMessage("FunctionCaller", "gameResume", "")
        }
    }

    private fun notifyDialogOpened(context: Context, dialogInterface: DialogInterface) {
        AdLogger.logDialogOpened(context)
    }

    /**
     * This has the same body as resumeGameOnDismiss and is attached to the play variant's dismiss
     * listener.
     */
    private fun resumeGameOnHide(dialogInterface: DialogInterface) {
        if (GameFlags.isUnityGame()) {
            UnityPlayer.UnitySendMessage("FunctionCaller", "gameResume", "")
        }
    }

    fun createFiveStarDialog(
        context: Context,
        gems: Int,
    ): CustomDialog {
        val dialog = CustomDialog(context)
        val binding = FiveStarDialogBinding.inflate(dialog.layoutInflater, null, false)

        binding.uiDialogImage.loadImageRes(R.drawable.img_dog_happy)
        binding.content.text = context.getString(
            R.string.content_dialog_pre_five_stars,
            gems,
        ).toHtmlSafe()

        binding.uiDialogButtonPositive.setOnClickListener(object : OnClickListenerBase() {
            override fun onViewClick(v: View) {
                dialog.dismiss()
                // The caller is resumed with the POSITIVE result value after the dialog is
                // dismissed. The safe call means nothing is resumed when no continuation is
                // pending.
                dialog.pendingContinuation?.resume(CustomDialog.DialogResult.POSITIVE.value)
            }
        })

        // The dialog is not cancelable, so the positive button is the only way shown here for the
        // user to leave and resume the caller.
        dialog.setCancelable(false)
        dialog.setCustomView(binding.root)

        return dialog
    }

    fun createMigrationDialog(context: Context): CustomDialog {
        val dialog = CustomDialog(context)

        dialog.setTitleText("データの移行")
        dialog.setMessageText(
            "最新バージョンをダウンロードしていただき、\n" +
                "誠にありがとうございます！\n" +
                "今から旧バージョンのデータを移行します。"
        )
        dialog.setPositiveText("続ける")
        dialog.setCancelable(false)
        dialog.setPositiveAction {
            // If no old package name is found, the lambda returns early and the dialog stays open
            // with nothing launched.
            val targetGcPackageName = ClientUtils.getOldPackageName(context) ?: return@setPositiveAction
            Log.d("UpgradeRelated", "old package name = $targetGcPackageName, startActivityForResult")

            // This cast requires that the dialog was created with a MainPageV4Activity as its
            // context; any other context throws ClassCastException when the button is pressed.
            val activity = context as MainPageV4Activity
            // The intent is explicit: its component names the activity class inside the old
            // package, and the boolean extra asks that activity for its token.
            val targetGcIntent = Intent(Intent.ACTION_MAIN)
            targetGcIntent.putExtra(MainPageV4Activity.REQUEST_GAME_CENTER_TOKEN, true)

            targetGcIntent.component = ComponentName(
                targetGcPackageName,
                "app.free.fun.lucky.game.sdk.MainPageV4Activity"
            )

            // The reply reaches this activity's onActivityResult with this request code.
            activity.startActivityForResult(targetGcIntent, MainPageV4Activity.REQUEST_CODE_MIGRATION)

            // The dialog closes right after the request is sent, without waiting for the result.
            dialog.closeDialog()
        }

        return dialog
    }

    /**
     * The only action closes the dialog. Cancelability is left at the CustomDialog default.
     */
    fun createMigrationDoneDialog(context: Context): CustomDialog {
        val dialog = CustomDialog(context)
        dialog.setTitleText("データの移行が完了しました")
        dialog.setPositiveText("了解")
        dialog.setPositiveAction {
            dialog.closeDialog()
        }
        return dialog
    }

    /**
     * No positive action is set here, and the dialog is not cancelable, so what the button does
     * depends on CustomDialog or the caller.
     */
    fun createMigrationCompleteDialog(context: Context): CustomDialog {
        val dialog = CustomDialog(context)
        dialog.setTitleText("データの移行完了")
        dialog.setMessageText(
            "最新バージョンにデータが移行されました！\n" +
                "最新バージョンでご利用をお願いいたします。"
        )
        dialog.setPositiveText("了解")
        dialog.setCancelable(false)
        return dialog
    }

    fun createTransferDialog(context: Context): CustomDialog {
        val dialog = CustomDialog(context)
        val gameName = context.getString(R.string.app_name)
        val sessionCount = FenneTiaSharedPreferences.getSessionCount(context)
        // nextInt(10000) gives a value from 0 to 9999 inclusive, added to the support tag so that
        // each message differs.
        val random = Random().nextInt(10000)
        // The tag combines the app name, a support label chosen by locale, the session count, the
        // version name and the random number. An example is "[Name Support 12/v1.2.3/4821]". It is
        // used only in the mail subject of the bundled content fallback.
        val title = "[$gameName ${if (GameFlags.isJapaneseLocale()) "お問い合わせ" else "Support"} " +
            "$sessionCount/v${ClientUtils.getVersionName()}/$random]"

        val newTitle = FenneTiaSharedPreferences.getRemoteString(
            context,
            "transferred_to_web_game_dialog_title",
            "皆さまのゲームデータは<br>全て『PlayNestゲームコレクション』に<br>移行されました。"
        )
        // The fallback HTML is built even when a remote value exists, because Kotlin evaluates
        // arguments before the call.
        val content = FenneTiaSharedPreferences.getRemoteString(
            context,
            "transferred_to_web_game_dialog_content",
            "今後は『PlayNestゲームコレクション』にて<br>引き続きプレイできます。<br>" +
                "これまでお使いの「<strong>$gameName</strong>」は<br>アンインストールをお願いします。<br>" +
                "ご質問・ご要望がございましたら、<br><a href='mailto:support@playnest.example?" +
                "subject=[$title]'>support@playnest.example</a>まで<br>お問い合わせください。<br>" +
                "今後とも変わらぬご愛顧を<br>賜りますようお願い申し上げます。"
        )
        val newPositive = FenneTiaSharedPreferences.getRemoteString(
            context,
            "transferred_to_web_game_dialog_button_positive",
            "プレイする"
        )
        val newPackage = FenneTiaSharedPreferences.getRemoteString(
            context,
            "transferred_to_web_game_dialog_to_package_name",
            "spin.coin.game"
        )
        val minVersionCode = FenneTiaSharedPreferences.getRemoteConfig(
            context,
            "transferred_to_web_game_dialog_to_min_version",
            1004033
        )

        // These checks run in order, and the first matching game flag names the target. If none
        // matches, no targetGame entry is added.
        val targetGame = when {
            GameFlags.isBlackjackGame() -> "Blackjack"
            GameFlags.isBowlingGame() -> "Bowling"
            GameFlags.isDartsGame() -> "Darts"
            GameFlags.isMatch3Game() -> "Match3"
            else -> null
        }

        val referrerMap = mutableMapOf<String, String>()
        targetGame?.let { referrerMap["targetGame"] = it }
        // connect_method is always sent as "3", whether or not a target game was found.
        referrerMap["connect_method"] = "3"

        // Installation and minimum version are checked once, at build time. If the package is
        // installed while the dialog is open, the button still opens the store listing.
        val hasNewPackage = AdUtils.isInstalledWithMinVersion(context, newPackage, minVersionCode)

        dialog.setTitleText(newTitle)
        dialog.setMessageText(content)
        dialog.setPositiveText(newPositive)
        dialog.setPositiveAction {
            if (hasNewPackage) {
                AdUtils.launchGameWithTarget(context, newPackage, referrerMap)
            } else {
                AdUtils.openStoreListing(context, newPackage)
            }
        }
        dialog.setCancelable(false)

        return dialog
    }

    fun createIaaDialog(
        context: Context,
        onIAAFinished: () -> Unit,
    ): CustomDialog {
        val dialog = CustomDialog(context)
        val binding = IaaDialogBinding.inflate(dialog.layoutInflater, null, false)
        // The countdown starts when the dialog is shown, not when it is built, so the five seconds
        // count from display.
        dialog.setOnShowListener {
            startIaaCountdown(binding, context, onIAAFinished, dialog, it)
        }

        Picasso.get()
            .load(R.drawable.fennetia_game_login_logo)
            .into(binding.fullscreenIaaIv)

        // Both requests load into the same view. This one is resized to the screen's width and
        // height and center-cropped to fill it, and it reports to the dialog's ImageLoadCallback.
        Picasso.get()
            .load(R.drawable.ob_sliding2048jp_2)
            .resize(ClientUtils.getScreenWidth(context).toInt(), ClientUtils.getScreenHeight(context).toInt())
            .centerCrop()
            .into(binding.fullscreenIaaIv, dialog.ImageLoadCallback())
        dialog.setCancelable(false)
        dialog.setCustomView(binding.root)

        return dialog
    }

    private fun startIaaCountdown(
        binding: IaaDialogBinding,
        context: Context,
        onIAAFinished: () -> Unit,
        dialog: CustomDialog,
        dialogInterface: DialogInterface,
    ) {
        // The timer runs for 5000 ms and ticks every 1000 ms. The skip button gets a click
        // listener only in onFinish, so this code attaches no close action before the countdown
        // ends.
        object : CountDownTimer(5000L, 1000L) {
            override fun onFinish() {
                // When the countdown finishes, the number is cleared and the close-button drawable
                // becomes the background. A click then runs the callback first and closes the
                // dialog after it.
                binding.skipButton.text = null
                binding.skipButton.background = ContextCompat.getDrawable(context, R.drawable.close_button)
                binding.skipButton.setOnClickListener {
                    onIAAFinished.invoke()
                    dialog.closeDialog()
                }
            }

            override fun onTick(millisUntilFinished: Long) {
                // Rounding up keeps the label from showing 0 while time remains. For example, 4987
                // ms shows 5 and 3990 ms shows 4.
                val seconds = ceil(millisUntilFinished / 1000.0).toInt()
                binding.skipButton.text = seconds.toString()
            }
        }.start()
    }
}
