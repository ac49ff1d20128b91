/*
 * Loads a Yandex app-open ad for one mediation request at a time: loadAdUI stores the request,
 * reuses one SDK loader and starts the load with itself as listener, and the load callbacks settle
 * the stored request once, clear it and detach the listener.
 */
package com.velvovik.adapters.yandex

import android.content.res.Configuration
import com.velvovik.mediation.core.MediationAdLoaderUI
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationScreenAdRequest
import com.cleversolutions.ads.AdError
import com.yandex.mobile.ads.appopenad.AppOpenAd
import com.yandex.mobile.ads.appopenad.AppOpenAdLoadListener
import com.yandex.mobile.ads.appopenad.AppOpenAdLoader
import com.yandex.mobile.ads.common.AdRequestError

internal class YandexAppOpenAdLoader : MediationAdLoaderUI, AppOpenAdLoadListener {

    private var loader: AppOpenAdLoader? = null
    private var pendingRequest: MediationScreenAdRequest? = null

    override fun loadAdUI(request: MediationAdUnitRequest) {
        val orientation = request.contextService.context.resources.configuration.orientation
        // Non-portrait orientations fail at once, before any request is stored or the SDK is
        // called.
        if (orientation != Configuration.ORIENTATION_PORTRAIT) {
            request.onFailure(
                AdError(
                    0,
                    "Yandex Ads support Portrait orientation only"
                )
            )
            return
        }

        pendingRequest = request.forScreenAd()

        // The loader is created on the first call and reused afterwards.
        if (loader == null) loader = AppOpenAdLoader(request.contextService.context)

        val appOpenLoader = loader!!

        appOpenLoader.setAdLoadListener(this)

        appOpenLoader.loadAd(YandexRequestUtils.buildAdRequestConfiguration(request))
    }

    override fun onAdLoaded(appOpenAd: AppOpenAd) {
        // A result with no stored request is ignored, so a request is answered at most once.
        val request = pendingRequest ?: return
        pendingRequest = null
        loader?.setAdLoadListener(null)

        request.onSuccess(YandexAppOpenAd(appOpenAd))
    }

    override fun onAdFailedToLoad(error: AdRequestError) {
        pendingRequest?.onFailure(YandexRequestUtils.toAdError(error))
        pendingRequest = null
        loader?.setAdLoadListener(null)
    }

    fun hasPendingRequest(): Boolean = pendingRequest != null
}
