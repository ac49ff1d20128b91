/*
 * Loads an interstitial through the SDK loader for one pending mediation request at a time and
 * hands it back wrapped in YandexInterstitialAd. The pending request field is the shared state:
 * loadAdUI sets it, and whichever load callback fires first clears it and detaches the listener.
 * After that, isLoading reports false and later callbacks are ignored.
 */
package com.velvovik.adapters.yandex

import com.velvovik.mediation.core.MediationAdLoaderUI
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationScreenAdRequest
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.interstitial.InterstitialAd
import com.yandex.mobile.ads.interstitial.InterstitialAdLoadListener
import com.yandex.mobile.ads.interstitial.InterstitialAdLoader

class YandexInterstitialLoader : MediationAdLoaderUI, InterstitialAdLoadListener {

    private var interstitialLoader: InterstitialAdLoader? = null

    private var screenRequest: MediationScreenAdRequest? = null

    override fun loadAdUI(request: MediationAdUnitRequest) {
        screenRequest = request.forScreenAd()

        // The SDK loader is created on the first call and reused for later requests on this
        // instance.
        val loader = interstitialLoader ?: InterstitialAdLoader(
            request.contextService.context
        ).also {
            interstitialLoader = it
        }
        loader.setAdLoadListener(this)
        loader.loadAd(YandexRequestUtils.buildAdRequestConfiguration(request))
    }

    override fun onAdLoaded(interstitialAd: InterstitialAd) {
        screenRequest?.also {
            // The request is cleared before onSuccess, so it is answered only once and isLoading
            // already reports false inside the success handler.
            screenRequest = null
            interstitialLoader?.setAdLoadListener(null)
            it.onSuccess(YandexInterstitialAd(interstitialAd))
        }
    }

    override fun onAdFailedToLoad(error: AdRequestError) {
        screenRequest?.onFailure(YandexRequestUtils.toAdError(error))
        screenRequest = null
        interstitialLoader?.setAdLoadListener(null)
    }

    /** True while a load request is waiting for its result. */
    fun isLoading(): Boolean = screenRequest != null
}
