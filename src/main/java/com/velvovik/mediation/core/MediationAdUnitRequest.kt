package com.velvovik.mediation.core

import com.velvovik.sdk.AdFormat

/**
 * A request to load one ad of a network unit.
 */
interface MediationAdUnitRequest : MediationAdRequest {

    val format: AdFormat

    /** The resolved network unit id, or empty. */
    val unitId: String

    /** The bid (ad markup or token) to load, or null for a waterfall load. */
    val bidResponse: String?

    /** Price floor in USD per thousand impressions. */
    val floor: Double

    /**
     * A unit id from the parameters: [unitId] for the key "id" once resolved, otherwise
     * "<format field>_<key>" ("...mrec" for MREC when [useMrecKey]). A missing [isRequired] key
     * fails the request with code 10.
     */
    fun getUnitId(key: String, isRequired: Boolean, useMrecKey: Boolean): String?

    /** This request as a banner request; throws ClassCastException for other formats. */
    fun forBannerAd(): MediationBannerAdRequest

    /** This request as a full screen request; throws ClassCastException for other formats. */
    fun forScreenAd(): MediationScreenAdRequest

    /** This request as a native request; throws ClassCastException for other formats. */
    fun forNativeAd(): MediationNativeAdRequest
}
