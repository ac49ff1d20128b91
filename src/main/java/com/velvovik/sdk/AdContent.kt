package com.velvovik.sdk

/**
 * Details of a loaded or shown ad.
 */
interface AdContent {
    val format: AdFormat

    /** Network id of the source that served the ad. */
    val sourceId: Int

    /** Name of that source. */
    val sourceName: String

    /** Unit id of the source. */
    val sourceUnitId: String

    val creativeId: String?

    /** Revenue of one impression in USD. */
    val revenue: Double

    /** As the network reports it: 0 undisclosed (revenue 0), 1 exact (a bid), 2 floor or publisher defined, 3 estimated. */
    val revenuePrecision: Int

    /** Revenue of all ads shown so far, in USD. */
    val revenueTotal: Double

    /** Number of ads shown in this session. */
    val impressionDepth: Int
}
