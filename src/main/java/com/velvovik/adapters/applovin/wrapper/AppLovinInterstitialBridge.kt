/*
 * Adapts interstitial ads for MAX by sending mediation events to the interstitial listener. A load
 * success registers expiry and reports the ad as loaded with its creative bundle. An impression is
 * reported as displayed, and a dismiss as hidden. Show and reward events are ignored. A load
 * failure clears the listener, while a display failure keeps it.
 */
package com.velvovik.adapters.applovin.wrapper

import android.os.Bundle
import com.applovin.mediation.adapter.MaxAdapterError
import com.applovin.mediation.adapter.listeners.MaxAdapterListener
import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener
import com.velvovik.mediation.core.MediationAd
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.sdk.AdFormat

class AppLovinInterstitialBridge : AdapterBridgeBase(AdFormat.INTERSTITIAL) {

    private var interstitialListener: MaxInterstitialAdapterListener? = null

    override fun setAdapterListener(listener: MaxAdapterListener?) {
        // A listener of any other type is stored as null, so every later event is dropped.
        interstitialListener = listener as? MaxInterstitialAdapterListener
    }

    override fun onAdShowed(ad: MediationAd) {
    }

    override fun onAdClicked(ad: MediationAd) {
        interstitialListener?.onInterstitialAdClicked()
    }

    override fun onAdDismissed(ad: MediationAd) {
        interstitialListener?.onInterstitialAdHidden()
    }

    override fun onUserEarnedReward(ad: MediationAd) {
    }

    override fun onAdImpression(ad: MediationAd) {
        // MAX's "displayed" event fires on the mediation impression, not on onAdShowed, and
        // carries the creative id bundle when one exists.
        interstitialListener?.onInterstitialAdDisplayed(createCreativeBundle(ad))
    }

    override fun onAdLoadSuccess(request: MediationAdUnitRequest, ad: MediationAd) {
        // Expiry is registered before the listener hears of the load, so an expiry can follow only
        // a reported load.
        super.onAdLoadSuccess(request, ad)
        interstitialListener?.onInterstitialAdLoaded(createCreativeBundle(ad))
    }

    override fun notifyLoadFailed(error: MaxAdapterError) {
        interstitialListener?.onInterstitialAdLoadFailed(error)
        // After a failure the listener is dropped, so later events from this ad reach no one.
        interstitialListener = null
    }

    override fun notifyDisplayFailed(error: MaxAdapterError, extraInfo: Bundle?) {
        interstitialListener?.onInterstitialAdDisplayFailed(error, extraInfo)
    }
}
