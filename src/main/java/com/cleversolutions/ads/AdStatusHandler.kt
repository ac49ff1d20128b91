package com.cleversolutions.ads

/**
 * Details of a shown ad as given to [AdCallback.onShown], [AdPaidCallback.onAdRevenuePaid] and
 * [AdViewListener.onAdViewPresented].
 */
interface AdStatusHandler {
    /** Name of the network that served the ad. */
    val network: String

    /** Price per thousand impressions in USD. */
    val cpm: Double

    /** 0 floor (or another estimate), 1 bid (the exact price), 2 undisclosed. */
    val priceAccuracy: Int

    /** Version of the network's SDK. */
    val versionInfo: String

    /** Unit id of the network. */
    val identifier: String

    val creativeIdentifier: String?

    val adType: AdType

    /** Number of ads shown in this session. */
    val impressionDepth: Int

    /** Revenue of all ads shown so far, in USD. */
    val lifetimeRevenue: Double
}
