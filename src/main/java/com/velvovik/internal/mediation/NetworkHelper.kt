/*
 * Translates between network names, numeric ids, SDK names and display names, and reports built-in
 * adapter versions. It also builds direct bid sources for networks with source ids 1, 15 and 25.
 * Unknown input never throws: `getNetworkId` returns 32, and `getNetworkSdkName` returns "", which
 * `getNetworkDisplayName` passes through for ids it does not list. Ids with no SDK name, such as
 * 17 or 26 to 29, therefore yield an empty string.
 */
package com.velvovik.internal.mediation

import com.velvovik.internal.bidding.OpenRtbRequest
import com.velvovik.internal.bidding.source.CasAiBidSource
import com.velvovik.internal.bidding.source.SignalBidSource
import com.velvovik.internal.bidding.source.VungleBidSource
import com.velvovik.internal.content.AdRequestData
import com.velvovik.mediation.core.MediationAdapterBase

internal object NetworkHelper {

    fun getNetworkDisplayName(networkId: Int): String {
        return when (networkId) {
            // Ids 0 and 30 share one display name. Any id not listed here uses its SDK name, so 32
            // gives "Custom".
            0, 30 -> "AdMob"
            9 -> "Facebook"
            15 -> "Yandex"
            12 -> "myTarget"
            13 -> "PSVTarget"
            1 -> "Vungle"
            4 -> "Unity"
            else -> getNetworkSdkName(networkId)
        }
    }

    /**
     * Creates the bid source for networks that bid through a direct endpoint,
     * or null when the network does not support it for the request.
     */
    fun createBidSource(
        request: AdRequestData,
        data: MediationNetworkInfo,
        adapter: MediationAdapterBase
    ): OpenRtbRequest? {
        // Each branch returns only when the unit is available for the request; otherwise the
        // method falls through to null.
        when (data.sourceId) {
            1 -> if (data.isAvailableFor(request)) {
                val config = adapter.config
                // With a null config, `applySettings` parses no parameters; it only sets the unit
                // if none is set yet and fills an empty app id. The reads below then rely on
                // earlier parsing or on the unit fallback in `getParameter`.
                config.applySettings(null, data)
                val endpoint = "https://rtb.ads.vungle.com/bid/t/" +
                        (config.getStrParameter("EndPointID") ?: "VUNGLE_ENDPOINT_ID")
                val accountId = config.getStrParameter("AccountID") ?: ""
                return VungleBidSource(data, request, endpoint, config.appId, accountId)
            }
            15 -> if (data.isAvailableFor(request)) {
                val config = adapter.config
                config.applySettings(null, data)
                val endpoint = "https://mobile.yandexadexchange.net/openbidding?ssp-id=" +
                        (config.getStrParameter("sspid") ?: "YANDEX_SSP_ID")
                return SignalBidSource(data, request, endpoint)
            }
            25 -> if (data.isAvailableFor(request)) {
                val config = adapter.config
                config.applySettings(null, data)
                // Here the parameter replaces the whole endpoint rather than one part of it.
                val endpoint = config.getStrParameter("endpoint")
                    ?: "https://dsp.adnetwork.example/rtb/v2.5.0/bid/bid-request"
                return CasAiBidSource(data, request, endpoint)
            }
        }
        return null
    }

    fun getNetworkId(net: String): Int {
        // Names must match exactly, including case. Any other name gives 32, which
        // `getNetworkSdkName` maps to "Custom".
        return when (net) {
            "HyprMX" -> 16
            "InMobi" -> 10
            "LoopMe" -> 22
            "CASExchange" -> 8
            "Pangle" -> 24
            "DSPExchange" -> 30
            "Smaato" -> 18
            "Vungle" -> 1
            "Yandex" -> 15
            "LastPage" -> 31
            "Mintegral" -> 23
            "myTarget" -> 12
            "Chartboost" -> 3
            "StartIO" -> 7
            "Bigo" -> 19
            "AdMob" -> 0
            "Kidoz" -> 2
            "DTExchange" -> 11
            "Madex" -> 21
            "Ogury" -> 20
            "Unity" -> 4
            "IronSource" -> 14
            "Facebook" -> 9
            "AppLovin" -> 5
            "PSVTarget" -> 13
            "YsoNetwork" -> 25
            "SuperAwesome" -> 6
            else -> 32
        }
    }

    fun getNetworkSdkName(networkId: Int): String {
        return when (networkId) {
            0 -> "GoogleAds"
            1 -> "LiftoffMonetize"
            2 -> "Kidoz"
            3 -> "Chartboost"
            4 -> "UnityAds"
            5 -> "AppLovin"
            6 -> "SuperAwesome"
            7 -> "StartIO"
            8 -> "CASExchange"
            9 -> "AudienceNetwork"
            10 -> "InMobi"
            11 -> "DTExchange"
            12 -> "MyTarget"
            13 -> "CrossPromo"
            14 -> "IronSource"
            15 -> "YandexAds"
            16 -> "HyprMX"
            18 -> "Smaato"
            19 -> "Bigo"
            20 -> "Ogury"
            21 -> "Madex"
            22 -> "LoopMe"
            23 -> "Mintegral"
            24 -> "Pangle"
            25 -> "YsoNetwork"
            30 -> "DSPExchange"
            31 -> "LastPage"
            32 -> "Custom"
            else -> ""
        }
    }

    fun getBuiltInAdapterVersion(networkId: Int): String? {
        return when (networkId) {
            in 0..11, in 14..16, in 18..25 -> "0.4.0-beta8"
            13 -> "4.0.0-beta8"
            else -> null
        }
    }
}
