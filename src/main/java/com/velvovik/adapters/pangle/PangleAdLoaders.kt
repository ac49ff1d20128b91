/*
 * Each loader pairs two overrides. createAd wraps a loaded PangleAd in the wrapper for its format.
 * deliverAd casts bidAd back to that same wrapper type and passes it to the request's typed
 * success callback. The two overrides of one loader must therefore stay matched: a wrapper of
 * another type would throw ClassCastException in the cast.
 */
package com.velvovik.adapters.pangle

import com.bytedance.sdk.openadsdk.api.PangleAd
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAd
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAd
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAd
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAd
import com.velvovik.mediation.MediationNativeAdContent
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationBannerAd
import com.velvovik.mediation.core.MediationScreenAd

// The loader of each format: it wraps the loaded PAG ad and hands the wrapper to its request.

internal class PangleBannerLoader(placementId: String) : PangleBidAdLoader(placementId) {
    override fun createAd(ad: PangleAd): MediationAdBase = PangleBannerAd(ad as PAGBannerAd, unitId)

    override fun deliverAd(request: MediationAdUnitRequest, bidAd: MediationAdBase) =
        request.forBannerAd().onSuccess(bidAd as MediationBannerAd)
}

/** Interstitial, rewarded and app-open ads: each PAG ad in its own wrapper. */
internal class PangleScreenLoader(placementId: String) : PangleBidAdLoader(placementId) {
    /**
     * The wrapper is chosen by the runtime type of the PAG ad, not by the request format. Anything
     * that is neither interstitial nor rewarded is cast to PAGAppOpenAd, so any other ad type
     * throws ClassCastException here.
     */
    override fun createAd(ad: PangleAd): MediationAdBase = when (ad) {
        is PAGInterstitialAd -> PangleInterstitialAd(ad, unitId)
        is PAGRewardedAd -> PangleRewardedAd(ad, unitId)
        else -> PangleAppOpenAd(ad as PAGAppOpenAd, unitId)
    }

    /**
     * The cast assumes that each of the three wrappers built by createAd is a MediationScreenAd.
     */
    override fun deliverAd(request: MediationAdUnitRequest, bidAd: MediationAdBase) =
        request.forScreenAd().onSuccess(bidAd as MediationScreenAd)
}

internal class PangleNativeLoader(placementId: String) : PangleBidAdLoader(placementId) {
    override fun createAd(ad: PangleAd): MediationAdBase = PangleNativeAdContent(ad as PAGNativeAd, unitId)

    override fun deliverAd(request: MediationAdUnitRequest, bidAd: MediationAdBase) =
        request.forNativeAd().onSuccess(bidAd as MediationNativeAdContent)
}
