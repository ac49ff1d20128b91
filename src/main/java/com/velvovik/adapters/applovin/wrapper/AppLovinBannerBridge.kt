/*
 * Adapts banner, leaderboard and MREC ads for MAX. buildLoadRequest picks the ad size from a local
 * extra or the MAX format. When the mediation ad loads, onAdLoadSuccess builds a bundle with the
 * creative id and the requested size, then creates the view on the main thread and hands it to the
 * listener. Clicks and impressions go to the banner listener; show and dismiss events have no
 * banner counterpart and are ignored. A load failure clears the listener, so later events are
 * dropped.
 */
package com.velvovik.adapters.applovin.wrapper

import android.os.Bundle
import android.util.Log
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.adapter.MaxAdapterError
import com.applovin.mediation.adapter.listeners.MaxAdViewAdapterListener
import com.applovin.mediation.adapter.listeners.MaxAdapterListener
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters
import com.velvovik.mediation.api.MediationLoadAdBuilder
import com.velvovik.mediation.core.MediationAd
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationBannerAd
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.velvovik.sdk.AdFormat
import com.velvovik.sdk.base.CASHandler
import com.cleversolutions.ads.AdSize

class AppLovinBannerBridge(format: AdFormat) : AdapterBridgeBase(format) {

    /**
     * Null until setAdapterListener receives a MaxAdViewAdapterListener, and cleared again by
     * notifyLoadFailed.
     */
    private var bannerListener: MaxAdViewAdapterListener? = null

    override fun onAdLoadSuccess(request: MediationAdUnitRequest, ad: MediationAd) {
        super.onAdLoadSuccess(request, ad)
        // With no listener, expiry is still registered but no view is created, so the loaded ad is
        // never used.
        val listener = bannerListener ?: return
        val bannerRequest = request.forBannerAd()
        // Capacity 3 covers the creative id plus width and height.
        val extraInfo = Bundle(3)
        ad.creativeId?.let {
            extraInfo.putString("creative_id", it)
        }
        // Width and height come from the requested size, not from the loaded ad.
        extraInfo.putInt("ad_width", bannerRequest.adSize.width)
        extraInfo.putInt("ad_height", bannerRequest.adSize.height)
        // The banner view must be created on the main thread
        CASHandler.main {
            createBannerView(
                ad,
                this,
                bannerRequest,
                listener,
                extraInfo
            )
        }
    }

    override fun setAdapterListener(listener: MaxAdapterListener?) {
        // Any other listener type becomes null, which silences all later callbacks.
        bannerListener = listener as? MaxAdViewAdapterListener
    }

    override fun buildLoadRequest(
        params: MaxAdapterResponseParameters,
        maxFormat: MaxAdFormat
    ): MediationLoadAdBuilder {
        // A "cas_banner_size" local extra wins when it is an AdSize. Otherwise BANNER maps to
        // BANNER, LEADER to LEADERBOARD and MREC to MEDIUM_RECTANGLE, and any other MAX format
        // throws IllegalArgumentException.
        val adSize = params.localExtraParameters?.get("cas_banner_size") as? AdSize
            ?: when (maxFormat) {
                MaxAdFormat.BANNER -> AdSize.BANNER
                MaxAdFormat.LEADER -> AdSize.LEADERBOARD
                MaxAdFormat.MREC -> AdSize.MEDIUM_RECTANGLE
                else -> throw IllegalArgumentException("Unsupported ad format: $maxFormat")
            }
        return super.buildLoadRequest(params, maxFormat)
            .setAdSize(adSize)
    }

    private fun createBannerView(
        ad: MediationAd,
        bridge: AppLovinBannerBridge,
        bannerRequest: MediationBannerAdRequest,
        listener: MaxAdViewAdapterListener,
        bundle: Bundle
    ) {
        // The callback is set before the view exists, so events raised while it is being created
        // reach this bridge.
        if (ad is MediationAdBase)
            ad.callback = bridge
        try {
            // An ad that is not a MediationBannerAd fails the cast here and is handled by the
            // catch below like a failed view creation.
            listener.onAdViewAdLoaded(
                (ad as MediationBannerAd).createView(bannerRequest, bridge),
                bundle
            )
        } catch (e: Throwable) {
            Log.println(
                Log.ERROR,
                "CAS.AI",
                bridge.getLogTag() + " > " + ad.sourceName + ": Create ad view failed" +
                    "\n" + Log.getStackTraceString(e)
            )
            // Reports the failure first, which clears the listener, then destroys the ad because
            // no view was handed over.
            bridge.notifyLoadFailed(MaxAdapterError.INTERNAL_ERROR)
            ad.destroy()
        }
    }

    override fun onAdClicked(ad: MediationAd) {
        bannerListener?.onAdViewAdClicked()
    }

    override fun onAdImpression(ad: MediationAd) {
        bannerListener?.onAdViewAdDisplayed()
    }

    override fun onAdShowed(ad: MediationAd) {
    }

    override fun onAdDismissed(ad: MediationAd) {
    }

    override fun onUserEarnedReward(ad: MediationAd) {
    }

    /**
     * Clearing the listener here means a later load success or click from the same ad is ignored.
     */
    override fun notifyLoadFailed(error: MaxAdapterError) {
        bannerListener?.onAdViewAdLoadFailed(error)
        bannerListener = null
    }

    override fun notifyDisplayFailed(error: MaxAdapterError, extraInfo: Bundle?) {
        // Unlike a load failure, a display failure keeps the listener, so clicks and impressions
        // are still forwarded.
        bannerListener?.onAdViewAdDisplayFailed(error, extraInfo)
    }
}
