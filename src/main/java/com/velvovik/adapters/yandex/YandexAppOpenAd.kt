/*
 * Wraps a loaded app open ad as a mediation screen ad and relays its show-time events to the
 * mediation callback held by the base class. showScreen registers this object as the ad's event
 * listener before showing it, so every later event reaches the overrides below. Impressions go to
 * the shared impression tracker rather than to the callback.
 */
package com.velvovik.adapters.yandex

import android.app.Activity
import com.velvovik.mediation.api.MediationAdCallback
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationScreenAd
import com.yandex.mobile.ads.appopenad.AppOpenAd
import com.yandex.mobile.ads.appopenad.AppOpenAdEventListener
import com.yandex.mobile.ads.common.AdError
import com.yandex.mobile.ads.common.ImpressionData

class YandexAppOpenAd(
    private val appOpenAd: AppOpenAd
) : MediationAdBase(), MediationScreenAd, AppOpenAdEventListener {

    override fun showScreen(activity: Activity, callback: MediationAdCallback) {
        appOpenAd.setAdEventListener(this)
        appOpenAd.show(activity)
    }

    override fun onAdShown() {
        callback?.onAdShowed(this)
    }

    override fun onAdFailedToShow(adError: AdError) {
        // The SDK error's description is kept, but its code is replaced by 0 before being handed
        // to the base class.
        onAdFailedToShow(com.cleversolutions.ads.AdError(0, adError.description))
    }

    override fun onAdDismissed() {
        callback?.onAdDismissed(this)
    }

    override fun onAdClicked() {
        callback?.onAdClicked(this)
    }

    override fun onAdImpression(data: ImpressionData?) {
        YandexRequestUtils.trackImpression(this, data)
    }

}
