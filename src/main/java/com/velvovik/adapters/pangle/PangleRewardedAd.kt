/*
 * Wraps a loaded Pangle rewarded ad for full-screen display and relays its events to the mediation
 * callback. showScreen registers this object as the ad's listener before showing it. A show is
 * reported as an impression, and an earned reward is reported without passing on the reward item.
 */
package com.velvovik.adapters.pangle

import android.app.Activity
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardItem
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAd
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdInteractionListener
import com.velvovik.mediation.api.MediationAdCallback
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationScreenAd

internal class PangleRewardedAd(private val rewardedAd: PAGRewardedAd, placementId: String)
    : MediationAdBase(24, placementId), MediationScreenAd, PAGRewardedAdInteractionListener {

    override fun onAdClicked() {
        callback?.onAdClicked(this)
    }

    override fun onAdDismissed() {
        callback?.onAdDismissed(this)
    }

    override fun onAdShowed() {
        callback?.onAdImpression(this)
    }

    override fun onUserEarnedReward(item: PAGRewardItem?) {
        callback?.onUserEarnedReward(this)
    }

    /**
     * A failed reward is not forwarded. The callback hears only about rewards that were earned.
     */
    override fun onUserEarnedRewardFail(code: Int, message: String?) { }

    override fun showScreen(activity: Activity, callback: MediationAdCallback) {
        // Setting the listener before show ensures reward and dismiss events from this display
        // reach this object.
        rewardedAd.setAdInteractionListener(this)
        rewardedAd.show(activity)
    }
}
