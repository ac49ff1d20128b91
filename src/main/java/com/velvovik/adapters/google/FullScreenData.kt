package com.velvovik.adapters.google

import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationScreenAd
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.OnPaidEventListener

/**
 * Base of the loaded interstitial, rewarded and app open ads: passes the events of the shown ad to
 * the engine. As with the loaders of BaseAdLoader, the impression is reported by the paid event,
 * after the revenue it brings is applied.
 */
internal abstract class FullScreenData(unitId: String) : MediationAdBase(0, unitId),
    MediationScreenAd, OnPaidEventListener {

    /** Given to the ad when it is shown, so events come only from that showing. */
    protected val contentCallback = object : FullScreenContentCallback() {
        override fun onAdShowedFullScreenContent() {
            callback?.onAdShowed(this@FullScreenData)
        }

        override fun onAdFailedToShowFullScreenContent(error: AdError) {
            // The SDK error becomes code 0 and keeps only its message.
            onAdFailedToShow(com.cleversolutions.ads.AdError(0, error.message))
        }

        override fun onAdClicked() {
            callback?.onAdClicked(this@FullScreenData)
        }

        override fun onAdDismissedFullScreenContent() {
            callback?.onAdDismissed(this@FullScreenData)
        }
    }

    final override fun onPaidEvent(value: AdValue) {
        applyPaidEventInfo(value)
        callback?.onAdImpression(this)
    }
}
