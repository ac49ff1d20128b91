/*
 * Loads one Pangle ad for a mediation request and, for bidding requests, takes part in the auction
 * for it. loadAd stores the request and format and starts the load with this object as listener.
 * onError fails the request, and onAdLoaded passes the result to handleLoadedAd. handleLoadedAd
 * prices the ad, builds it through the subclass's createAd, and either offers this loader as a bid
 * or delivers the ad at once. After a bid, loadAdContent reports a win and delivers the stored ad,
 * and noticeLoss reports a loss. Subclasses supply createAd and deliverAd.
 */
package com.velvovik.adapters.pangle

import android.util.Log
import com.bytedance.sdk.openadsdk.api.PAGClientBidding
import com.bytedance.sdk.openadsdk.api.PAGLoadListener
import com.bytedance.sdk.openadsdk.api.PangleAd
import com.velvovik.mediation.api.MediationLoadAdBuilder
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationAdBid
import com.velvovik.mediation.core.MediationAdBidRequest
import com.velvovik.mediation.core.MediationAdLoaderWork
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.sdk.AdFormat
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.AdNetwork
import java.util.Locale

internal abstract class PangleBidAdLoader(
    placementId: String
) : MediationAdBase(24, placementId), MediationAdLoaderWork, PAGLoadListener<Any?>, MediationAdBid {

    private var request: MediationAdUnitRequest? = null
    private var bidClient: PAGClientBidding? = null
    private var bidAd: MediationAdBase? = null

    private var bidResponseValue: String? = null
    private var format = AdFormat.APP_OPEN

    final override fun getFormat(): AdFormat = format

    /**
     * A null bidAd falls back to true, so the loader counts as expired before any ad has loaded
     * and after destroy.
     */
    final override fun isExpired(): Boolean = super.isExpired() || bidAd?.isExpired() ?: true

    final override fun getBidResponse(): String? = bidResponseValue

    override fun destroy() {
        super.destroy()
        bidClient = null
        bidAd = null
    }

    override fun loadAd(request: MediationAdUnitRequest) {
        this.request = request
        format = request.format
        PangleAdapterUtils.loadRequest(request, this)
    }

    final override fun loadAdContent(builder: MediationLoadAdBuilder, price: Double, winnerIndex: Int) {
        val request = builder.build()
        val client = bidClient
        if (client == null) {
            request.onFailure(AdError(0, "Bid client is null"))
            return
        }
        val bid = bidAd
        if (bid == null) {
            request.onFailure(AdError(0, "Bid Ad is null"))
        } else {
            // The win is reported to Pangle with the auction price before the ad is handed to the
            // subclass.
            client.win(price)
            deliverAd(request, bid)
        }
    }

    final override fun noticeLoss(lossReason: Int, price: Double, winnerNetworkID: Int) {
        val client = bidClient ?: run {
            Log.e("CAS.AI", "Pangle Bid client is null")
            return
        }
        // Network ids mapped to the names Pangle expects for the auction winner
        val network = when (winnerNetworkID) {
            0 -> "admob"
            5 -> "applovin"
            9 -> "fan"
            14 -> "is"
            else -> AdNetwork.getDisplayName(winnerNetworkID).lowercase(Locale.ENGLISH)
        }

        // Loss codes 2 and 100 pass through unchanged, 102 and 103 are both sent as "102", and any
        // other code is sent as "1". For example, 103 becomes "102".
        val reason = when (lossReason) {
            2 -> "2"
            100 -> "100"
            102, 103 -> "102"
            else -> "1"
        }
        client.loss(price, reason, network)
    }

    final override fun onError(errorCode: Int, errorMsg: String?) {
        request?.onFailure(PangleAdapterUtils.toAdError(errorCode, errorMsg))
        // Clearing the request makes any later load callback return early in handleLoadedAd.
        request = null
    }

    override fun onAdLoaded(ad: Any?) {
        handleLoadedAd(ad as PangleAd?)
    }

    fun handleLoadedAd(ad: PangleAd?) {
        val request = request ?: return

        if (ad == null) {
            request.onFailure(AdError.NO_FILL)
            return
        }

        val price = ad.getExtraInfo("price") as? Number
        // A price extra of 3.5 values the ad at 3.5 with precision 1. Without a price, a bidding
        // request fails, and any other request is valued at its floor with precision 2.
        revenuePrecision = if (price != null) {
            costPerMille = price.toDouble()
            1
        } else if (request is MediationAdBidRequest) {
            request.onFailure(AdError(10, "Not bidding placement"))
            return
        } else {
            costPerMille = request.floor
            2
        }
        bidResponseValue = "Not used"

        // The client is kept only when the loaded ad supports client bidding. Otherwise
        // loadAdContent fails and noticeLoss only logs.
        bidClient = ad as? PAGClientBidding
        val bidAd = createAd(ad)
        this.bidAd = bidAd
        creativeId = ad.getExtraInfo("tag_id")?.toString()
        bidAd.creativeId = creativeId
        bidAd.revenuePrecision = revenuePrecision
        bidAd.costPerMille = costPerMille

        if (request is MediationAdBidRequest) {
            request.onSuccess(this)
        } else {
            deliverAd(request, bidAd)
        }
        // The request is answered once, so it is dropped after success or delivery.
        this.request = null
    }

    abstract fun createAd(ad: PangleAd): MediationAdBase

    abstract fun deliverAd(request: MediationAdUnitRequest, bidAd: MediationAdBase)
}
