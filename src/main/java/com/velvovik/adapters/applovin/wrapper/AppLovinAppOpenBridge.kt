/*
 * Forwards the mediation core's app-open ad events to an AppLovin MAX app-open adapter listener.
 * Load success, load failure, impression, click, display failure and dismissal each become the
 * matching listener call. The listener is set through setAdapterListener and is held until a load
 * failure clears it. Every forward uses a safe call, so an event that arrives when there is no
 * listener is dropped.
 */
package com.velvovik.adapters.applovin.wrapper

import android.os.Bundle
import com.applovin.mediation.adapter.MaxAdapterError
import com.applovin.mediation.adapter.listeners.MaxAdapterListener
import com.applovin.mediation.adapter.listeners.MaxAppOpenAdapterListener
import com.velvovik.mediation.core.MediationAd
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.sdk.AdFormat

internal class AppLovinAppOpenBridge : AdapterBridgeBase(AdFormat.APP_OPEN) {

    private var appOpenListener: MaxAppOpenAdapterListener? = null

    override fun onAdLoadSuccess(request: MediationAdUnitRequest, ad: MediationAd) {
        super.onAdLoadSuccess(request, ad)
        appOpenListener?.onAppOpenAdLoaded(createCreativeBundle(ad))
    }

    override fun setAdapterListener(listener: MaxAdapterListener?) {
        // A listener that is not a MaxAppOpenAdapterListener becomes null here, which silences
        // every later forward.
        appOpenListener = listener as? MaxAppOpenAdapterListener
    }

    override fun notifyLoadFailed(error: MaxAdapterError) {
        appOpenListener?.onAppOpenAdLoadFailed(error)
        // Cleared after reporting, so events arriving after a failed load reach no listener.
        appOpenListener = null
    }

    override fun onAdImpression(ad: MediationAd) {
        appOpenListener?.onAppOpenAdDisplayed(createCreativeBundle(ad))
    }

    override fun onAdClicked(ad: MediationAd) {
        appOpenListener?.onAppOpenAdClicked()
    }

    override fun onAdShowed(ad: MediationAd) {
        // Not sended
    }

    override fun notifyDisplayFailed(error: MaxAdapterError, bundle: Bundle?) {
        appOpenListener?.onAppOpenAdDisplayFailed(
            error,
            bundle
        )
    }

    override fun onAdDismissed(ad: MediationAd) {
        appOpenListener?.onAppOpenAdHidden()
    }

    override fun onUserEarnedReward(ad: MediationAd) {
        // App open ads have no reward
    }
}
