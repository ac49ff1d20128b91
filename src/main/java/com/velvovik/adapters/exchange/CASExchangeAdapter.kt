package com.velvovik.adapters.exchange

import com.velvovik.adapters.exchange.bridge.BidAdBridge
import com.velvovik.internal.mediation.NetworkHelper
import com.velvovik.mediation.bidding.BidRequest
import com.velvovik.mediation.core.MediationAdLoader
import com.velvovik.mediation.core.MediationAdapterBase
import com.velvovik.mediation.core.MediationInitAdRequest
import com.velvovik.mediation.core.MediationRtbAdapter
import com.cleversolutions.ads.AdError
import kotlin.reflect.KClass

/**
 * Adapter of the exchange network (id 8). Its banner, interstitial and rewarded ads are bought
 * only through the engine's RTB path: each bid goes to the exchange (the unit's "endpoint"
 * setting) through [BidAdBridge], which renders the won markup.
 */
class CASExchangeAdapter : MediationAdapterBase(), MediationRtbAdapter {

    override fun getSDKVersion(): String = ExchangeSdk.getVersion()

    override fun getAdapterVersion(): String = NetworkHelper.getBuiltInAdapterVersion(8) ?: ""

    override fun getNetworkClass(): KClass<*> = ExchangeSdk::class

    override fun initAds(request: MediationInitAdRequest) {
        val endpoint = request.getParameter("endpoint")?.toString()
        if (endpoint.isNullOrEmpty()) {
            request.onFailure(AdError(AdError.INTERNAL_ERROR, "Endpoint not set"))
            return
        }
        ExchangeSdk.initialize(request.contextService.context, endpoint)
        request.onSuccess()
    }

    override fun supportBidding(): Int = 1 or 2 or 4 or 0x400

    override fun fetchAdBid(request: BidRequest): MediationAdLoader =
        BidAdBridge(request.format, request.unitId)
}
