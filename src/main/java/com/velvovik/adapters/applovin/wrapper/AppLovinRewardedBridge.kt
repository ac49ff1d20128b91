/*
 * Forwards the mediation core's rewarded ad events to an AppLovin MAX rewarded adapter listener.
 * An earned reward is not passed on at once. A flag records it, and the reward is reported at
 * dismissal just before the hidden event, so the listener sees onUserRewarded and then
 * onRewardedAdHidden.
 */
package com.velvovik.adapters.applovin.wrapper

import android.os.Bundle
import com.applovin.impl.mediation.MaxRewardImpl
import com.applovin.mediation.adapter.MaxAdapterError
import com.applovin.mediation.adapter.listeners.MaxAdapterListener
import com.applovin.mediation.adapter.listeners.MaxRewardedAdapterListener
import com.velvovik.mediation.core.MediationAd
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.sdk.AdFormat

internal class AppLovinRewardedBridge : AdapterBridgeBase(AdFormat.REWARDED) {

    private var rewardedListener: MaxRewardedAdapterListener? = null
    /**
     * Set by onUserEarnedReward and reset by each successful load, so a reward from one showing
     * never carries into the next.
     */
    private var rewardGranted = false

    override fun onAdLoadSuccess(request: MediationAdUnitRequest, ad: MediationAd) {
        super.onAdLoadSuccess(request, ad)
        rewardGranted = false
        rewardedListener?.onRewardedAdLoaded(createCreativeBundle(ad))
    }

    override fun setAdapterListener(listener: MaxAdapterListener?) {
        rewardedListener = listener as? MaxRewardedAdapterListener
    }

    override fun notifyLoadFailed(error: MaxAdapterError) {
        rewardedListener?.onRewardedAdLoadFailed(error)
        // Dropped after a load failure, so later events go nowhere.
        rewardedListener = null
    }

    override fun onAdImpression(ad: MediationAd) {
        rewardedListener?.onRewardedAdDisplayed(createCreativeBundle(ad))
    }

    override fun onAdClicked(ad: MediationAd) {
        rewardedListener?.onRewardedAdClicked()
    }

    override fun onUserEarnedReward(ad: MediationAd) {
        rewardGranted = true
    }

    override fun onAdShowed(ad: MediationAd) {
        // Not sent
    }

    override fun notifyDisplayFailed(error: MaxAdapterError, bundle: Bundle?) {
        rewardedListener?.onRewardedAdDisplayFailed(error, bundle)
    }

    override fun onAdDismissed(ad: MediationAd) {
        // Only a showing that earned the reward gets the default reward before the hide callback.
        if (rewardGranted) {
            rewardedListener?.onUserRewarded(MaxRewardImpl.createDefault())
        }
        rewardedListener?.onRewardedAdHidden()
    }
}
