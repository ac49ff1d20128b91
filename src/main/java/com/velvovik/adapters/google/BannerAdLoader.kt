/*
 * Builds an Ad Manager banner view, sizes it from the banner request and loads it, leaving
 * failures, clicks and paid events to BaseAdLoader. The view is held only until the first load
 * succeeds; then it is wrapped, bound and handed to the request.
 */
package com.velvovik.adapters.google

import android.content.Context
import android.graphics.Color
import android.view.View
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.cleversolutions.ads.AdError
import com.google.android.gms.ads.BaseAdView
import com.google.android.gms.ads.admanager.AdManagerAdView

internal class BannerAdLoader : BaseAdLoader() {

    private var adView: BaseAdView? = null

    override fun loadAdUI(request: MediationAdUnitRequest) {
        val bannerRequest = request.forBannerAd()
        this.setPendingRequest(request)
        val context: Context = request.contextService.context
        val adView = AdManagerAdView(request.contextService.context)
        adView.visibility = View.VISIBLE
        // If the view does not keep the visibility just set, the load fails at once with code 2.
        if (adView.visibility != View.VISIBLE) {
            request.onFailure(AdError(2, "Ad blocked by OS"))
            return
        }
        // Adaptive uses the width for an anchored banner, inline uses width and height; otherwise
        // adSizeId 1 picks leaderboard, 2 medium rectangle, anything else the standard banner.
        val adSize: com.google.android.gms.ads.AdSize = with(bannerRequest.adSize) {
            if (isAdaptive) {
                com.google.android.gms.ads.AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                    context,
                    width
                )
            } else if (isInline) {
                com.google.android.gms.ads.AdSize.getInlineAdaptiveBannerAdSize(
                    width, height
                )
            } else {
                when (bannerRequest.adSizeId) {
                    1 -> com.google.android.gms.ads.AdSize.LEADERBOARD
                    2 -> com.google.android.gms.ads.AdSize.MEDIUM_RECTANGLE
                    else -> com.google.android.gms.ads.AdSize.BANNER
                }
            }
        }
        adView.setBackgroundColor(Color.TRANSPARENT)
        adView.setAdSize(adSize)
        adView.adUnitId = request.unitId
        adView.adListener = this
        adView.onPaidEventListener = this
        this.adView = adView
        adView.loadAd(request.buildAdRequest(request.format))
    }

    override fun onAdLoaded() {
        // Clearing adView makes later onAdLoaded calls from the same view return early, and bindAd
        // drops the pending request so later errors count as show failures.
        val adView = adView ?: return
        val request = getPendingRequest() as? MediationBannerAdRequest ?: return
        this.adView = null
        val result = BannerData(adView, request.unitId)
        result.applyRequestInfo(request, adView.responseInfo)
        bindAd(result)
        request.onSuccess(result)
    }
}
