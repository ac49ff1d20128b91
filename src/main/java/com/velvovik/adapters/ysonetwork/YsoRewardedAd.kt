/*
 * Rewarded variant of YsoInterstitialAd: it swaps in the rewarded YsoNetwork load and show calls
 * and inherits the load, display and close reporting, including onUserEarnedReward when a
 * completed close is rewarded.
 */
package com.velvovik.adapters.ysonetwork

import android.app.Activity
import com.velvovik.mediation.api.MediationAdCallback
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationRewardedAdRequest
import com.ysocorp.ysonetwork.YsoNetwork

class YsoRewardedAd(request: MediationRewardedAdRequest) : YsoInterstitialAd(request) {

    override fun loadAd(request: MediationAdUnitRequest) {
        YsoNetwork.rewardedLoad(request.unitId, request.bidResponse, this)
    }

    override fun showScreen(activity: Activity, callback: MediationAdCallback) {
        YsoNetwork.rewardedShow(unitId, this, activity)
    }

}
