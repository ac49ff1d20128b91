/*
 * Adapts a Vungle banner view to the mediation banner interface. loadAdUI creates a
 * VungleBannerView with a size and layout taken from the request, makes this object its listener
 * and loads it with the bid response. onAdLoaded records the creative id and reports success, and
 * load failures go to the stored request. Impressions, clicks and play failures go to the
 * inherited callback. destroy detaches the listener and finishes the view.
 */
package com.velvovik.adapters.vungle

import android.view.View
import com.velvovik.mediation.api.MediationAdCallback
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationAdLoaderUI
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationBannerAd
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.vungle.ads.BannerAdListener
import com.vungle.ads.BaseAd
import com.vungle.ads.VungleAdSize
import com.vungle.ads.VungleBannerView
import com.vungle.ads.VungleError

class VungleBannerAd : MediationAdBase(), BannerAdListener, MediationBannerAd, MediationAdLoaderUI {
    private var bannerAdRequest: MediationBannerAdRequest? = null
    private var bannerView: VungleBannerView? = null

    /**
     * Valid only after loadAdUI; before it, or after destroy, the non-null assertion throws
     * NullPointerException.
     */
    override fun createView(request: MediationBannerAdRequest, callback: MediationAdCallback): View
            = bannerView!!

    override fun destroy() {
        super.destroy()
        bannerView?.let {
            bannerView = null
            // The listener is detached before finishAd, so events raised during teardown do not
            // reach this adapter.
            it.setAdListener(null)
            it.finishAd()
        }
    }

    override fun loadAdUI(request: MediationAdUnitRequest) {
        val bannerRequest = request.forBannerAd()
        bannerAdRequest = bannerRequest
        // Size id 1 is a leaderboard, 2 a medium rectangle
        val adSize = when (bannerRequest.adSizeId) {
            1 -> VungleAdSize.BANNER_LEADERBOARD
            2 -> VungleAdSize.MREC
            else -> VungleAdSize.BANNER
        }
        bannerView = VungleBannerView(request.contextService.context, request.unitId, adSize).apply {
            setAdListener(this@VungleBannerAd)
            // Layout params come from the banner request, so the view is sized for its container
            // before it loads.
            layoutParams = bannerRequest.createAdLayout()
            // The bid response is passed as is and may be null.
            load(request.bidResponse)
        }
    }

    override fun onAdLoaded(baseAd: BaseAd) {
        // Here the creative id comes from Vungle after the load, rather than being generated
        // before it.
        creativeId = baseAd.creativeId
        bannerAdRequest?.onSuccess(this)
        bannerAdRequest = null
    }

    override fun onAdStart(baseAd: BaseAd) {
    }

    override fun onAdImpression(baseAd: BaseAd) {
        callback?.onAdImpression(this)
    }

    override fun onAdClicked(baseAd: BaseAd) {
        callback?.onAdClicked(this)
    }

    override fun onAdLeftApplication(baseAd: BaseAd) {
    }

    override fun onAdEnd(baseAd: BaseAd) {
    }

    override fun onAdFailedToLoad(baseAd: BaseAd, adError: VungleError) {
        // The Vungle error is converted by toAdError, and the request is then cleared so only one
        // result is reported.
        bannerAdRequest?.onFailure(adError.toAdError())
        bannerAdRequest = null
    }

    override fun onAdFailedToPlay(baseAd: BaseAd, adError: VungleError) {
        // Play failures after a successful load go to the show callback rather than to the
        // already-cleared request.
        callback?.onAdFailedToShow(this, adError.toAdError())
    }
}
