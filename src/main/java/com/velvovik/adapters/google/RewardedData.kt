package com.velvovik.adapters.google

import android.app.Activity
import com.velvovik.mediation.api.MediationAdCallback
import com.google.android.gms.ads.rewarded.RewardedAd

/**
 * A loaded rewarded ad.
 */
internal class RewardedData(private val ad: RewardedAd, unitId: String) : FullScreenData(unitId) {

    override fun showScreen(activity: Activity, callback: MediationAdCallback) {
        ad.setFullScreenContentCallback(contentCallback)
        ad.setOnPaidEventListener(this)
        // Only the fact of the reward is forwarded, not its amount and type.
        ad.show(activity) { this.callback?.onUserEarnedReward(this) }
    }
}
