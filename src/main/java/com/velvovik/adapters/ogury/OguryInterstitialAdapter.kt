/*
 * Adapts an Ogury interstitial to the mediation full-screen ad contract. Construction registers
 * itself as listener, then either reports success at once when the ad already says it is loaded,
 * or starts a load from the bid response. A later load result is delivered to the pending request,
 * which is then cleared. showScreen shows only a loaded ad. Clicks, impressions, closing and show
 * errors go through the inherited callback.
 */
package com.velvovik.adapters.ogury

import android.app.Activity

import com.velvovik.mediation.api.MediationAdCallback
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationAdLoader
import com.velvovik.mediation.core.MediationInterstitialAdRequest
import com.velvovik.mediation.core.MediationScreenAd
import com.cleversolutions.ads.AdError
import com.ogury.ad.OguryAdError
import com.ogury.ad.OguryInterstitialAd
import com.ogury.ad.OguryInterstitialAdListener

internal class OguryInterstitialAdapter(request: MediationInterstitialAdRequest) : MediationAdBase(),
    OguryInterstitialAdListener, MediationScreenAd, MediationAdLoader {

    private val interstitialAd: OguryInterstitialAd = OguryInterstitialAd(
        request.contextService.context,
        request.unitId
    )
    private var pendingRequest: MediationInterstitialAdRequest? = null

    init {
        pendingRequest = request
        interstitialAd.listener = this
        // When the ad is already loaded, success is reported during construction and no load is
        // started.
        if (interstitialAd.isLoaded) {
            request.onSuccess(this)
        } else {
            interstitialAd.load(request.bidResponse)
        }
    }

    override fun showScreen(activity: Activity, callback: MediationAdCallback) {
        if (interstitialAd.isLoaded) {
            interstitialAd.show()
            // Showing is reported as soon as show() returns, not from an Ogury callback.
            callback.onAdShowed(this)
        } else {
            // An ad that is not loaded is never shown, and the caller gets NOT_READY instead.
            callback.onAdFailedToShow(this, AdError.NOT_READY)
        }
    }

    override fun onAdClicked(ad: OguryInterstitialAd) {
        callback?.onAdClicked(this)
    }

    override fun onAdError(ad: OguryInterstitialAd, error: OguryAdError) {
        // Show errors go to the callback; any other error type counts as a load failure and is
        // sent to the pending request at most once.
        if (error.type == OguryAdError.Type.SHOW_ERROR) {
            callback?.onAdFailedToShow(this, error.toAdError())
        } else {
            pendingRequest?.onFailure(error.toAdError())
            pendingRequest = null
        }
    }

    /**
     * Closing the interstitial is reported as the ad being dismissed.
     */
    override fun onAdClosed(ad: OguryInterstitialAd) {
        callback?.onAdDismissed(this)
    }

    override fun onAdImpression(ad: OguryInterstitialAd) {
        callback?.onAdImpression(this)
    }

    override fun onAdLoaded(ad: OguryInterstitialAd) {
        pendingRequest?.onSuccess(this)
        pendingRequest = null
    }
}
