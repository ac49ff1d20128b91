package com.cleversolutions.ads

import com.velvovik.internal.mediation.NetworkHelper

/**
 * Names of the ad networks by their id.
 */
object AdNetwork {

    /** Name to show to people, e.g. "AdMob" for 0 or "Vungle" for 1. */
    @JvmStatic
    fun getDisplayName(networkId: Int): String {
        return NetworkHelper.getNetworkDisplayName(networkId)
    }

    /**
     * Name of the network's adapter, the one the configuration uses and [getAdapterId] reads
     * back, e.g. "AdMob" for 0 or "Yandex" for 15. Ids without an adapter give the SDK name,
     * which may be empty.
     */
    @JvmStatic
    fun getAdapterName(networkId: Int): String {
        return when (networkId) {
            0 -> "AdMob"
            1 -> "Vungle"
            2 -> "Kidoz"
            3 -> "Chartboost"
            4 -> "Unity"
            5 -> "AppLovin"
            6 -> "SuperAwesome"
            7 -> "StartIO"
            8 -> "CASExchange"
            9 -> "Facebook"
            10 -> "InMobi"
            11 -> "DTExchange"
            12 -> "myTarget"
            13 -> "PSVTarget"
            14 -> "IronSource"
            15 -> "Yandex"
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
            else -> NetworkHelper.getNetworkSdkName(networkId)
        }
    }

    /** Network id of an adapter name; unknown names give 32 (custom). */
    @JvmStatic
    fun getAdapterId(network: String): Int {
        return NetworkHelper.getNetworkId(network)
    }
}
