/*
 * Forwards every mediation ad callback to a weakly held target, so this wrapper does not keep the
 * target alive. Once the target is collected, events are dropped silently and getLogTag returns an
 * empty string.
 */
package com.velvovik.internal.content.wrapper

import com.velvovik.mediation.api.MediationAdCallback
import com.velvovik.mediation.core.MediationAd
import com.cleversolutions.ads.AdError

import java.lang.ref.WeakReference

internal class WeakAdCallback(
    callback: MediationAdCallback
) : WeakReference<MediationAdCallback>(callback), MediationAdCallback {

    /**
     * A null tag and an empty tag from the target both yield an empty string.
     */
    override fun getLogTag(): String {
        return this.get()?.getLogTag()?.takeIf { it.isNotEmpty() } ?: ""
    }

    override fun onAdClicked(ad: MediationAd) {
        this.get()?.onAdClicked(ad)
    }

    override fun onAdDismissed(ad: MediationAd) {
        this.get()?.onAdDismissed(ad)
    }

    override fun onAdFailedToShow(ad: MediationAd, error: AdError) {
        this.get()?.onAdFailedToShow(ad, error)
    }

    override fun onAdImpression(ad: MediationAd) {
        this.get()?.onAdImpression(ad)
    }

    override fun onAdShowed(ad: MediationAd) {
        this.get()?.onAdShowed(ad)
    }

    override fun onUserEarnedReward(ad: MediationAd) {
        this.get()?.onUserEarnedReward(ad)
    }
}
