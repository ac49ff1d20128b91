/*
 * Loads one MAX native ad in two steps. loadAd records the request and builds and configures a
 * MaxNativeAdLoaderImpl, and loadAdUI then starts the load. The loader's listener callbacks come
 * back to this object. A successful load wraps the ad in AppLovinNativeAdContent, which then
 * receives impression, click and expiry events. A failure goes to the pending request or, once
 * that has been cleared, to the content as a show failure.
 */
package com.velvovik.adapters.applovin.core

import com.applovin.impl.mediation.ads.MaxNativeAdLoaderImpl
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdRevenueListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.nativeAds.MaxNativeAdListener
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.velvovik.adapters.applovin.AppLovinUtils
import com.velvovik.adapters.applovin.wrapper.NativeAdWrapper
import com.velvovik.mediation.core.MediationAdLoaderUI
import com.velvovik.mediation.core.MediationAdLoaderWork
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationNativeAdRequest
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.android.CAS

internal class AppLovinNativeAdLoader(
    private val maUnitId: String
) : MaxNativeAdListener(), MaxAdRevenueListener, MediationAdLoaderWork, MediationAdLoaderUI {

    /**
     * Non-null only between loadAd and the first load result, so a second result is never reported
     * to the same request.
     */
    private var adRequest: MediationNativeAdRequest? = null
    private var adLoader: MaxNativeAdLoaderImpl? = null
    private var content: AppLovinNativeAdContent? = null

    override fun loadAd(request: MediationAdUnitRequest) {
        adRequest = request.forNativeAd()

        // Drops any pending loader entry for the same unit id before a new loader is built.
        MaxAdRegistry.getPendingLoaders().remove(maUnitId)

        val loader = MaxNativeAdLoaderImpl(maUnitId, MaxAdRegistry.sdkImpl)
        loader.setRevenueListener(this)
        loader.setNativeAdListener(this)
        CAS.targetingOptions.contentUrl?.let { url ->
            loader.setExtraParameter("content_url", url)
        }
        // Placement and mute settings are applied only when the request itself is a
        // MediationNativeAdRequest.
        if (request is MediationNativeAdRequest) {
            loader.setLocalExtraParameter(
                "admob_ad_choices_placement",
                request.adChoicesPlacement
            )
            loader.setLocalExtraParameter(
                "cas_mute",
                request.isStartVideoMuted
            )
        }
        adLoader = loader
    }

    override fun loadAdUI(request: MediationAdUnitRequest) {
        // Does nothing if loadAd has not yet created the loader.
        adLoader?.loadAd(null)
    }

    override fun onAdRevenuePaid(ad: MaxAd) {
        // Revenue events that arrive before content exists are ignored. After that, each one fills
        // in the ad info and reports an impression.
        val content = content ?: return

        val wrapper = ad.nativeAd as? NativeAdWrapper
        MaxAdRegistry.fillAdInfo(content, ad, wrapper?.content)

        content.callback?.onAdImpression(content)
    }

    override fun onNativeAdClicked(ad: MaxAd) {
        val content = content ?: return
        content.callback?.onAdClicked(content)
    }

    override fun onNativeAdExpired(ad: MaxAd) {
        val content = content ?: return
        content.expiresCallback?.onAdExpired(content)
    }

    override fun onNativeAdLoadFailed(id: String, error: MaxError) {
        // When a request is pending, the failure goes to it and the request is cleared. When none
        // is pending, the failure is passed to the content, if there is any, as a failure to show.
        adRequest?.let { request ->
            with(AppLovinUtils) { request.failOnMaxError(error) }
            error.waterfall?.let { AppLovinUtils.validateWaterfall(it, request) }
            adRequest = null
        } ?: content?.onAdFailedToShow(AdError(0, error.message))
    }

    override fun onNativeAdLoaded(view: MaxNativeAdView?, ad: MaxAd) {
        adRequest?.let { request ->
            adRequest = null
            try {
                // A null nativeAd or any other error thrown here lands in the catch, which reports
                // a load failure instead of success.
                val content = AppLovinNativeAdContent(ad.nativeAd!!, ad, adLoader)
                MaxAdRegistry.fillAdInfo(content, ad, MaxAdRegistry.takeAd(ad.adUnitId, ad))
                this.content = content

                request.onSuccess(content)
                ad.waterfall?.let { AppLovinUtils.validateWaterfall(it, request) }
                // Returning skips the destroy calls below, because the content now holds the
                // loader.
                return
            } catch (e: Throwable) {
                MaxAdRegistry.notifyLoadFailed(request, ad, AdError(0, e.message))
            }
        }
        // Reached after a failure in the try or when no request is pending; both the ad and the
        // loader are destroyed.
        adLoader?.destroy(ad)
        adLoader?.destroy()
    }

}
