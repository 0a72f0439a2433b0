/*
 * Reward-completion callback that forwards to the activity's completeRewardedVideo when invoked.
 */
package app.free.`fun`.lucky.game.sdk

internal class RewardCompleteAction(private val activity: MainPageV4Activity) : () -> Unit {
    override fun invoke() {
        activity.completeRewardedVideo()
    }
}
