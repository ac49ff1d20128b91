package com.velvovik.mediation.bidding

import com.velvovik.internal.bidding.BidNotice
import com.velvovik.internal.bidding.BidUnitRequest
import com.velvovik.internal.bidding.YsoBiddingAd
import com.velvovik.internal.services.ActionTask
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
import okhttp3.RequestBody

/**
 * The bid of an older adapter ([com.velvovik.mediation.MediationAdapter.initBidding]). The
 * engine stores the received [bid] on it and reports the unit itself as the bid; when it wins,
 * the win notice is sent with [sendNotice] and the content is loaded afterwards. The engine starts
 * the unit as the loader of its bid request ([loadAd], a [BidRequest]); the unit answers through
 * that request: with the network's OpenRTB answer ([sendBid]), or with a loaded ad (an agent
 * through [onLoaded]).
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

    /** The engine's unit that runs this unit's bid requests. */
    internal var auction: BidUnitRequest? = null

    override val logTag: String
        get() = "Bidding ${networkInfo.identifier}"

    /**
     * Sends the notice (a win notice when [AuctionNotice.isWon], a loss notice otherwise) to the
     * network and passes the answer to [AuctionNotice.onReceiveHttpResponse].
     */
    abstract fun sendNotice(notice: AuctionNotice)

    override fun getFormat(): AdFormat = adFormat

    /** The markup of the bid; an ad already loaded for the unit needs none. */
    override fun getBidResponse(): String? = bid?.adm ?: activeAd?.let { "Not used" }

    /**
     * Posts the OpenRTB [body] written for the running bid request to the network's [url]; the
     * engine reads the answer as this unit's bid.
     */
    fun sendBid(url: String, body: String) {
        val auction = auction ?: return
        ActionTask(YsoBiddingAd.buildRequest(url).post(RequestBody.create(null, body)), auction).execute()
    }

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
            // The builder's request already holds this unit's network and adapter.
            builder.setBidResponse(getBidResponse())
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
     * An agent loaded for this unit: it becomes the bid at its own price, reported to the bid
     * request.
     */
    open fun onLoaded(agent: MediationAgent) {
        activeAd = agent
        bid = BidResponse(agent.costPerMille).also {
            it.creativeID = agent.creativeId
        }
        creativeId = agent.creativeId
        revenuePrecision = agent.revenuePrecision
        (auction?.request as? BidRequest)?.onSuccess(this)
    }

    override fun destroy() {
        pendingLoad = null
        bid = null
        activeAd?.destroy()
        activeAd = null
        super.destroy()
    }
}
