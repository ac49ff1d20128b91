/*
 * Adapts an Ogury rewarded ad to the mediation full-screen ad contract. Construction registers
 * itself as listener, then either reports success at once when the ad already says it is loaded,
 * or loads from the bid response. A later load result is delivered to the pending request, which
 * is then cleared. showScreen shows only a loaded ad. Rewards, clicks, impressions, closing and
 * show errors go through the inherited callback.
 */
package com.velvovik.adapters.ogury

import android.app.Activity

import com.velvovik.mediation.api.MediationAdCallback
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationAdLoader
import com.velvovik.mediation.core.MediationRewardedAdRequest
import com.velvovik.mediation.core.MediationScreenAd
import com.cleversolutions.ads.AdError
import com.ogury.ad.OguryAdError
import com.ogury.ad.OguryReward
import com.ogury.ad.OguryRewardedAd
import com.ogury.ad.OguryRewardedAdListener

internal class OguryRewardedAdapter(request: MediationRewardedAdRequest) : MediationAdBase(),
    OguryRewardedAdListener, MediationScreenAd, MediationAdLoader {

    private val rewardedAd: OguryRewardedAd =
        OguryRewardedAd(request.contextService.context, request.unitId)
    private var pendingRequest: MediationRewardedAdRequest? = null

    init {
        pendingRequest = request
        rewardedAd.listener = this
        // When the ad is already loaded, success is reported during construction and no load is
        // started.
        if (rewardedAd.isLoaded) {
            request.onSuccess(this)
        } else {
            rewardedAd.load(request.bidResponse)
        }
    }

    override fun showScreen(activity: Activity, callback: MediationAdCallback) {
        if (rewardedAd.isLoaded) {
            rewardedAd.show()
            // Showing is reported right after show() returns, not from an Ogury callback.
            callback.onAdShowed(this)
        } else {
            // An ad that is not loaded is never shown, and the caller gets NOT_READY instead.
            callback.onAdFailedToShow(this, AdError.NOT_READY)
        }
    }

    override fun onAdClicked(ad: OguryRewardedAd) {
        callback?.onAdClicked(this)
    }

    override fun onAdError(ad: OguryRewardedAd, error: OguryAdError) {
        // Show errors go to the callback; other error types are load failures reported to the
        // pending request at most once.
        if (error.type == OguryAdError.Type.SHOW_ERROR) {
            callback?.onAdFailedToShow(this, error.toAdError())
        } else {
            pendingRequest?.onFailure(error.toAdError())
            pendingRequest = null
        }
    }

    override fun onAdRewarded(ad: OguryRewardedAd, reward: OguryReward) {
        // Only the reward event is passed on; nothing from the OguryReward value is forwarded.
        callback?.onUserEarnedReward(this)
    }

    override fun onAdClosed(ad: OguryRewardedAd) {
        // Closing the rewarded ad is reported as a dismissal.
        callback?.onAdDismissed(this)
    }

    override fun onAdImpression(ad: OguryRewardedAd) {
        callback?.onAdImpression(this)
    }

    override fun onAdLoaded(ad: OguryRewardedAd) {
        pendingRequest?.onSuccess(this)
        pendingRequest = null
    }
}
