/*
 * Wraps an AppLovin MAX banner view as a mediation banner. loadAd maps the request's size id to a
 * MAX format, builds and configures a MaxAdView with this object as its listener, and starts the
 * load. onAdLoaded checks the loaded format against the request, resizes the view to the ad's size
 * and reports success. createView returns the stored view, so it must come after loadAd. destroy
 * releases the view on the main thread and clears the field.
 */
package com.velvovik.adapters.applovin.core

import android.graphics.Color
import android.view.View
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.ads.MaxAdView
import com.applovin.sdk.AppLovinSdkUtils
import com.velvovik.mediation.api.MediationAdCallback
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationBannerAd
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.velvovik.sdk.AdFormat
import com.velvovik.sdk.base.CASHandler
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.android.CAS

internal class AppLovinBannerAd(id: String) : MaxBaseAd(id),
    MediationBannerAd, MaxAdViewAdListener {

    /**
     * Set in loadAd just before the load starts and cleared by destroy; onAdLoaded treats null as
     * the view having been destroyed while loading.
     */
    private var adView: MaxAdView? = null

    private fun destroyView(view: MaxAdView) {
        view.destroy()
    }

    override fun createView(
        request: MediationBannerAdRequest,
        callback: MediationAdCallback
    ): View {
        // Throws if called before loadAd created the view or after destroy cleared it.
        return adView!!
    }

    override fun destroy() {
        super.destroy()
        adView?.let { view ->
            CASHandler.main {
                destroyView(view)
            }
        }
        adView = null
    }

    override fun loadAd(request: MediationAdUnitRequest) {
        super.loadAd(request)
        val req = request.forBannerAd()
        // Size ids 0, 1 and 2 map to BANNER, LEADER and MREC. Any other id fails the request with
        // code 10 and returns before a view is created.
        val format = when (req.adSizeId) {
            0 -> MaxAdFormat.BANNER
            1 -> MaxAdFormat.LEADER
            2 -> MaxAdFormat.MREC
            else -> {
                request.onFailure(AdError(10, "No config for ad size " + req.adSize))
                return
            }
        }

        val context = request.contextService.context
        val maxView = MaxAdView(unitId, format, MaxAdRegistry.sdk, context)
        maxView.setListener(this)
        maxView.setRevenueListener(this)
        maxView.setBackgroundColor(Color.TRANSPARENT)
        // Adaptive sizes also pass their width as a local parameter and take their layout from
        // createAdaptiveAdLayout; fixed sizes use createAdLayout.
        if (req.adSize.isAdaptive) {
            maxView.layoutParams = req.createAdaptiveAdLayout()
            maxView.setExtraParameter("adaptive_banner", "true")
            maxView.setLocalExtraParameter("adaptive_banner_width", req.adSize.width)
        } else {
            maxView.setExtraParameter("adaptive_banner", "false")
            maxView.layoutParams = req.createAdLayout()
        }
        maxView.setLocalExtraParameter("cas_banner_size", req.adSize)
        maxView.setExtraParameter("disable_auto_retries", "true")
        maxView.setExtraParameter("allow_pause_auto_refresh_immediately", "true")
        maxView.setExtraParameter("disable_precache", "true")
        CAS.targetingOptions.contentUrl?.let { url ->
            maxView.setExtraParameter("content_url", url)
        }
        maxView.stopAutoRefresh()
        // Stored before loading starts, so that onAdLoaded can find the view.
        adView = maxView
        maxView.loadAd()
    }

    override fun onAdLoaded(ad: MaxAd) {
        adRequest?.let { request ->
            val maxFormat = ad.format
            // Only MREC-ness is compared. A LEADER loaded for a BANNER request passes, but an MREC
            // loaded for a BANNER request fails with code 10 and the ad is destroyed.
            if ((maxFormat == MaxAdFormat.MREC) != (request.format == AdFormat.MREC)) {
                MaxAdRegistry.notifyLoadFailed(request, ad, AdError(10,
                    "Incorrect format (${maxFormat.label}) loaded for (${request.format.name}) ad. " +
                            "Please verify if the ad unit ID ($unitId) is assigned to the correct ad format."
                ))
                destroy()
                return
            }
        }
        val maxView = adView
        if (maxView == null) {
            MaxAdRegistry.notifyLoadFailed(adRequest, ad, AdError(0,
                "Ad loaded after View was destroyed"
            ))
            destroy()
            return
        }
        val adSize = ad.size
        // ad.size is in dp and is converted to pixels; for example, 320x50 at density 2 gives a
        // 640x100 layout.
        val layoutParams = maxView.layoutParams.apply {
            width = AppLovinSdkUtils.dpToPx(maxView.context, adSize.width)
            height = AppLovinSdkUtils.dpToPx(maxView.context, adSize.height)
        }
        maxView.layoutParams = layoutParams
        val request = adRequest as? MediationBannerAdRequest

        // The base class handles the load before the request is told of success; a request that is
        // not a MediationBannerAdRequest gets no onSuccess call.
        super.onAdLoaded(ad)

        request?.onSuccess(this)
    }

    override fun onAdCollapsed(ad: MaxAd) {
        // Not handled event in CAS
    }

    override fun onAdExpanded(ad: MaxAd) {
        // Not handled event in CAS
    }

}
