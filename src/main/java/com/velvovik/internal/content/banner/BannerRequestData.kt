/*
 * Holds the banner-specific request state: the requested AdSize, a numeric size id and the ad
 * format derived from both. It also supplies layout params and load results to the mediation
 * layer. setAdSize is the one place that changes the size, id and format together, and
 * applyRequest copies a size from another banner request through it. isCompatibleWith matches
 * requests by exact ad size.
 */
package com.velvovik.internal.content.banner

import android.view.ViewGroup
import com.velvovik.internal.CoreHelpers
import com.velvovik.internal.content.AdRequestData
import com.velvovik.internal.content.MediationParameterMap
import com.velvovik.internal.content.nativead.NativeRequestData
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationBannerAd
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.velvovik.sdk.AdFormat
import com.cleversolutions.ads.AdSize

internal open class BannerRequestData(
    format: AdFormat,
    casId: String
) : NativeRequestData(format, casId), MediationBannerAdRequest {

    /**
     * The starting id is 2 for MREC and NATIVE formats and 0 otherwise, and the starting adSize is
     * chosen from that id.
     */
    final override var adSizeId = if (
        format === AdFormat.MREC || format === AdFormat.NATIVE
    ) 2 else 0
        private set

    final override var adSize = if (
        adSizeId == 2
    ) AdSize.MEDIUM_RECTANGLE else AdSize.BANNER
        private set

    override fun createAdLayout(): ViewGroup.LayoutParams {
        return CoreHelpers.bannerLayoutParams(
            adSize, ServiceLocator.contextService.context, adSizeId
        )
    }

    override fun createAdaptiveAdLayout(): ViewGroup.LayoutParams {
        return CoreHelpers.adaptiveBannerLayoutParams(
            adSize, ServiceLocator.contextService.context
        )
    }

    override fun onSuccess(ad: MediationBannerAd) {
        // The extras wrap the request parameters, or stay null when there are none, before the ad
        // is passed on as a success.
        ad.extras = parameters?.let(::MediationParameterMap)
        onAdLoadSuccess(this, ad)
    }

    /**
     * Two requests are compatible only when the other one is also a banner request with an equal
     * ad size.
     */
    override fun isCompatibleWith(request: AdRequestData): Boolean {
        return request is MediationBannerAdRequest
                && request.adSize == adSize
    }

    fun setAdSize(value: AdSize) {
        // Setting the size already held changes nothing. Example: LEADERBOARD has LEADERBOARD as
        // its closest size, giving id 1 and format BANNER unless the size is inline.
        if (adSize != value) {
            adSize = value
            val closest = value.findClosestSize()
            // Any closest size other than the three fixed ones gets id 3.
            adSizeId = when (closest) {
                AdSize.LEADERBOARD -> 1
                AdSize.MEDIUM_RECTANGLE -> 2
                AdSize.BANNER -> 0
                else -> 3
            }
            // The NATIVE format is never overwritten. For other formats, inline sizes take
            // priority over the MREC check.
            if (format !== AdFormat.NATIVE) format = if (value.isInline) {
                AdFormat.INLINE_BANNER
            } else if (adSizeId == 2) {
                AdFormat.MREC
            } else {
                AdFormat.BANNER
            }
        }
    }

    override fun applyRequest(request: MediationAdUnitRequest) {
        super<NativeRequestData>.applyRequest(request)
        (request as? MediationBannerAdRequest)?.also {
            setAdSize(it.adSize)
        }
    }
}
