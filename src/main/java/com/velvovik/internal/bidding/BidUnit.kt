/*
 * Base for network ad controllers that take part in bidding. It keeps the bid price, the winning
 * network id, the expiry time and the mediation extras. It also exposes the request's unit id.
 * failBid turns a failure reason into a message, sets status 2, sends a zero-price loss notice,
 * logs in debug mode and reports the load failure. Subclasses supply startLoad and startAuction.
 */
package com.velvovik.internal.bidding

import android.util.Log
import com.velvovik.internal.content.AdRequestData
import com.velvovik.internal.mediation.NetworkAdController
import com.velvovik.mediation.MediationInfo
import com.velvovik.mediation.core.MediationAdBid
import com.velvovik.mediation.core.MediationParameters
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.android.CAS

internal abstract class BidUnit(
    data: MediationInfo,
    params: AdRequestData
) : NetworkAdController(data, params), MediationAdBid {

    var bidPrice = 0.0

    var winnerNetworkId: Int = 33

    /**
     * Zero means no expiry is set; BidUnitRtb treats a nonzero value as a deadline in epoch
     * milliseconds.
     */
    var expiryTime: Long = 0L

    var parameters: MediationParameters? = null

    final override fun getExtras() = parameters

    final override fun setExtras(parameters: MediationParameters?) {
        this.parameters = parameters
    }

    final override fun getUnitId(): String? {
        return request.unitId
    }

    fun failBid(reason: Int) {
        // Reasons 7, 3 and 9 have fixed texts; any other reason, for example 5, gives "Invalid bid
        // with reason 5".
        val message = when (reason) {
            7 -> "Missing ad markup"
            3 -> "Invalid Bid response"
            9 -> "Missing bid price"
            else -> "Invalid bid with reason $reason"
        }
        status = 2
        // The loss notice goes out before the failure callback, so the held ad can react before
        // the failure is reported.
        noticeLoss(reason, 0.0, 33)

        val settings = CAS.settings
        if (settings.debugMode) {
            Log.println(Log.VERBOSE, "CAS.AI", "$logTag: Failed: $message")
        }

        onAdLoadFailure(request, AdError(0, message))
    }

    abstract fun startLoad(mainRequest: AdRequestData)

    abstract fun startAuction(mainRequest: AdRequestData, auctionId: String, bidFloor: Double)
}
