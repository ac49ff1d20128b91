/*
 * Wraps Mintegral's new interstitial handlers as a mediation screen ad, choosing at load time
 * between a bid handler, when the request carries a bid response, and a regular handler. A single
 * load sets only one of the two handler fields. Both the load result and later show events come
 * back through the NewInterstitialListener methods implemented here. The load request is stored
 * until onResourceLoadSuccess or onResourceLoadFail resolves it once, and showScreen afterwards
 * plays whichever handler reports ready.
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
import com.mbridge.msdk.newinterstitial.out.MBBidNewInterstitialHandler
import com.mbridge.msdk.newinterstitial.out.MBNewInterstitialHandler
import com.mbridge.msdk.newinterstitial.out.NewInterstitialListener
import com.mbridge.msdk.out.MBridgeIds
import com.mbridge.msdk.out.RewardInfo

internal class MintegralInterstitialAd(
    unitId: String,
    private val placementId: String?
) : MediationAdBase(23, unitId), MediationScreenAd, MediationAdLoaderWork,
    NewInterstitialListener {

    private var interstitialHandler: MBNewInterstitialHandler? = null
    private var bidInterstitialHandler: MBBidNewInterstitialHandler? = null
    private var screenRequest: MediationScreenAdRequest? = null

    override fun loadAd(request: MediationAdUnitRequest) {
        screenRequest = request.forScreenAd()
        setCostPerMille(request.floor)

        // Both branches configure the handler the same way (listener, mute when the global CAS
        // settings ask for muted sounds, watermark). They differ only in the handler class, the
        // load call and the revenue precision passed to the base: 1 for bids, 2 otherwise.
        if (request.bidResponse != null) {
            setRevenuePrecision(1)
            val bidInterstitialHandler = MBBidNewInterstitialHandler(
                request.contextService.context, placementId, unitId
            )
            bidInterstitialHandler.setInterstitialVideoListener(this)
            if (CAS.settings.mutedAdSounds) bidInterstitialHandler.playVideoMute(1)
            request.applyWatermark(bidInterstitialHandler)
            bidInterstitialHandler.loadFromBid(request.bidResponse)
            this.bidInterstitialHandler = bidInterstitialHandler
        } else {
            setRevenuePrecision(2)
            val interstitialHandler = MBNewInterstitialHandler(
                request.contextService.context, placementId, unitId
            )
            interstitialHandler.setInterstitialVideoListener(this)
            if (CAS.settings.mutedAdSounds) interstitialHandler.playVideoMute(1)
            request.applyWatermark(interstitialHandler)
            interstitialHandler.load()
            this.interstitialHandler = interstitialHandler
        }
    }

    /**
     * Show failures reported by the SDK go to the base callback, not to the load request, which is
     * already resolved by then.
     */
    override fun onShowFail(ids: MBridgeIds?, message: String?) {
        callback?.onAdFailedToShow(this, message.toAdError())
    }

    override fun onResourceLoadFail(ids: MBridgeIds?, message: String?) {
        screenRequest?.onFailure(message.toAdError())
        screenRequest = null
    }

    override fun onResourceLoadSuccess(ids: MBridgeIds?) {
        // After a single load only one handler is non-null, so the elvis picks the one that
        // produced this ad.
        val creativeId = bidInterstitialHandler?.creativeIdWithUnitId
            ?: interstitialHandler?.creativeIdWithUnitId
        setCreativeId(creativeId)
        screenRequest?.onSuccess(this)
        screenRequest = null
    }

    override fun onAdClose(ids: MBridgeIds?, info: RewardInfo?) {
        callback?.onAdDismissed(this)
    }

    override fun onAdShow(ids: MBridgeIds?) {
        callback?.onAdImpression(this)
    }

    override fun onAdClicked(ids: MBridgeIds?) {
        callback?.onAdClicked(this)
    }

    /**
     * The bid handler is tried first, then the regular one; if neither reports ready, the caller's
     * callback gets NOT_READY. Any exception thrown by the SDK during the readiness check or show
     * is caught and reported as a show failure carrying its message.
     */
    override fun showScreen(activity: Activity, callback: MediationAdCallback) {
        try {
            val bidInterstitialHandler = bidInterstitialHandler
            if (bidInterstitialHandler?.isBidReady == true) {
                bidInterstitialHandler.showFromBid()
                return
            }

            val interstitialAd = interstitialHandler
            if (interstitialAd?.isReady == true) {
                interstitialAd.show()
                return
            }

            callback.onAdFailedToShow(this, AdError.NOT_READY)
        } catch (e: Throwable) {
            callback.onAdFailedToShow(this, e.message.toAdError())
        }
    }

    override fun onEndcardShow(ids: MBridgeIds?) {
    }

    override fun onVideoComplete(ids: MBridgeIds?) {
    }

    override fun onLoadCampaignSuccess(ids: MBridgeIds?) {
    }

    override fun onAdCloseWithNIReward(ids: MBridgeIds?, info: RewardInfo?) {
    }

    /**
     * Drops both handler references after the base cleanup, so a later showScreen falls through to
     * NOT_READY.
     */
    override fun destroy() {
        super.destroy()
        interstitialHandler = null
        bidInterstitialHandler = null
    }
}
