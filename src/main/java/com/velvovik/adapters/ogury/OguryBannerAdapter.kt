/*
 * Wraps an Ogury banner view as a mediation banner ad. Construction picks a size, builds the view,
 * registers itself as listener and starts loading from the request's bid response. The first load
 * result goes to the pending request, which is then cleared. Clicks, impressions and show errors
 * go to the inherited callback. createView hands back that same view, and destroy releases it
 * along with the adapter.
 */
package com.velvovik.adapters.ogury

import android.view.View

import com.velvovik.mediation.api.MediationAdCallback
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationAdLoader
import com.velvovik.mediation.core.MediationBannerAd
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.ogury.ad.OguryAdError
import com.ogury.ad.OguryBannerAdSize
import com.ogury.ad.OguryBannerAdView
import com.ogury.ad.OguryBannerAdViewListener

internal class OguryBannerAdapter(request: MediationBannerAdRequest) : MediationAdBase(),
    MediationBannerAd, MediationAdLoader, OguryBannerAdViewListener {

    /**
     * Held only until the first load result arrives; clearing it afterwards keeps later load
     * callbacks from reporting to the request a second time.
     */
    private var pendingRequest: MediationBannerAdRequest? = null
    private val bannerView: OguryBannerAdView

    init {
        pendingRequest = request
        // Size id 2 is the MREC size
        val size = if (request.adSizeId == 2) {
            OguryBannerAdSize.MREC_300x250
        } else {
            // Any other size id, including unknown ones, falls back to the 320x50 banner.
            OguryBannerAdSize.SMALL_BANNER_320x50
        }
        bannerView = OguryBannerAdView(
            request.contextService.context,
            request.unitId,
            size
        )
        // The listener is set before load is called so that load callbacks reach this adapter.
        bannerView.listener = this
        bannerView.layoutParams = request.createAdLayout()
        bannerView.load(request.bidResponse)
    }

    override fun createView(request: MediationBannerAdRequest, callback: MediationAdCallback): View {
        return bannerView
    }

    override fun destroy() {
        super.destroy()
        bannerView.destroy()
    }

    override fun onAdClicked(ad: OguryBannerAdView) {
        callback?.onAdClicked(this)
    }

    override fun onAdError(ad: OguryBannerAdView, error: OguryAdError) {
        // Show errors are reported to the callback; every other error type is treated as a load
        // failure for the pending request.
        if (error.type == OguryAdError.Type.SHOW_ERROR) {
            callback?.onAdFailedToShow(this, error.toAdError())
        } else {
            pendingRequest?.onFailure(error.toAdError())
            pendingRequest = null
        }
    }

    /**
     * A banner closing has no mediation event, so nothing is reported.
     */
    override fun onAdClosed(ad: OguryBannerAdView) {
    }

    override fun onAdImpression(ad: OguryBannerAdView) {
        callback?.onAdImpression(this)
    }

    override fun onAdLoaded(ad: OguryBannerAdView) {
        pendingRequest?.onSuccess(this)
        pendingRequest = null
    }
}
