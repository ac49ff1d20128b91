package com.velvovik.mediation.core

import com.velvovik.mediation.bidding.BidRequest

/**
 * An adapter that bids through OpenRTB: it fills [BidRequest]'s body, sends it to its
 * exchange and answers with [BidRequest.onSuccess] or a failure.
 */
interface MediationRtbAdapter {
    fun fetchAdBid(request: BidRequest): MediationAdLoader?
}
