/*
 * Wraps a bid that has already won, plus a BannerView, as a mediation banner ad. loadAdUI sizes
 * the view and starts rendering, and the RenderListener callbacks then settle the stored banner
 * request at most once. Both onLoaded and onError clear bannerRequest after reporting, so any
 * later callback finds null and does nothing. createView returns the same view to the mediation
 * layer and counts the impression at that point.
 */
package com.velvovik.adapters.exchange.bridge

import android.view.View
import android.view.ViewGroup
import com.velvovik.adapters.exchange.api.exceptions.ExchangeException
import com.velvovik.adapters.exchange.api.rendering.BannerView
import com.velvovik.adapters.exchange.rendering.bidding.data.bid.BidResponse
import com.velvovik.adapters.exchange.rendering.utils.helpers.MacroUtils
import com.velvovik.mediation.api.MediationAdCallback
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationAdLoaderUI
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationBannerAd
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.velvovik.adapters.exchange.rendering.bidding.listeners.RenderListener

/**
 * Converting bid into an Ad object
 *
 * Конвертация торга в объект Ad
 */
internal class BannerAdBridge(
    id: String,
    private val view: BannerView,
    private val bidResponse: BidResponse
) : MediationAdBase(8, id), MediationBannerAd, MediationAdLoaderUI, RenderListener {

    /**
     * This holds the pending request. It is non-null only from loadAdUI until the first onLoaded
     * or onError.
     */
    private var bannerRequest: MediationBannerAdRequest? = null

    override fun onExpire() {
    }

    override fun onAdDisplayed() {
    }

    override fun createView(request: MediationBannerAdRequest, callback: MediationAdCallback): View {
        // The impression is reported when the view is handed over, not when a render event
        // arrives.
        callback.onAdImpression(this)
        return view
    }

    override fun onClick() {
        callback?.onAdClicked(this)
    }

    override fun onLoaded() {
        bannerRequest?.onSuccess(this)
        bannerRequest = null
    }

    override fun onError(exception: ExchangeException) {
        BridgeUtils.reportError(exception, bidResponse)
        bannerRequest?.onFailure(BridgeUtils.toAdError(exception.message))
        bannerRequest = null
    }

    override fun destroy() {
        super.destroy()
        view.destroy()
    }

    override fun loadAdUI(request: MediationAdUnitRequest) {
        val context = request.contextService.context
        val bannerRequest = request.forBannerAd().also {
            this.bannerRequest = it
        }

        // The bid's own size is used only when both of its dimensions are positive. A missing
        // winning bid, or for example a zero height, falls back to the layout from createAdLayout.
        val layoutParams = bidResponse.winningBid()?.let { bid ->
            if (bid.width() > 0 && bid.height() > 0) {
                val width = MacroUtils.dpToPx(bid.width(), context)
                val height = MacroUtils.dpToPx(bid.height(), context)
                ViewGroup.LayoutParams(width, height)
            } else null
        } ?: bannerRequest.createAdLayout()
        view.layoutParams = layoutParams

        // The activity is passed only when the context service has one; without it the load still
        // goes ahead.
        request.contextService.activityOrNull?.let {
            view.setActivityForVideo(it)
        }
        // Passing this as the listener routes the result back through onLoaded or onError.
        view.loadAd(bidResponse, this, null)
    }

}
