package com.velvovik.mediation.bidding

import com.velvovik.internal.bidding.BidNotice
import com.velvovik.mediation.DebugUnit
import com.velvovik.mediation.MediationAgent
import com.velvovik.mediation.MediationInfo
import com.velvovik.mediation.api.MediationAdLoadCallback
import com.velvovik.mediation.api.MediationLoadAdBuilder
import com.velvovik.mediation.core.MediationAd
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationAdBid
import com.velvovik.mediation.core.MediationAdLoaderWork
import com.velvovik.sdk.AdFormat

/**
 * The bid of an older adapter ([com.velvovik.mediation.MediationAdapter.initBidding]). The
 * engine stores the received [bid] on it and reports the unit itself as the bid; when it wins,
 * the win notice is sent with [sendNotice] and the content is loaded afterwards. The engine starts
 * the unit as the loader of its bid request ([loadAd]); the unit answers through that request.
 */
abstract class BiddingUnit(
    private val adFormat: AdFormat,
    val networkInfo: MediationInfo,
    unitId: String
) : MediationAdBase(networkInfo.sourceId, unitId), MediationAdBid, MediationAdLoaderWork, DebugUnit {

    /** The current bid, or null. */
    @Volatile
    var bid: BidResponse? = null

    /** The ad loaded for this unit, or null. */
    @Volatile
    var activeAd: MediationAd? = null

    private var pendingLoad: MediationLoadAdBuilder? = null

    override val logTag: String
        get() = "Bidding ${networkInfo.identifier}"

    /**
     * Sends the notice (a win notice when [AuctionNotice.isWon], a loss notice otherwise) to the
     * network and passes the answer to [AuctionNotice.onReceiveHttpResponse].
     */
    abstract fun sendNotice(notice: AuctionNotice)

    override fun getFormat(): AdFormat = adFormat

    override fun getBidResponse(): String? = bid?.adm

    override fun getCostPerMille(): Double = bid?.price ?: super.getCostPerMille()

    override fun getCreativeId(): String? = bid?.creativeID ?: super.getCreativeId()

    /**
     * The loaded ad decides; without one the unit is expired once it holds no bid.
     */
    override fun isExpired(): Boolean {
        val ad = activeAd
        return ad?.isExpired() ?: (bid == null || super.isExpired())
    }

    /**
     * The bid won: the win notice is sent, and once the network confirms it the content is
     * loaded into the request of [builder].
     */
    override fun loadAdContent(builder: MediationLoadAdBuilder, price: Double, winnerNetworkId: Int) {
        pendingLoad = builder
        BidNotice(0, price, winnerNetworkId, this, builder).run()
    }

    /**
     * Loads the won content: an ad that is already loaded is handed over as it is, otherwise the
     * bid is loaded through this unit's network.
     */
    fun continueLoadAfterWonNotice(notice: AuctionNotice) {
        val builder = pendingLoad ?: return
        pendingLoad = null
        val ad = activeAd
        if (ad != null) {
            activeAd = null
            val request = builder.build()
            (request as? MediationAdLoadCallback)?.onAdLoadSuccess(request, ad)
        } else {
            builder.setSourceId(networkInfo.sourceId)
                .setBidResponse(getBidResponse())
                .buildAndLoadAd(null)
        }
        bid = null
    }

    override fun noticeLoss(reason: Int, price: Double, winnerNetworkId: Int) {
        if (bid == null) return
        try {
            sendNotice(object : AuctionNotice(reason, price, winnerNetworkId) {
                override fun getAd(): MediationAd? = activeAd
            })
        } finally {
            bid = null
            activeAd?.destroy()
            activeAd = null
        }
    }

    /**
     * An agent loaded for this unit: it becomes the bid at its own price.
     */
    open fun onLoaded(agent: MediationAgent) {
        activeAd = agent
        bid = BidResponse(agent.costPerMille).also {
            it.creativeID = agent.creativeId
        }
        creativeId = agent.creativeId
        revenuePrecision = agent.revenuePrecision
    }

    override fun destroy() {
        pendingLoad = null
        bid = null
        activeAd?.destroy()
        activeAd = null
        super.destroy()
    }
}
