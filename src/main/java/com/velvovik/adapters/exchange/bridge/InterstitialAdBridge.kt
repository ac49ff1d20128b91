/*
 * Renders a won bid as a fullscreen ad through an InterstitialView and maps the view's listener
 * events to mediation callbacks. loadAdUI stores the screen request, registers this as the view's
 * listener and starts the load. onLoaded or onError then reports to that request once and clears
 * it. After showScreen, impression, click and close events go to the ad callback, and a reward is
 * reported on close when the config asks for it.
 */
package com.velvovik.adapters.exchange.bridge

import android.app.Activity
import com.velvovik.adapters.exchange.api.exceptions.ExchangeException
import com.velvovik.adapters.exchange.api.rendering.InterstitialView
import com.velvovik.adapters.exchange.configuration.AdConfig
import com.velvovik.adapters.exchange.rendering.bidding.data.bid.BidResponse
import com.velvovik.adapters.exchange.rendering.bidding.interfaces.InterstitialListener
import com.velvovik.adapters.exchange.rendering.models.ScreenEvent
import com.velvovik.adapters.exchange.api.data.AdType
import com.velvovik.mediation.api.MediationAdCallback
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationAdLoaderUI
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationScreenAd
import com.velvovik.mediation.core.MediationScreenAdRequest

internal class InterstitialAdBridge(
    id: String,
    private val view: InterstitialView,
    private val bidResponse: BidResponse,
    private val bidConfig: AdConfig
) : MediationAdBase(8, id), MediationScreenAd, MediationAdLoaderUI, InterstitialListener {

    /**
     * This is non-null only from loadAdUI until the first onLoaded or onError.
     */
    private var screenRequest: MediationScreenAdRequest? = null

    override fun onPreload(interstitialView: InterstitialView?) {
    }

    override fun onLoaded(interstitialView: InterstitialView?, event: ScreenEvent?) {
        screenRequest?.onSuccess(this)
        screenRequest = null
    }

    override fun onError(interstitialView: InterstitialView?, exception: ExchangeException) {
        BridgeUtils.reportError(exception, bidResponse)
        screenRequest?.onFailure(BridgeUtils.toAdError(exception.message))
        screenRequest = null
    }

    override fun onImpression(interstitialView: InterstitialView?) {
        callback?.onAdImpression(this)
    }

    override fun onClick(interstitialView: InterstitialView?) {
        callback?.onAdClicked(this)
    }

    override fun onHide(interstitialView: InterstitialView?) {
    }

    override fun onClosed(interstitialView: InterstitialView?) {
        // The reward is reported before the dismissal. Nothing is sent when no callback is set.
        callback?.let {
            if (bidConfig.shouldReward()) it.onUserEarnedReward(this)
            it.onAdDismissed(this)
        }
    }

    override fun destroy() {
        super.destroy()
        view.destroy()
    }

    override fun loadAdUI(request: MediationAdUnitRequest) {
        screenRequest = request.forScreenAd()
        // The listener is registered before loadAd so that the load events reach this bridge.
        view.setInterstitialViewListener(this)
        view.setPubBackGroundOpacity(1.0f)
        // The response's request parameters are applied to the config again. The ad type then
        // follows the bid: VAST for video, INTERSTITIAL otherwise.
        bidResponse.requestParams()?.apply {
            applyTo(bidConfig)
        }
        bidConfig.setAdType(if (bidResponse.isVideo()) AdType.VAST else AdType.INTERSTITIAL)
        view.loadAd(bidConfig, bidResponse)
    }

    override fun showScreen(activity: Activity, callback: MediationAdCallback) {
        // isVideo picks the show path, matching the ad type chosen in loadAdUI.
        if (bidResponse.isVideo()) {
            view.showVideo(activity)
        } else {
            view.showInterstitial(activity)
        }
    }

}
