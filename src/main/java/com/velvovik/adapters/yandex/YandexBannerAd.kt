/*
 * Serves a Yandex banner through mediation: loadAdUI creates and configures a BannerAdView, stores
 * it with the pending request and starts loading, the load callbacks answer that request once, and
 * createView later hands the same view to the host with fresh layout params. Impressions and
 * clicks go to the shared callback, and destroy releases the view.
 */
package com.velvovik.adapters.yandex

import android.view.View
import com.velvovik.mediation.api.MediationAdCallback
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationAdLoaderUI
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationBannerAd
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.cleversolutions.ads.AdError
import com.yandex.mobile.ads.banner.BannerAdEventListener
import com.yandex.mobile.ads.banner.BannerAdView
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.ImpressionData

class YandexBannerAd : MediationAdBase(),
    MediationBannerAd, MediationAdLoaderUI, BannerAdEventListener {

    private var bannerView: BannerAdView? = null
    private var pendingRequest: MediationBannerAdRequest? = null


    override fun createView(
        request: MediationBannerAdRequest,
        callback: MediationAdCallback
    ): View {
        // Requires a loadAdUI call first; before that, or after destroy, bannerView is null and
        // this throws.
        val view = bannerView!!
        view.layoutParams = request.createAdaptiveAdLayout()
        return view
    }

    override fun destroy() {
        super.destroy()

        // The field is cleared and the listener removed before destroying the view, so no late
        // event reaches this object.
        bannerView?.let {
            bannerView = null
            it.setBannerAdEventListener(null)
            it.destroy()
        }
    }

    override fun loadAdUI(request: MediationAdUnitRequest) {
        val bannerRequest = request.forBannerAd()

        val view = BannerAdView(request.contextService.context)
        // The view is set visible and read back; if the value does not hold, the request fails
        // with code 2 and nothing is stored.
        view.visibility = View.VISIBLE
        if (view.visibility != View.VISIBLE) {
            request.onFailure(AdError(2, "Ad blocked by OS"))
            return
        }
        pendingRequest = bannerRequest
        bannerView = view

        view.setAdUnitId(bannerRequest.unitId)
        view.setAdSize(YandexRequestUtils.toBannerAdSize(bannerRequest))
        view.setBannerAdEventListener(this)
        view.layoutParams = bannerRequest.createAdaptiveAdLayout()

        view.loadAd(YandexRequestUtils.buildBannerAdRequest(bannerRequest))
    }

    override fun onAdLoaded() {
        // The request is answered once and then dropped, so repeated load events are ignored.
        pendingRequest?.onSuccess(this)
        pendingRequest = null
    }

    override fun onAdFailedToLoad(error: AdRequestError) {
        pendingRequest?.onFailure(YandexRequestUtils.toAdError(error))
        pendingRequest = null
    }


    override fun onImpression(data: ImpressionData?) {
        YandexRequestUtils.trackImpression(this, data)
    }

    override fun onAdClicked() {
        callback?.onAdClicked(this)
    }

    override fun onLeftApplication() {}

    override fun onReturnedToApplication() {}

}
