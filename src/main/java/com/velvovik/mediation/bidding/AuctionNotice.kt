package com.velvovik.mediation.bidding

import com.velvovik.internal.services.HttpResponse
import com.velvovik.internal.services.ResponseListener
import com.velvovik.mediation.core.MediationAd
import org.json.JSONObject

/**
 * The result of an auction told to a bidding network.
 *
 * @property reason 0 for a win notice, otherwise the OpenRTB loss reason (e.g. 102 lost to a
 * higher bid)
 * @property price the clearing price of a win, or the winning price of a loss
 * @property networkId the network id of the winner
 */
abstract class AuctionNotice(
    val reason: Int,
    val price: Double,
    val networkId: Int
) : ResponseListener {

    /** True for a win notice. */
    val isWon: Boolean
        get() = reason == 0

    /** The ad the notice is about, or null. */
    open fun getAd(): MediationAd? = null

    /** The network's answer to the notice; passes its JSON body to [response]. */
    override fun onReceiveHttpResponse(response: HttpResponse) {
        response(response.readJson())
    }

    /** The network's answer as JSON, or null when it had no JSON body. */
    open fun response(json: JSONObject?) {
    }
}
