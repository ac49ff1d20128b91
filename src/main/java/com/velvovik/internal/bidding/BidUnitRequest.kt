/*
 * Connects a BiddingUnit to the RTB bid flow. Construction copies the unit id onto this object's
 * request and registers this object as the unit's auction. startAuction sets the unit as loader
 * before delegating. The HTTP reply becomes either a load failure or a parsed bid stored on the
 * unit. onAdLoadSuccess routes a loaded ad by its type, either back through the base success path
 * with the unit as the ad or to the unit's onLoaded.
 */
package com.velvovik.internal.bidding

import android.util.Log
import com.velvovik.internal.CoreHelpers
import com.velvovik.internal.ErrorLogger
import com.velvovik.internal.content.AdRequestData
import com.velvovik.internal.services.HttpResponse
import com.velvovik.internal.services.ResponseListener
import com.velvovik.mediation.MediationAgent
import com.velvovik.mediation.bidding.BidResponse
import com.velvovik.mediation.bidding.BiddingUnit
import com.velvovik.mediation.core.MediationAd
import com.velvovik.mediation.core.MediationAdBid
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.android.CAS

internal class BidUnitRequest(
    val biddingUnit: BiddingUnit,
    request: AdRequestData
) : BidUnitRtb(biddingUnit.networkInfo, request),
    ResponseListener {

    init {
        // The unit id is set once, when the object is created, on this unit's bid request.
        this.request.unitId = biddingUnit.unitId
        biddingUnit.auction = this
    }

    override fun startAuction(mainRequest: AdRequestData, auctionId: String, bidFloor: Double) {
        request.loader = biddingUnit
        // Precision is reset to 1 for every auction, before the base class starts it; a non-bid ad
        // later overwrites it.
        biddingUnit.revenuePrecision = 1
        super.startAuction(mainRequest, auctionId, bidFloor)
    }

    override fun onReceiveHttpResponse(result: HttpResponse) {
        // Status checks run in order: 204, then 400, then transport error, then empty body; only a
        // non-empty body is parsed.
        val body = result.readJson()
        if (result.statusCode == 204) {
            request.onAdLoadFailure(request, AdError.NO_FILL)
        } else if (result.statusCode == 400) {
            request.onAdLoadFailure(
                request,
                AdError(10, "Invalid Bid request")
            )
        } else if (result.error != null) {
            request.onAdLoadFailure(request, AdError(0, result.error!!.toString()))
        } else if (body == null || body.length() == 0) {
            if (CAS.settings.debugMode) {
                Log.println(
                    Log.VERBOSE,
                    "CAS.AI", "$logTag: Bid Response with empty json body"
                )
            }
            request.onAdLoadFailure(request, AdError.NO_FILL)
        } else {
            // Assumes the request is an RtbBidRequest; the cast throws otherwise.
            val rtbRequest = request as RtbBidRequest
            val bid =
                try {
                    CoreHelpers.parseBidResponse(body, rtbRequest.auctionId)
                } catch (t: Throwable) {
                    ErrorLogger.log(
                        t,
                        StringBuilder("\n"),
                        StringBuilder().append(logTag).append(": Create bid response"),
                        Log.ERROR,
                        "CAS.AI"
                    )
                    // Any parse failure is logged and handled like a missing bid, so the error
                    // text comes from extractError on the body.
                    null
                }
            if (bid == null) {
                val error = CoreHelpers.extractError(body)
                rtbRequest.onAdLoadFailure(rtbRequest, AdError(0, error))
            } else {
                // The bid and creative id are stored on the unit before success is reported.
                biddingUnit.bid = bid
                biddingUnit.creativeId = bid.creativeID
                rtbRequest.onAdLoadSuccess(rtbRequest, biddingUnit)
            }
        }
    }

    override fun onAdLoadSuccess(request: MediationAdUnitRequest, ad: MediationAd) {
        // A bid result is forwarded with the unit itself as the ad.
        if (ad is MediationAdBid) {
            super.onAdLoadSuccess(request, biddingUnit)
        } else if (ad is MediationAgent) {
            // A MediationAgent is handed to the unit's onLoaded and does not pass through the base
            // success path.
            biddingUnit.activeAd = ad
            biddingUnit.onLoaded(ad)
        } else {
            biddingUnit.apply {
                activeAd = ad
                // Any other ad gets a bid built from its own costPerMille.
                bid = BidResponse(ad.costPerMille)
                creativeId = ad.creativeId
                revenuePrecision = ad.revenuePrecision
            }
            super.onAdLoadSuccess(request, biddingUnit)
        }
    }
}
