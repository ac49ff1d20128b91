package com.velvovik.adapters.pangle

import com.bytedance.sdk.openadsdk.api.PAGLoadListener
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAd
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerRequest
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerSize
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialRequest
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAd
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeRequest
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAd
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenRequest
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAd
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedRequest
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.sdk.AdFormat
import com.cleversolutions.ads.AdError

/**
 * What the Pangle loaders share: the PAG load of a request and Pangle's error codes in the engine's
 * terms.
 */
internal object PangleAdapterUtils {

    /** Loads a PAG ad of the request's format and unit; the ad or the error reaches [listener]. */
    fun loadRequest(request: MediationAdUnitRequest, listener: PAGLoadListener<Any?>) {
        val placementId = request.unitId
        when (request.format) {
            AdFormat.INTERSTITIAL -> PAGInterstitialAd.loadAd(placementId, PAGInterstitialRequest(), listener)
            AdFormat.REWARDED -> PAGRewardedAd.loadAd(placementId, PAGRewardedRequest(), listener)
            AdFormat.APP_OPEN -> PAGAppOpenAd.loadAd(placementId, PAGAppOpenRequest(), listener)
            AdFormat.NATIVE -> PAGNativeAd.loadAd(placementId, PAGNativeRequest(), listener)
            else -> {
                val size = request.forBannerAd().adSize
                PAGBannerAd.loadAd(placementId, PAGBannerRequest(PAGBannerSize(size.width, size.height)), listener)
            }
        }
    }

    /** 20001 is no fill; 40000-40999 are errors of the app's settings (code 10); others are internal. */
    fun toAdError(code: Int, message: String?): AdError = when (code) {
        20001 -> AdError.NO_FILL
        in 40000..40999 -> AdError(10, message)
        else -> AdError(0, message)
    }
}
