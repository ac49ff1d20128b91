/*
 * Loads a banner or MREC through a request builder and turns the SDK's result into mediation
 * events. requestAd moves to the main thread, where onRequestMainThread builds and loads the
 * request with this agent as callback. onFinished then creates the view, stores it for getView and
 * reports the load, or reports a failure. disposeAd drops the stored view, so getView returns null
 * until the next successful load.
 */
package com.velvovik.adapters.startio

import android.view.View
import com.velvovik.mediation.MediationBannerAgent
import com.startapp.sdk.ads.banner.BannerCreator
import com.startapp.sdk.ads.banner.BannerFormat
import com.startapp.sdk.ads.banner.BannerListener
import com.startapp.sdk.ads.banner.BannerRequest
import com.startapp.sdk.ads.banner.bannerstandard.BannerStandard

class StartAppBannerAgent(tag: String) : MediationBannerAgent(tag),
    BannerListener, BannerRequest.Callback {

    init {
        setWaitForPayments(true)
    }

    private var bannerView: BannerStandard? = null

    override fun disposeAd() {
        super.disposeAd()
        bannerView = null
    }

    override fun requestAd() {
        requestMainThread()
    }

    override fun onRequestMainThread() {
        val size = size
        BannerRequest(contextService.context)
            .setAdFormat(if (sizeId == 2) BannerFormat.MREC else BannerFormat.BANNER)
            .setAdSize(size.width, size.height)
            .setAdPreferences(createPreferences())
            .load(this)
    }

    override fun getView(): BannerStandard? {
        return bannerView
    }

    override fun onClick(banner: View?) {
        onAdClicked()
    }

    override fun onImpression(banner: View?) {
        onAdRevenuePaid()
    }

    override fun onFailedToReceiveAd(banner: View?) {
    }

    override fun onReceiveAd(banner: View?) {
    }

    override fun onFinished(bannerCreator: BannerCreator?, error: String?) {
        if (bannerCreator != null) {
            // The created view gets this agent as its listener, so its clicks and impressions
            // arrive in onClick and onImpression.
            val banner = bannerCreator.create(contextService.context, this) as BannerStandard
            banner.layoutParams = createAdaptiveLayout()
            bannerView = banner
            onAdLoaded()
        } else {
            clearAutoLoadLimits()
            val adError = error.toAdError(false)
            onAdFailedToLoad(adError.message, adError.code)
        }
    }
}
