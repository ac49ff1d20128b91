/*
 * Adapts a loaded Yandex interstitial to the mediation screen-ad interface: showScreen registers
 * this object as the event listener and shows the ad, and each Yandex event is forwarded to the
 * shared callback.
 */
package com.velvovik.adapters.yandex

import android.app.Activity
import com.velvovik.mediation.api.MediationAdCallback
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationScreenAd
import com.yandex.mobile.ads.common.AdError
import com.yandex.mobile.ads.common.ImpressionData
import com.yandex.mobile.ads.interstitial.InterstitialAd
import com.yandex.mobile.ads.interstitial.InterstitialAdEventListener

internal class YandexInterstitialAd(
    private val ad: InterstitialAd
) : MediationAdBase(), MediationScreenAd, InterstitialAdEventListener {

    override fun showScreen(activity: Activity, callback: MediationAdCallback) {
        // The listener is attached only at show time, so events from before showScreen are not
        // received.
        ad.setAdEventListener(this)
        ad.show(activity)
    }

    override fun onAdClicked() {
        callback?.onAdClicked(this)
    }

    override fun onAdImpression(data: ImpressionData?) {
        YandexRequestUtils.trackImpression(this, data)
    }

    /**
     * The Yandex error is reduced to a mediation error with code 0 and the Yandex description.
     */
    override fun onAdFailedToShow(adError: AdError) {
        callback?.onAdFailedToShow(this, com.cleversolutions.ads.AdError(0, adError.description))
    }

    override fun onAdShown() {
        callback?.onAdShowed(this)
    }

    override fun onAdDismissed() {
        callback?.onAdDismissed(this)
    }
}
