/*
 * Delivers an auction result notice for one bidding unit and handles the reply. run or deliver
 * passes the notice to the unit's sendNotice, but only when the unit holds a bid. Every outcome
 * reaches response: a parsed HTTP body, an error object built from the HTTP result, or a thrown
 * exception wrapped as JSON. response logs the reply in debug mode, and for a won notice it tells
 * the unit to continue loading. A win therefore proceeds even when sending the notice fails.
 */
package com.velvovik.internal.bidding

import android.util.Log
import com.velvovik.internal.services.HttpResponse
import com.velvovik.mediation.api.MediationLoadAdBuilder
import com.velvovik.mediation.bidding.AuctionNotice
import com.velvovik.mediation.bidding.BiddingUnit
import com.velvovik.mediation.core.MediationAd
import com.cleversolutions.ads.android.CAS
import org.json.JSONObject

class BidNotice(
    bidId: Int,
    bidFloor: Double,
    networkId: Int,
    val bidUnit: BiddingUnit?,
    val loadBuilder: MediationLoadAdBuilder
) : AuctionNotice(
    bidId, bidFloor, networkId
), Runnable {

    override fun getAd(): MediationAd? {
        return bidUnit?.activeAd
    }

    override fun onReceiveHttpResponse(httpResponse: HttpResponse) {
        // A body that cannot be read as JSON becomes an object holding the HTTP error text and
        // status code.
        val responseJson = httpResponse.readJson()
            ?: JSONObject().put("error", httpResponse.error.toString())
                .put("code", httpResponse.statusCode)
        response(responseJson)
    }

    override fun response(responseJson: JSONObject?) {
        // A notice with no bidding unit does nothing, including on a win.
        val bidUnit = bidUnit ?: return
        if (responseJson != null && CAS.settings.debugMode) {
            Log.println(Log.VERBOSE, "CAS.AI", "${bidUnit.logTag}: Notice response: $responseJson")
        }
        if (isWon) {
            bidUnit.continueLoadAfterWonNotice(this)
        }
    }

    override fun run() {
        val bidUnit = bidUnit ?: return
        deliver(bidUnit)
    }

    fun deliver(biddingUnit: BiddingUnit) {
        try {
            if (biddingUnit.bid != null) {
                biddingUnit.sendNotice(this)
            }
        } catch (e: Throwable) {
            // Errors are passed on as a response rather than thrown, so the win check in response
            // still runs.
            response(JSONObject().put("error", e.toString()))
        }
    }
}
