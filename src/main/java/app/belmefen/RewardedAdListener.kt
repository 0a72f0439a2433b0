/*
 * Extends the MAX rewarded listener with three web video callbacks, which RewardedAdManager always
 * calls on the main looper.
 */
package app.belmefen

import com.applovin.mediation.MaxRewardedAdListener

/**
 * The MAX rewarded callbacks plus those of the web-based rewarded video.
 */
interface RewardedAdListener : MaxRewardedAdListener {
    fun onWebRvResult(result: Boolean)
    fun onWebRvRetry()
    fun onWebRvRefresh()
}
