/*
 * Helpers shared by the loaders: buildAdRequest makes the AdMob request before each load,
 * applyRequestInfo prices a loaded ad from the request floor, and applyPaidEventInfo later
 * replaces that estimate with the revenue AdMob reports.
 */
package com.velvovik.adapters.google

import android.os.Bundle
import com.velvovik.mediation.core.MediationAd
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationAdRequest
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.velvovik.sdk.AdFormat
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.android.CAS
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.ResponseInfo

/**
 * Gives a new ad its estimated price: the request floor as cost per mille at precision 2, and the
 * response id as creative id; sourceId depends on whether the unit id starts with a slash.
 */
internal fun MediationAdBase.applyRequestInfo(request: MediationAdUnitRequest, info: ResponseInfo?) {
    sourceId = if (isAdManagerUnit()) 30 else 0
    creativeId = info?.responseId
    revenuePrecision = 2
    costPerMille = request.floor
}

internal fun MediationAdBase.applyPaidEventInfo(value: AdValue) {
    // Non-USD values and precision type 0 leave the floor-based estimate in place.
    if (value.currencyCode == "USD" && value.precisionType != 0) {
        // Map the AdMob precision type to the CAS revenue precision.
        revenuePrecision = when (value.precisionType) {
            1 -> 3
            3 -> 1
            else -> 0
        }
        // Micros per impression divided by 1000 is the price per thousand impressions, e.g. 1500
        // micros becomes 1.5.
        costPerMille = value.valueMicros / 1000.0
    }
}

internal fun MediationAd.isAdManagerUnit(): Boolean {
    return unitId.startsWith('/')
}

internal fun LoadAdError.toCASError(): AdError {
    // Codes 3 and 9 become no fill and 2 no connection; 1, 8, 10 and 11 keep the AdMob message
    // under CAS code 10, and any other code under code 0.
    return when (code) {
        1 -> AdError(10, message)
        2 -> AdError.NO_CONNECTION
        3 -> AdError.NO_FILL
        8 -> AdError(10, message)
        9 -> AdError.NO_FILL
        10 -> AdError(10, message)
        11 -> AdError(10, message)
        else -> AdError(0, message)
    }
}

internal fun MediationAdRequest.buildAdRequest(
    format: AdFormat,
    forceQueryInfo: Boolean = false
): AdRequest {
    val request = AdRequest.Builder()
    val extra = Bundle(6)
    val bidResponse = (this as? MediationAdUnitRequest)?.bidResponse
    // Query info type and adaptive size are sent only for bidding requests or when the caller
    // forces it.
    if (forceQueryInfo || bidResponse != null) {
        getParameter("query_info_type")?.let {
            extra.putString("query_info_type", it.toString())
        }
        if (format.isAdView && this is MediationBannerAdRequest) {
            // Pass the adaptive or inline banner size.
            if (adSize.isAdaptive || adSize.isInline) {
                extra.putInt("adaptive_banner_w", adSize.width)
                extra.putInt("adaptive_banner_h", adSize.height)
            }
        }
        if (bidResponse != null && bidResponse.isNotEmpty()) {
            request.setAdString(bidResponse)
        }
    }
    getParameter("request_agent")?.let {
        request.setRequestAgent(it.toString())
    }
    getParameter("placement_req_id")?.let {
        extra.putString("placement_req_id", it.toString())
    }

    // Comparing with false and true keeps unknown (null) consent or CCPA status from adding either
    // flag.
    if (privacy.hasConsentGDPR("AdMob") == false) {
        extra.putString("npa", "1")
    }
    if (privacy.isOutSaleCCPA("AdMob") == true) {
        extra.putInt("rdp", 1)
    }

    CAS.targetingOptions.keywords?.forEach { keyword ->
        request.addKeyword(keyword)
    }
    val contentUrl = CAS.targetingOptions.contentUrl
    // Only content URLs of 1 to 511 characters are passed on.
    if (contentUrl != null && contentUrl.isNotEmpty() && contentUrl.length < 512) {
        request.setContentUrl(contentUrl)
    }

    request.setHttpTimeoutMillis(15000)

    // The extras bundle is attached only if at least one key was set.
    if (extra.size() > 0) {
        request.addNetworkExtrasBundle(AdMobAdapter::class.java, extra)
    }
    return request.build()
}
