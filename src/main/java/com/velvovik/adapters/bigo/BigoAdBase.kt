/*
 * Adapts Bigo ad loads to the mediation request flow, for both direct requests and bidding. A
 * subclass starts a load in loadAd, which stores the pending request, and Bigo then calls
 * onAdLoaded or onError on this listener. Each of those answers that request and clears it. A
 * direct request gets the wrapped ad through notifySuccess at once. A bid request gets this
 * adapter as the bid, while the Bigo bid and wrapped ad are kept so that loadAdContent can later
 * report the win and deliver the ad, or noticeLoss can report the loss.
 */
package com.velvovik.adapters.bigo

import android.util.Log
import com.velvovik.mediation.api.MediationLoadAdBuilder
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationAdBid
import com.velvovik.mediation.core.MediationAdBidRequest
import com.velvovik.mediation.core.MediationAdLoaderWork
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.sdk.AdFormat
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.AdNetwork
import sg.bigo.ads.api.Ad
import sg.bigo.ads.api.AdBid
import sg.bigo.ads.api.AdLoadListener

abstract class BigoAdBase<W : MediationAdBase, A : Ad>(placementId: String) :
    MediationAdBase(19, placementId),
    MediationAdLoaderWork, AdLoadListener,
    MediationAdBid {

    /**
     * Set once an ad loads, so getBidResponse returns null until then.
     */
    private var bidValue: String? = null
    protected var adFormat: AdFormat = AdFormat.APP_OPEN
    /**
     * The request waiting for a Bigo load callback; loadAd sets it and it is cleared once
     * answered.
     */
    private var pendingRequest: MediationAdUnitRequest? = null
    /**
     * The bid and wrapped ad from the last load are kept for the later win or loss notice; destroy
     * clears both.
     */
    private var bid: AdBid? = null
    private var bidAd: W? = null

    // Without a loaded bid ad the bid is treated as expired
    final override fun isExpired(): Boolean =
        super.isExpired() || (bidAd?.isExpired() ?: true)

    final override fun getBidResponse() = bidValue

    final override fun getFormat() = adFormat

    abstract fun wrapAd(ad: A): W?

    final override fun onAdLoaded(ad: Ad) {
        val request = pendingRequest
        val bidPrice = ad.bid?.price
        // An ad with no waiting request, or a bid request whose ad carries no price, cannot be
        // used, so the ad is destroyed; only the second case fails the request.
        if (request == null || (bidPrice == null && request is MediationAdBidRequest)) {
            try {
                ad.destroy()
            } catch (e: Throwable) {
                if (request != null) {
                    Log.println(
                        Log.WARN,
                        "CAS.AI",
                        request.logTag + ": Destroy ad failed" + "\n" + Log.getStackTraceString(e)
                    )
                }
            }
            request?.onFailure(AdError(10, "Not bidding placement"))
            return
        }

        bidValue = "Not used"
        bid = ad.bid

        @Suppress("UNCHECKED_CAST")
        val wrapper = wrapAd(ad as A) ?: return
        bidAd = wrapper

        // Precision 1 marks a price read from the bid, 2 a price taken from the request floor: a
        // bid price of 2.5 gives cpm 2.5 at precision 1, while a direct request with no price and
        // floor 0.8 gives cpm 0.8 at precision 2.
        val cpm: Double
        if (bidPrice != null) {
            revenuePrecision = 1
            cpm = bidPrice
        } else {
            revenuePrecision = 2
            cpm = request.floor
        }
        costPerMille = cpm
        creativeId = ad.creativeId
        wrapper.creativeId = creativeId
        wrapper.revenuePrecision = revenuePrecision
        wrapper.costPerMille = costPerMille

        // A bid request gets this adapter as the bid, and its ad is delivered later through
        // loadAdContent; any other request gets the ad now.
        if (request is MediationAdBidRequest) {
            request.onSuccess(this)
        } else {
            notifySuccess(request, wrapper)
        }
        pendingRequest = null
    }

    abstract fun notifySuccess(request: MediationAdUnitRequest, ad: W)

    final override fun onError(error: sg.bigo.ads.api.AdError) {
        val request = pendingRequest
        if (request != null) {
            val casError = toCasError(error)
            request.onFailure(casError)
        }
        pendingRequest = null
    }

    override fun loadAd(request: MediationAdUnitRequest) {
        pendingRequest = request
        adFormat = request.format
    }

    final override fun noticeLoss(reason: Int, price: Double, networkId: Int) {
        val bid = bid
        if (bid == null) {
            Log.e("CAS.AI", "Bigo Bid client is null")
            return
        }

        // Maps the mediation loss reason to the Bigo loss reason code
        val bigoReason = when (reason) {
            // For example, reason 102 becomes 101 and any unlisted reason becomes 1.
            100 -> 100
            101,
            102,
            103 -> 101
            else -> 1
        }

        bid.notifyLoss(price, resolveNetworkName(networkId), bigoReason)
    }

    /**
     * Runs after this bid wins: it reports the price and winning network to Bigo before delivering
     * the stored ad, and fails the new request if no bid or ad was kept.
     */
    final override fun loadAdContent(builder: MediationLoadAdBuilder, price: Double, networkId: Int) {
        val request = builder.build()
        val bid = bid
        if (bid == null) {
            request.onFailure(AdError(0, "Bid client is null"))
            return
        }
        val ad = bidAd
        if (ad == null) {
            request.onFailure(AdError(0, "Bid Ad is null"))
            return
        }

        bid.notifyWin(price, resolveNetworkName(networkId))
        notifySuccess(request, ad)
    }

    /**
     * Ids 5, 1 and 14 map to fixed names, 32 sends no name, and any other id uses the display name
     * from AdNetwork.
     */
    private fun resolveNetworkName(networkId: Int): String? {
        return when (networkId) {
            5 -> "Applovin"
            1 -> "Liftoff"
            14 -> "ironSource"
            32 -> null
            else -> AdNetwork.getDisplayName(networkId)
        }
    }

    override fun destroy() {
        super.destroy()
        bid = null
        bidAd = null
    }
}
