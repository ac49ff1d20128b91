/*
 * Fetches a Yandex bidder token for one mediation signal request: requestToken builds a token
 * configuration from the request's format, banner size and parameters, and the SDK's listener
 * callbacks pass the token or the failure text back to that request.
 */
package com.velvovik.adapters.yandex

import com.velvovik.mediation.core.MediationAdSignalRequest
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.velvovik.sdk.AdFormat
import com.cleversolutions.ads.AdError
import com.yandex.mobile.ads.common.AdType
import com.yandex.mobile.ads.common.BidderTokenLoadListener
import com.yandex.mobile.ads.common.BidderTokenLoader
import com.yandex.mobile.ads.common.BidderTokenRequestConfiguration

internal class YandexBidderTokenRequester(
    private val request: MediationAdSignalRequest
) : BidderTokenLoadListener {

    fun requestToken() {
        val type = request.format.toAdType()
        val builder = BidderTokenRequestConfiguration.Builder(type)

        // Banner size is set only when the format maps to a banner and the request carries banner
        // sizing.
        if (type == AdType.BANNER && request is MediationBannerAdRequest) {
            builder.setBannerAdSize(YandexRequestUtils.toBannerAdSize(request))
        }

        builder.setParameters(YandexRequestUtils.toParameters(request))

        BidderTokenLoader.loadBidderToken(
            request.contextService.context,
            builder.build(),
            this
        )
    }

    /**
     * Every ad-view format maps to BANNER; other formats map by value, and unknown values become
     * UNKNOWN.
     */
    private fun AdFormat.toAdType(): AdType {
        return if (isAdView) AdType.BANNER
        else when (value) {
            1 -> AdType.INTERSTITIAL
            2 -> AdType.REWARDED
            3 -> AdType.APP_OPEN_AD
            4 -> AdType.NATIVE
            else -> AdType.UNKNOWN
        }
    }

    override fun onBidderTokenFailedToLoad(failureReason: String) {
        request.onFailure(AdError(0, failureReason))
    }

    override fun onBidderTokenLoaded(bidderToken: String) {
        request.onSuccess(bidderToken)
    }
}
