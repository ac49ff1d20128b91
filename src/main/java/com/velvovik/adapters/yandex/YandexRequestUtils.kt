/*
 * Holds the request building and result conversion shared by the Yandex adapters: it turns
 * mediation requests and global targeting options into Yandex request objects, picks the parameter
 * map sent with each request, converts Yandex errors and banner sizes, and reports impressions
 * with revenue parsed from Yandex impression data.
 */
package com.velvovik.adapters.yandex

import android.util.Log
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationAdRequest
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.android.CAS
import com.yandex.mobile.ads.banner.BannerAdSize
import com.yandex.mobile.ads.common.AdRequest
import com.yandex.mobile.ads.common.AdRequestConfiguration
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.ImpressionData
import org.json.JSONObject

internal object YandexRequestUtils {

    /**
     * Sent with any request whose mediation request has no parameter map of its own.
     */
    private val defaultParameters = HashMap<String, String>().apply {
        put("adapter_network_name", "cas")
        put("adapter_version", "0.4.0-beta8")
        put("adapter_network_sdk_version", CAS.getSDKVersion())
    }

    fun buildBannerAdRequest(mediationRequest: MediationBannerAdRequest): AdRequest {
        return AdRequest.Builder().apply {
            setParameters(toParameters(mediationRequest))
            mediationRequest.bidResponse?.let { setBiddingData(it) }
            val options = CAS.targetingOptions
            // Age is sent only when positive; gender 1 and 2 become male and female, and any other
            // value is left out.
            if (options.age > 0) setAge(options.age.toString())
            if (options.gender == 1)
                setGender("male")
            else if (options.gender == 2)
                setGender("female")
            options.location?.let { setLocation(it) }
            if (!options.keywords.isNullOrEmpty()) setContextTags(options.keywords!!.toList())
        }.build()
    }

    /**
     * Uses the request's own map when one is present and is a Map; otherwise, including when it is
     * absent, the default map is returned.
     */
    fun toParameters(mediationRequest: MediationAdRequest): Map<String, String> {
        return mediationRequest.getParameter("cas_mediation_obj")
                as? Map<String, String> ?: defaultParameters
    }

    /**
     * Same parameter, bid and targeting steps as buildBannerAdRequest, but keyed by the unit id
     * for full-screen formats.
     */
    fun buildAdRequestConfiguration(mediationRequest: MediationAdUnitRequest): AdRequestConfiguration {

        return AdRequestConfiguration.Builder(mediationRequest.unitId).apply {
            setParameters(toParameters(mediationRequest))
            mediationRequest.bidResponse?.let { setBiddingData(it) }
            val options = CAS.targetingOptions
            if (options.age > 0) setAge(options.age.toString())
            if (options.gender == 1)
                setGender("male")
            else if (options.gender == 2)
                setGender("female")
            options.location?.let { setLocation(it) }
            if (!options.keywords.isNullOrEmpty()) setContextTags(options.keywords!!.toList())
        }.build()
    }

    /**
     * Without a callback nothing is reported. Faulty impression data is logged and skipped, but
     * the impression is still reported after the try block.
     */
    fun trackImpression(ad: MediationAdBase, impressionData: ImpressionData?) {
        val callback = ad.callback ?: return

        try {
            if (impressionData != null && impressionData.rawData.isNotEmpty()) {
                val jsonObject = JSONObject(impressionData.rawData)

                // optDouble yields NaN for a missing or non-numeric value, which leaves the price
                // unset; revenueUSD 0.0025 gives a CPM of 2.5, with precision 3 when marked
                // estimated and 2 otherwise.
                val impressionRevenue = jsonObject.optDouble("revenueUSD")
                if (!impressionRevenue.isNaN()) {
                    ad.setCostPerMille(impressionRevenue * 1000.0)
                    ad.setRevenuePrecision(
                        if (jsonObject.optString("precision") == "estimated") 3
                        else 2
                    )
                }
            }
        } catch (ex: Throwable) {
            Log.println(
                Log.ERROR,
                "CAS.AI",
                callback.logTag + " > " + ad.sourceName + ": Impression data error" +
                    "\n" + Log.getStackTraceString(ex)
            )
        }

        callback.onAdImpression(ad)
    }

    fun toAdError(error: AdRequestError): AdError {
        // Codes 3 and 4 map to the predefined no-connection and no-fill errors, 2 to code 10 with
        // the description, and every other code to 0.
        return when (error.code) {
            3 -> AdError.NO_CONNECTION
            2 -> AdError(10, error.description)
            4 -> AdError.NO_FILL
            else -> AdError(0, error.description)
        }
    }

    fun toBannerAdSize(mediationRequest: MediationBannerAdRequest): BannerAdSize {
        // Adaptive and inline sizes request a Yandex inline size from the width and height; all
        // other sizes request a fixed size of those dimensions.
        return if (mediationRequest.adSize.isAdaptive || mediationRequest.adSize.isInline)
            BannerAdSize.inlineSize(
                mediationRequest.contextService.context,
                mediationRequest.adSize.width,
                mediationRequest.adSize.height
            )
        else BannerAdSize.fixedSize(
            mediationRequest.contextService.context,
            mediationRequest.adSize.width,
            mediationRequest.adSize.height
        )
    }
}
