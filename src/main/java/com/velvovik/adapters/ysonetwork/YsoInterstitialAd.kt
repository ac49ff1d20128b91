/*
 * Loads and shows a full-screen ad through YsoNetwork and turns YsoNetwork's load, display and
 * close events into calls on the mediation request and on the show callback. A successful load is
 * passed to the request, and the request is then dropped, so later events go only to callback. The
 * event handlers are final, so a subclass such as YsoRewardedAd changes only which YsoNetwork
 * calls load and show the ad.
 */
package com.velvovik.adapters.ysonetwork

import android.app.Activity
import android.view.View
import com.velvovik.mediation.api.MediationAdCallback
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationScreenAd
import com.velvovik.mediation.core.MediationScreenAdRequest
import com.cleversolutions.ads.AdError
import com.ysocorp.ysonetwork.YsoNetwork
import com.ysocorp.ysonetwork.enums.YNEnumActionError

open class YsoInterstitialAd(request: MediationScreenAdRequest) : YsoNetworkAd(request),
    MediationScreenAd {

    override fun loadAd(request: MediationAdUnitRequest) {
        YsoNetwork.interstitialLoad(request.unitId, request.bidResponse, this)
    }

    override fun showScreen(activity: Activity, callback: MediationAdCallback) {
        YsoNetwork.interstitialShow(unitId, this, activity)
    }

    final override fun onLoad(actionError: YNEnumActionError?) {
        if (actionError == YNEnumActionError.None) {
            request?.forScreenAd()?.onSuccess(this)
            // Cleared even when forScreenAd yields nothing, so a successful load is reported to
            // the request at most once.
            request = null
        } else {
            super.onLoad(actionError)
        }
    }

    final override fun onDisplay(view: View?) {
        callback?.onAdImpression(this)
    }

    final override fun onClose(completed: Boolean, rewarded: Boolean) {
        callback?.apply {
            if (completed) {
                // On a completed close, the reward is reported before the dismissal, and only when
                // YsoNetwork says the user was rewarded.
                if (rewarded) onUserEarnedReward(this@YsoInterstitialAd)
                onAdDismissed(this@YsoInterstitialAd)
            } else {
                // A close without completion counts as a failed show with NOT_READY.
                onAdFailedToShow(this@YsoInterstitialAd, AdError.NOT_READY)
            }
        }
    }
}
