/*
 * Helpers for ironSource adapters that turn SDK values into mediation terms. Both error types pass
 * through toAdErrorByCode, which groups raw codes into shared AdError values. applyAdInfo and
 * reportImpression copy the network, precision, instance id and revenue onto an ad. applyAdInfo
 * also stores the auction id as creativeId, and reportImpression compares against it, so only
 * impressions from that auction are reported. toBannerSize picks an ironSource banner size and
 * sets its container dimensions.
 */
package com.velvovik.adapters.ironsource

import com.velvovik.mediation.MediationBannerAgent
import com.velvovik.mediation.core.MediationAdBase
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.AdNetwork
import com.ironsource.mediationsdk.ISBannerSize
import com.ironsource.mediationsdk.ISContainerParams
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo
import com.ironsource.mediationsdk.impressionData.ImpressionData
import com.ironsource.mediationsdk.logger.IronSourceError
import com.unity3d.mediation.LevelPlayAdError
import java.util.Locale

object IronSourceAdapterUtils {

    fun IronSourceError?.toAdError(): AdError {
        return toAdErrorByCode(this?.errorCode, this?.errorMessage)
    }

    fun LevelPlayAdError.toAdError(): AdError {
        return toAdErrorByCode(errorCode, errorMessage)
    }

    // Maps raw ironSource error codes to CAS error codes
    fun toAdErrorByCode(errorCode: Int?, errorMessage: String?): AdError {
        // A missing code, including one from a null IronSourceError, yields a generic error and
        // never reaches the mapping.
        if (errorCode == null) return AdError(0, "Null error")
        // Codes not listed fall to the else branch, which keeps both the message and the code. For
        // example, code 9999 with message "x" gives "x; IS Code: 9999".
        return when (errorCode) {
            509, 606, 1024, 1035, 1058, 1158, 621, 3306 -> AdError.NO_FILL
            510 -> AdError(3, errorMessage)
            520 -> AdError.NO_CONNECTION
            526 -> AdError.REACHED_CAP
            604 -> AdError(0, "Frequency capped")
            1064, 1065, 1066, 1067, 1068, 1069, 1051, 1054, 1023, 1057 -> AdError(1, errorMessage)
            508, 600, 601, 602, 603, 607, 612, 1010 -> AdError(7, errorMessage)
            1063, 501, 502, 505, 506, 615, 616, 715, 1018, 1019, 1020, 1021, 1029, 1031,
            2, 527, 626, 624 -> AdError(10, errorMessage)
            1022, 1036 -> AdError(12)
            608, 609, 1032, 1033, 1052, 1055 -> AdError(8, errorMessage)
            else -> AdError(0, "$errorMessage; IS Code: $errorCode")
        }
    }

    fun MediationAdBase.applyAdNetwork(network: String?) {
        if (network == null) return
        // Lowercasing with a fixed locale lets names such as "HyprMX" or "UnityAds" match whatever
        // their case or the device language. A null name leaves sourceId unchanged.
        sourceId = when (network.lowercase(Locale.ENGLISH)) {
            "hyprmx" -> 16
            "ironsource" -> 14
            "smaato" -> 18
            "vungle" -> 1
            "yandex" -> 15
            "unityads" -> 4
            "admob" -> 0
            "fyber" -> 11
            "facebook" -> 9
            else -> AdNetwork.getAdapterId(network)
        }
        // Unknown networks keep their original name
        if (sourceId == 32) {
            sourceName = network
        }
    }

    fun MediationBannerAgent.toBannerSize(): ISBannerSize {
        val isSize = when (sizeId) {
            1 -> ISBannerSize.LARGE
            2 -> ISBannerSize.RECTANGLE
            else -> ISBannerSize.BANNER
        }
        // Adaptive banners use the agent's own width and height as the container; fixed ones use
        // the dimensions of the chosen ironSource size.
        if (size.isAdaptive) {
            isSize.setAdaptive(true)
            isSize.setContainerParams(ISContainerParams(size.width, size.height))
        } else {
            isSize.setAdaptive(false)
            isSize.setContainerParams(ISContainerParams(isSize.width, isSize.height))
        }
        return isSize
    }

    /**
     * A null or any other precision string maps to 0.
     */
    fun String?.toRevenuePrecision() =
        when(this){
            "BID"-> 1
            "RATE"-> 2
            "CPM"-> 3
            else -> 0
        }

    fun MediationAdBase.reportImpression(info: ImpressionData?) {
        if (info == null) return
        val callback = callback ?: return
        // Impressions from other auctions are ignored, and nothing is reported when no callback is
        // set.
        if (info.auctionId == creativeId) {
            applyAdNetwork(info.adNetwork)
            revenuePrecision = info.precision.toRevenuePrecision()
            unitId = info.instanceId
            // Per-impression revenue is scaled to cost per thousand; for example, 0.002 becomes
            // 2.0.
            costPerMille = info.revenue * 1000.0
            callback.onAdImpression(this)
        }
    }

    fun MediationAdBase.applyAdInfo(info: AdInfo?) {
        if (info == null) return
        applyAdNetwork(info.adNetwork)
        revenuePrecision = info.precision.toRevenuePrecision()
        unitId = info.instanceId
        costPerMille = info.revenue * 1000.0
        // An empty auction id is stored as null.
        creativeId = info.auctionId.ifEmpty { null }
    }
}
