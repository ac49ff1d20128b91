/*
 * Loads a native ad with AdLoader, taking AdChoices placement and video muting from native
 * requests and multiple images from banner requests. Clicks, load errors and paid events run
 * through BaseAdLoader.
 */
package com.velvovik.adapters.google

import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.velvovik.mediation.core.MediationNativeAdRequest
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions

internal class NativeAdLoader : BaseAdLoader(), NativeAd.OnNativeAdLoadedListener {

    override fun loadAdUI(request: MediationAdUnitRequest) {
        setPendingRequest(request)
        val nativeOptions = NativeAdOptions.Builder()
        val videoOptions = VideoOptions.Builder()

        if (request is MediationNativeAdRequest) {
            nativeOptions.setAdChoicesPlacement(request.adChoicesPlacement)
            videoOptions.setStartMuted(request.isStartVideoMuted)
        }

        // A request can match both checks; for banner requests only adSizeId 2 asks for multiple
        // images.
        if (request is MediationBannerAdRequest) {
            nativeOptions.setRequestMultipleImages(request.adSizeId == 2)
        }

        AdLoader.Builder(request.contextService.context, request.unitId)
            .withNativeAdOptions(nativeOptions.setVideoOptions(videoOptions.build()).build())
            .forNativeAd(this)
            .withAdListener(this)
            .build()
            .loadAd(request.buildAdRequest(request.format))
    }

    override fun onNativeAdLoaded(nativeAd: NativeAd) {
        // With no pending request, as after an earlier ad was bound, the new ad is not wrapped or
        // reported.
        val screenRequest = getPendingRequest()?.forNativeAd()
        if (screenRequest != null) {
            val result = NativeData(nativeAd, screenRequest.unitId)
            result.applyRequestInfo(screenRequest, nativeAd.responseInfo)
            // Paid events from this ad reach onPaidEvent, which prices the result bound next.
            nativeAd.setOnPaidEventListener(this)
            bindAd(result)
            screenRequest.onSuccess(result)
        }
    }
}
