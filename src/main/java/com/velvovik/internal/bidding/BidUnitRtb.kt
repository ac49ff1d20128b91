/*
 * Runs a real-time bid for one network ad and then loads its content for the winner. startAuction
 * resets the unit, sets status 10 and starts the adapter with this unit as the load callback.
 * onAdLoadSuccess holds the ad, takes its CPM as the floor, copies its bid response and opens a
 * five-minute validity window. After that, loadAdContent (called directly or through startLoad)
 * hands the held ad to the winning request, or noticeLoss forwards a loss and releases the ad.
 * isAdCached drops the ad once its window has passed.
 */
package com.velvovik.internal.bidding

import android.util.Log
import com.velvovik.internal.ErrorLogger
import com.velvovik.internal.content.AdRenderException
import com.velvovik.internal.content.AdRequestData
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.MediationInfo
import com.velvovik.mediation.api.MediationAdExpiresCallback
import com.velvovik.mediation.api.MediationAdFactory
import com.velvovik.mediation.api.MediationLoadAdBuilder
import com.velvovik.mediation.core.MediationAd
import com.velvovik.mediation.core.MediationAdBid
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationSingleAd
import com.velvovik.sdk.AdFormat
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.AdNetwork
import com.cleversolutions.ads.android.CAS

/**
 * The base class gets a new RtbBidRequest rather than params. The init block then copies the unit
 * id, network info, adapter and other request fields across.
 */
internal open class BidUnitRtb(
    data: MediationInfo,
    params: AdRequestData
) : BidUnit(
    data, RtbBidRequest(params.format, params.casId)
) {
    /**
     * Starts as the request format and is replaced by the ad's own format when the held ad is a
     * MediationAdBid.
     */
    var adFormat: AdFormat

    init {
        request.unitId = params.unitId
        request.mediationUnit = params.mediationUnit
        request.adapter = params.adapter
        request.applyRequest(params)
        adFormat = request.format
    }

    /**
     * Null after releaseAd or startAuction, and "Not Used" for ads that do not bid.
     */
    final override fun getBidResponse() = request.bidResponse

    final override fun getCreativeId() = currentAd?.creativeId

    final override fun getExpiresCallback() = currentAd?.expiresCallback

    final override fun getFormat(): AdFormat = adFormat

    final override fun getRevenuePrecision() = currentAd?.revenuePrecision ?: 0

    /**
     * Cached only while the base reports an ad and the expiry is either zero or still ahead. For
     * example, an ad loaded at time t and checked at t plus six minutes gets its expires callback,
     * a reason-102 loss notice if it bids, and a release, and the method returns false. Errors
     * from the loss notice are only logged.
     */
    final override fun isAdCached(): Boolean {
        if (!super.isAdCached()) return false
        val expiryTime = expiryTime
        if (expiryTime != 0L && expiryTime <= System.currentTimeMillis()) {
            currentAd?.let { ad ->
                ad.expiresCallback?.onAdExpired(ad)
                if (ad is MediationAdBid) {
                    try {
                        ad.noticeLoss(102, 0.0, 33)
                    } catch (e: Throwable) {
                        ErrorLogger.log(
                            e,
                            StringBuilder("\n"),
                            StringBuilder().append(logTag).append(": Notice loss on expire"),
                            Log.ERROR,
                            "CAS.AI"
                        )
                    }
                }
                releaseAd()
            }
        } else {
            return true
        }
        return false
    }

    /**
     * Because this calls isAdCached, checking expiry can also release an expired ad.
     */
    final override fun isExpired() = !isAdCached()

    final override fun loadAdContent(
        loadBuilder: MediationLoadAdBuilder,
        newPrice: Double,
        newNetworkId: Int
    ) {
        val ad = this.currentAd
        // The call is refused while busy or when no ad is held, and only the built request hears
        // of the failure.
        if (isBusy() || ad == null) {
            loadBuilder.build().onFailure(AdError(0, "Operation Load ad Content not applied"))
            return
        }

        status = 10
        // The higher price wins, and the network id changes only when the price rises. For
        // example, a stored 1.2 offered 1.5 becomes 1.5 from the new network, while an offered 1.0
        // leaves 1.2.
        if (bidPrice < newPrice) {
            bidPrice = newPrice
            winnerNetworkId = newNetworkId
        }
        // A price below 0.0001 falls back to 80% of the floor, so a floor of 2.0 gives 1.6.
        if (bidPrice < 0.0001) {
            bidPrice = request.floor * 0.8
        }

        val settings = CAS.settings
        if (settings.debugMode) {
            Log.println(
                Log.DEBUG, "CAS.AI", "$logTag > ${ad.sourceName}: Won notice \$${
                    ServiceLocator.formatForPrice.format(request.floor)
                }, clearing price \$${
                    ServiceLocator.formatForPrice.format(bidPrice)
                } from ${AdNetwork.getDisplayName(winnerNetworkId)}"
            )
        }
        // The ad is detached before its content loads, so this unit stops reporting it as cached
        // or expiring.
        currentAd = null
        expiryTime = 0L

        try {
            // A bidding ad receives the clearing price and the winner; any other ad is reported as
            // loaded straight to the built request's callback.
            if (ad is MediationAdBid) {
                ad.loadAdContent(loadBuilder, bidPrice, winnerNetworkId)
            } else {
                val request = loadBuilder.build() as AdRequestData
                request.loadCallback?.onAdLoadSuccess(request, ad)
            }
            // Single ads stay with status 11; other ads clear this unit's state.
            if (ad is MediationSingleAd) {
                status = 11
            } else {
                releaseAd()
            }
        } catch (e: Throwable) {
            val request = loadBuilder.build()
            val cause = AdRenderException("Load ad content exception", e)
            request.onFailure(cause)
            releaseAd()
        }
    }

    /**
     * Forwards a loss only for an ad that bids and only while the unit is idle.
     */
    final override fun noticeLoss(reason: Int, price: Double, networkId: Int) {
        val ad = currentAd as? MediationAdBid ?: return
        if (isBusy()) {
            if (CAS.settings.debugMode) {
                Log.println(Log.DEBUG, "CAS.AI", "$logTag: Operation Notice Loss not applied")
            }
            return
        }
        // Forwarded when the reason is below 100, no expiry is set, the source id is 8, 1 or 15,
        // or the window has passed. For example, reason 102 with two minutes left on another
        // source keeps the ad cached.
        if (reason < 100 || expiryTime == 0L
            || networkInfo.sourceId == 8
            || networkInfo.sourceId == 1
            || networkInfo.sourceId == 15
            || expiryTime < System.currentTimeMillis()
        ) {
            val settings = CAS.settings
            if (settings.debugMode) {
                Log.println(
                    Log.DEBUG, "CAS.AI", "$logTag > ${ad.sourceName}: Loss notice reason $reason, won ${
                        AdNetwork.getDisplayName(networkId)
                    }:\$${ServiceLocator.formatForPrice.format(price)}"
                )
            }
            try {
                ad.noticeLoss(
                    reason,
                    price,
                    networkId
                )
            } catch (e: Throwable) {
                ErrorLogger.log(
                    e,
                    StringBuilder("\n"),
                    StringBuilder().append(logTag).append(": Loss notice"),
                    Log.ERROR,
                    "CAS.AI"
                )
            }
            releaseAd()
        }
    }

    override fun onAdLoadSuccess(request: MediationAdUnitRequest, ad: MediationAd) {
        // The loaded ad's CPM becomes the floor. A zero or negative value fails the bid with
        // reason 9. The ad is held first, so a failed bid's loss notice reaches it and releases it.
        currentAd = ad
        this.request.floor = ad.costPerMille
        if (this.request.floor <= 0.0) {
            failBid(9)
            return
        }
        if (ad is MediationAdBid) {
            adFormat = ad.format
            this.request.bidResponse = ad.bidResponse
        } else {
            adFormat = request.format
            this.request.bidResponse = "Not Used"
        }
        val response = bidResponse
        if (response.isNullOrEmpty()) {
            failBid(7)
            return
        }
        // The bid stays valid for 300,000 ms from the moment it loads.
        expiryTime = System.currentTimeMillis() + 5L * 60 * 1000
        super.onAdLoadSuccess(request, ad)
    }

    final override fun setExpiresCallback(callback: MediationAdExpiresCallback) {
        currentAd?.setExpiresCallback(callback)
    }

    final override fun releaseAd() {
        request.bidResponse = null
        expiryTime = 0L
        super.releaseAd()
    }

    /**
     * The auction id, floor and bid response are reset even when status is already 10, and the
     * call then returns without restarting.
     */
    override fun startAuction(mainRequest: AdRequestData, auctionId: String, bidFloor: Double) {
        (request as RtbBidRequest).auctionId = auctionId
        request.floor = bidFloor
        request.bidResponse = null

        if (status == 10) return
        lastError = null

        currentAd = null
        status = 10

        request.applyRequest(mainRequest)
        // This unit receives the adapter's load result, which leads to onAdLoadSuccess.
        request.loadCallback = this
        request.initAdapter()
    }

    /**
     * Builds a fresh load request for the held ad, with the main request as its callback.
     */
    final override fun startLoad(mainRequest: AdRequestData) {
        val ad = currentAd
        if (isBusy() || ad == null) {
            mainRequest.onAdLoadFailure(
                mainRequest,
                AdError(0, "${networkInfo.identifier} Operation Load ad Content not applied")
            )
            return
        }
        val format = if (ad is MediationAdBid) ad.format else request.format

        adFormat = format
        val loadBuilder = MediationAdFactory.buildLoadRequest(format)
            .setFloor(request.floor)
            .setBidResponse(bidResponse)
            .setUnitId(ad.getUnitId())
            .setCallback(mainRequest)
        (loadBuilder.build() as AdRequestData).apply {
            // Network info and adapter are copied from this unit's request before the main
            // request's fields are applied.
            mediationUnit = this@BidUnitRtb.request.mediationUnit
            adapter = this@BidUnitRtb.request.adapter
            applyRequest(mainRequest)
        }
        // A price of 0.0 does not beat the stored price, so the earlier clearing price and winner
        // are kept unless the stored price is below 0.0001.
        loadAdContent(loadBuilder, 0.0, 33)
    }
}
