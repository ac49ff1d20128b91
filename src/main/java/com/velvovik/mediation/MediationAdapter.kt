package com.velvovik.mediation

import com.velvovik.mediation.bidding.BiddingUnit
import com.velvovik.mediation.core.MediationAdapterBase
import com.cleversolutions.ads.AdSize

/**
 * Base of the older adapters that load through agents ([MediationAgent]). The engine asks for
 * an agent first and falls back to the `loadAd` overloads of [MediationAdapterBase] when the
 * adapter does not implement the format (NotImplementedError) or for bid loads.
 */
abstract class MediationAdapter : MediationAdapterBase() {

    /**
     * Non-empty text when the network can not start (e.g. a missing app id); the
     * initialization then fails with code 10 before [initAds] is called.
     */
    open val verifyError: String?
        get() = null

    /** Called for every mediation unit of the network before initialization. */
    open fun prepareSettings(info: MediationInfo) {
    }

    /** The network did not answer the initialization in time. */
    open fun onInitializeTimeout() {
    }

    open fun initBanner(info: MediationInfo, size: AdSize): MediationBannerAgent {
        throw NotImplementedError("Banner agent not implemented")
    }

    open fun initInterstitial(info: MediationInfo): MediationAgent {
        throw NotImplementedError("Interstitial agent not implemented")
    }

    open fun initRewarded(info: MediationInfo): MediationAgent {
        throw NotImplementedError("Rewarded agent not implemented")
    }

    /**
     * A bidding unit for the format bits (see [supportBidding]) of [info], or null when the
     * network does not bid for them. [size] is set for banner formats.
     */
    open fun initBidding(formatBits: Int, info: MediationInfo, size: AdSize?): BiddingUnit? {
        return null
    }
}
