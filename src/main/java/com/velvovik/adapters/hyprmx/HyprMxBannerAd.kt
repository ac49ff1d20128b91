/*
 * Wraps a HyprMX banner view as a mediation banner ad. loadAdUI builds the view with a size taken
 * from the request's size id, registers this object as its banner listener and starts a load,
 * using the bid response when there is one. The SDK reports back through onAdLoaded, which answers
 * the stored request once. createView returns the view built earlier, so loadAdUI must run first.
 * Impression and click events go to the mediation callback, and destroy detaches and releases the
 * view.
 */
package com.velvovik.adapters.hyprmx

import android.view.View
import com.velvovik.mediation.api.MediationAdCallback
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationAdLoaderUI
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationBannerAd
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.cleversolutions.ads.AdError
import com.hyprmx.android.sdk.banner.HyprMXBannerListener
import com.hyprmx.android.sdk.banner.HyprMXBannerSize
import com.hyprmx.android.sdk.banner.HyprMXBannerView
import com.hyprmx.android.sdk.placement.HyprMXLoadAdListener

class HyprMxBannerAd : MediationAdBase(),
    MediationBannerAd, HyprMXBannerListener, MediationAdLoaderUI, HyprMXLoadAdListener {

    /**
     * Set by loadAdUI and cleared by destroy; createView throws if it is still null when called.
     */
    private var bannerView: HyprMXBannerView? = null
    private var bannerRequest: MediationBannerAdRequest? = null

    override fun createView(request: MediationBannerAdRequest, callback: MediationAdCallback): View {
        return bannerView!!
    }

    override fun loadAdUI(request: MediationAdUnitRequest) {
        val bannerRequest = request.forBannerAd()
        this.bannerRequest = bannerRequest
        // Size id 1 is leaderboard, 2 is medium rectangle, anything else is a standard banner
        val size = when (bannerRequest.adSizeId) {
            1 -> HyprMXBannerSize.HyprMXAdSizeLeaderboard
            2 -> HyprMXBannerSize.HyprMXAdSizeMediumRectangle
            else -> HyprMXBannerSize.HyprMXAdSizeBanner
        }
        val banner = HyprMXBannerView(
            request.contextService.context, null,
            request.unitId, size
        )
        banner.setListener(this)
        banner.layoutParams = bannerRequest.createAdLayout()
        bannerView = banner

        // A bid response selects the SDK load that takes it; without one the plain load is used.
        val bidResponse = request.bidResponse
        if (bidResponse != null) {
            banner.loadAd(bidResponse, this)
        } else {
            banner.loadAd(this)
        }
    }

    override fun destroy() {
        super.destroy()
        // The field is cleared before teardown, so a repeated destroy finds null and does nothing.
        bannerView?.let {
            bannerView = null
            it.setListener(null)
            it.destroy()
        }
    }

    override fun onAdLoaded(wasSuccessful: Boolean) {
        // The request is dropped after the first result, so any later onAdLoaded returns early and
        // the request is answered at most once.
        val request = bannerRequest ?: return
        this.bannerRequest = null
        if (wasSuccessful) {
            request.onSuccess(this)
        } else {
            request.onFailure(AdError.NO_FILL)
        }
    }

    override fun onAdOpened(view: HyprMXBannerView) {
    }

    override fun onAdClosed(view: HyprMXBannerView) {
    }

    override fun onAdLeftApplication(view: HyprMXBannerView) {
    }

    /**
     * When no callback is set, the event is dropped.
     */
    override fun onAdImpression(view: HyprMXBannerView) {
        callback?.onAdImpression(this)
    }

    override fun onAdClicked(view: HyprMXBannerView) {
        callback?.onAdClicked(this)
    }
}
