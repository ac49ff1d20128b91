/*
 * Adapts a loaded Pangle banner into a view for the mediation layer and relays its click and show
 * events. createView registers this object as listener and returns the SDK's own banner view with
 * the request's layout applied. destroy clears the base state first, then destroys the Pangle
 * banner.
 */
package com.velvovik.adapters.pangle

import android.view.View
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAd
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAdInteractionListener
import com.velvovik.mediation.api.MediationAdCallback
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationBannerAd
import com.velvovik.mediation.core.MediationBannerAdRequest

internal class PangleBannerAd(private val bannerAd: PAGBannerAd, placementId: String)
    : MediationAdBase(24, placementId), MediationBannerAd, PAGBannerAdInteractionListener {

    override fun createView(request: MediationBannerAdRequest, callback: MediationAdCallback): View {
        bannerAd.setAdInteractionListener(this)
        return bannerAd.bannerView.also {
            // The returned view is the SDK's own banner view, not a copy, so its layout params are
            // replaced here.
            it.layoutParams = request.createAdLayout()
        }
    }

    override fun destroy() {
        super.destroy()
        bannerAd.destroy()
    }

    override fun onAdClicked() {
        callback?.onAdClicked(this)
    }

    /**
     * Dismissal is not forwarded for banners. Only clicks and shows reach the callback.
     */
    override fun onAdDismissed() {
    }

    override fun onAdShowed() {
        callback?.onAdImpression(this)
    }
}
