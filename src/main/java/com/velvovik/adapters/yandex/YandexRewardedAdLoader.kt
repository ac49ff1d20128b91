/*
 * Loads a rewarded ad for one pending mediation request and returns it wrapped in
 * YandexRewardedAd. loadAdUI stores the request and starts the reused SDK loader. The first load
 * callback clears the request and detaches the listener. After that, isLoading reports false, and
 * any further callback finds no request and does nothing.
 */
package com.velvovik.adapters.yandex

import com.velvovik.mediation.core.MediationAdLoaderUI
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationScreenAdRequest
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.rewarded.RewardedAd
import com.yandex.mobile.ads.rewarded.RewardedAdLoadListener
import com.yandex.mobile.ads.rewarded.RewardedAdLoader

class YandexRewardedAdLoader : MediationAdLoaderUI, RewardedAdLoadListener {

    private var rewardedLoader: RewardedAdLoader? = null

    private var screenRequest: MediationScreenAdRequest? = null

    override fun loadAdUI(request: MediationAdUnitRequest) {
        screenRequest = request.forScreenAd()
        // The loader is created on the first load and kept for every later request on this
        // instance.
        val loader = rewardedLoader ?: RewardedAdLoader(request.contextService.context).also {
            rewardedLoader = it
        }
        loader.setAdLoadListener(this)
        loader.loadAd(YandexRequestUtils.buildAdRequestConfiguration(request))
    }

    override fun onAdLoaded(rewarded: RewardedAd) {
        screenRequest?.also {
            screenRequest = null
            rewardedLoader?.setAdLoadListener(null)
            it.onSuccess(YandexRewardedAd(rewarded))
        }
    }

    override fun onAdFailedToLoad(error: AdRequestError) {
        screenRequest?.onFailure(YandexRequestUtils.toAdError(error))
        screenRequest = null
        rewardedLoader?.setAdLoadListener(null)
    }

    /** True while a load request is waiting for its result. */
    fun isLoading(): Boolean = screenRequest != null

}
