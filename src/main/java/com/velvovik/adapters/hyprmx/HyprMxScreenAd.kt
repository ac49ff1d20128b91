/*
 * Adapts a HyprMX full-screen placement to the mediation screen-ad interface. Loading starts as
 * soon as the object is constructed, using the request's bid response when one is present, and
 * onAdLoaded answers that request once. After a successful load the object listens for placement
 * expiry, which marks the ad expired and notifies the expiry callback; destroy removes that
 * listener. showScreen shows the ad only when the placement reports one available, and the start,
 * impression, reward, close and display-error events are relayed to the mediation callback.
 */
package com.velvovik.adapters.hyprmx

import android.app.Activity
import com.velvovik.mediation.api.MediationAdCallback
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationAdLoader
import com.velvovik.mediation.core.MediationScreenAd
import com.velvovik.mediation.core.MediationScreenAdRequest
import com.cleversolutions.ads.AdError
import com.hyprmx.android.sdk.core.HyprMXErrors
import com.hyprmx.android.sdk.placement.HyprMXLoadAdListener
import com.hyprmx.android.sdk.placement.HyprMXPlacementExpiryListener
import com.hyprmx.android.sdk.placement.HyprMXRewardedShowListener
import com.hyprmx.android.sdk.placement.HyprMXShowListener
import com.hyprmx.android.sdk.placement.Placement

class HyprMxScreenAd(
    private val placement: Placement,
    request: MediationScreenAdRequest
) : MediationAdBase(), MediationScreenAd, MediationAdLoader, HyprMXLoadAdListener,
    HyprMXShowListener, HyprMXRewardedShowListener, HyprMXPlacementExpiryListener {

    /**
     * Held only until the load result arrives, then set to null so that a repeated result is
     * ignored.
     */
    private var request: MediationScreenAdRequest?

    init {
        this.request = request
        val bidResponse = request.bidResponse
        if (bidResponse != null) {
            placement.loadAd(bidResponse, this)
        } else {
            placement.loadAd(this)
        }
    }

    override fun destroy() {
        super.destroy()
        placement.setPlacementExpiryListener(null)
    }

    override fun showScreen(activity: Activity, callback: MediationAdCallback) {
        if (placement.isAdAvailable) {
            placement.showAd(this)
        } else {
            callback.onAdFailedToShow(this, AdError.NOT_READY)
        }
    }

    override fun onAdLoaded(wasSuccessful: Boolean) {
        val request = request ?: return
        this.request = null
        if (wasSuccessful) {
            // Expiry is watched only once an ad has actually loaded.
            placement.setPlacementExpiryListener(this)
            request.onSuccess(this)
        } else {
            request.onFailure(AdError.NO_FILL)
        }
    }

    override fun onAdExpired(placement: Placement) {
        setAdExpired()
        expiresCallback?.onAdExpired(this)
    }

    override fun onAdClosed(placement: Placement, wasFullyWatched: Boolean) {
        callback?.onAdDismissed(this)
    }

    override fun onAdImpression(placement: Placement) {
        callback?.onAdImpression(this)
    }

    override fun onAdStarted(placement: Placement) {
        callback?.onAdShowed(this)
    }

    override fun onAdRewarded(placement: Placement, rewardName: String, rewardAmount: Int) {
        callback?.onUserEarnedReward(this)
    }

    override fun onAdDisplayError(placement: Placement, hyprMXError: HyprMXErrors) {
        // The HyprMX error's text is carried as the message.
        callback?.onAdFailedToShow(this, AdError(0, hyprMXError.toString()))
    }
}
