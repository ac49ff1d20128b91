/*
 * Request variant whose bid result is the response's ext.signaldata rendered as a string, not the
 * full response. It labels the impression's ad type in imp.ext and flags interstitial, app-open
 * and rewarded impressions with instl 1. It adds no native details and places signalData in a
 * single user data segment.
 */
package com.velvovik.internal.bidding.source

import com.velvovik.internal.bidding.OpenRtbRequest
import com.velvovik.internal.content.AdRequestData
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.MediationInfo
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.velvovik.mediation.core.MediationNativeAdRequest

import org.json.JSONStringer

internal class SignalBidSource(
    data: MediationInfo,
    request: AdRequestData,
    endpoint: String
) : OpenRtbRequest(
    data,
    request,
    endpoint
) {
    override fun getBidResponse(): String? {
        // Yields null when there is no response, no ext object or no signaldata entry.
        return bidResponse?.obj?.optJSONObject("ext")?.opt("signaldata")?.toString()
    }

    override fun writeImp(imp: JSONStringer) {
        super.writeImp(imp)
        // Any ad-view format is labelled banner before format.value is consulted. Other values map
        // 1 to interstitial, 2 to rewarded, 3 to appopenad and 4 to native, and anything else to
        // an empty string.
        imp.key("ext").`object`().key("ad_type").value(
            if (format.isAdView) "banner"
            else when (format.value) {
                1 -> "interstitial"
                2 -> "rewarded"
                3 -> "appopenad"
                4 -> "native"
                else -> ""
            }
        ).endObject()
    }

    override fun writeInterstitialImp(imp: JSONStringer) {
        imp.key("instl").value(1L)
    }

    override fun writeAppOpenImp(imp: JSONStringer) {
        imp.key("instl").value(1L)
    }

    override fun writeRewardedImp(imp: JSONStringer) {
        imp.key("instl").value(1L)
    }

    override fun writeRegsExt(regsExt: JSONStringer) {
        ServiceLocator.privacySettings.apply {
            if (isAppliesGDPR) {
                // Consent goes out as 1 or 0 only under GDPR with a known value. The TCF string is
                // sent whenever present.
                hasConsentGDPR("")?.let { consent ->
                    regsExt.key("consent").value(if (consent) 1L else 0L)
                }
            }
            getConsentString("")?.let { tcfString ->
                regsExt.key("tcf_consent_string").value(tcfString)
            }
        }
    }

    override fun writeUser(user: JSONStringer) {
        super.writeUser(user)
        user.key("data").array().`object`().key("segment")
            .array().`object`().key("signal").value(signalData)
            .endObject().endArray()
            .endObject().endArray()
    }

    /**
     * Writes nothing, so this hook adds no native fields to the impression.
     */
    override fun writeNativeImp(request: MediationNativeAdRequest, imp: JSONStringer) {

    }

    override fun writeBannerSize(request: MediationBannerAdRequest, banner: JSONStringer) {
        banner.key("w").value(request.adSize.width)
        banner.key("h").value(request.adSize.height)
    }

}
