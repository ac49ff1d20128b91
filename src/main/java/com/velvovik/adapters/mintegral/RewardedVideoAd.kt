/*
 * Loads and shows a rewarded video through one of two SDK handlers. The bid handler is used when
 * the request carries a bid response, the regular handler otherwise. The listener callbacks
 * complete the pending load request once, clearing it after success or failure. They then forward
 * impression, click, reward, dismissal and show-failure events to the mediation callback.
 * showScreen tries the bid handler first, then the regular one, and reports NOT_READY when neither
 * is ready. destroy drops both handler references.
 */
package com.velvovik.adapters.mintegral

import android.app.Activity

import com.velvovik.mediation.api.MediationAdCallback
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationAdLoaderWork
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationScreenAd
import com.velvovik.mediation.core.MediationScreenAdRequest
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.android.CAS
import com.mbridge.msdk.out.MBBidRewardVideoHandler
import com.mbridge.msdk.out.MBRewardVideoHandler
import com.mbridge.msdk.out.MBridgeIds
import com.mbridge.msdk.out.RewardInfo
import com.mbridge.msdk.out.RewardVideoListener

internal class RewardedVideoAd(
    unitId: String,
    private val placementId: String?
) : MediationAdBase(23, unitId), MediationScreenAd, MediationAdLoaderWork, RewardVideoListener {

    private var videoHandler: MBRewardVideoHandler? = null
    private var bidVideoHandler: MBBidRewardVideoHandler? = null
    private var request: MediationScreenAdRequest? = null

    override fun destroy() {
        super.destroy()
        videoHandler = null
        bidVideoHandler = null
    }

    override fun loadAd(request: MediationAdUnitRequest) {
        this.request = request.forScreenAd()
        // The cost starts at the request floor.
        setCostPerMille(request.floor)
        if (request.bidResponse != null) {
            // Bid loads use precision 1, and regular loads use 2.
            setRevenuePrecision(1)
            bidVideoHandler = MBBidRewardVideoHandler(
                request.contextService.context,
                placementId,
                unitId
            ).apply {
                setRewardVideoListener(this@RewardedVideoAd)
                // The video plays muted when ad sounds are muted globally.
                if (CAS.settings.mutedAdSounds) playVideoMute(1)
                // The watermark is applied before loading, so it goes with the load call.
                request.applyWatermark(this)
                loadFromBid(request.bidResponse)
            }
        } else {
            setRevenuePrecision(2)
            videoHandler = MBRewardVideoHandler(
                request.contextService.context,
                placementId,
                unitId
            ).apply {
                setRewardVideoListener(this@RewardedVideoAd)
                if (CAS.settings.mutedAdSounds) playVideoMute(1)
                request.applyWatermark(this)
                load()
            }
        }
    }

    // Common
    override fun onVideoLoadSuccess(ids: MBridgeIds?) {
        // Takes the bid handler's creative id when there is one, otherwise the regular handler's;
        // it stays null when neither supplies an id.
        creativeId = bidVideoHandler?.creativeIdWithUnitId ?: videoHandler?.creativeIdWithUnitId
        // The request is cleared after this, so repeated load callbacks reach no one.
        request?.onSuccess(this)
        request = null
    }

    override fun onVideoLoadFail(ids: MBridgeIds?, message: String?) {
        request?.onFailure(toAdError(message))
        request = null
    }

    /**
     * Load completion is reported through onVideoLoadSuccess; this callback does nothing.
     */
    override fun onLoadSuccess(ids: MBridgeIds?) {
    }

    override fun onShowFail(ids: MBridgeIds?, message: String?) {
        callback?.onAdFailedToShow(this, toAdError(message))
    }

    override fun onAdShow(ids: MBridgeIds?) {
        callback?.onAdImpression(this)
    }

    override fun onAdClose(ids: MBridgeIds?, result: RewardInfo) {
        callback?.run {
            // The reward is granted only for a completed view. Dismissal is reported in every
            // case, after any reward.
            if (result.isCompleteView) {
                onUserEarnedReward(this@RewardedVideoAd)
            }
            onAdDismissed(this@RewardedVideoAd)
        }
    }

    override fun onEndcardShow(ids: MBridgeIds?) {
    }

    override fun onVideoAdClicked(ids: MBridgeIds?) {
        callback?.onAdClicked(this)
    }

    override fun onVideoComplete(ids: MBridgeIds?) {
    }

    // Show
    override fun showScreen(activity: Activity, callback: MediationAdCallback) {
        // An exception thrown by the SDK show calls is reported as a show failure, using its
        // message.
        try {
            bidVideoHandler?.run {
                if (isBidReady) {
                    showFromBid()
                    // Returning here skips the NOT_READY report below.
                    return
                }
            }
            videoHandler?.run {
                if (isReady) {
                    show()
                    return
                }
            }
            // Reached when neither handler exists or neither is ready.
            callback.onAdFailedToShow(this, AdError.NOT_READY)
        } catch (e: Throwable) {
            callback.onAdFailedToShow(this, toAdError(e.message))
        }
    }
}
