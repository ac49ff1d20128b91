/*
 * Reports whether the device is online and its OpenRTB connection type, using the
 * ConnectivityManager of the application context held by ServiceLocator.appHolder. No state is
 * kept: each call looks the manager up again, so a context attached later takes effect at once.
 * Every failure path falls back to a fixed answer instead of throwing: online for isConnected, 0
 * or 3 for the connection type.
 */
package com.velvovik.internal.services

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.telephony.TelephonyManager

/** Network state of the device. Without a context or the permission, the device counts as online. */
class Connectivity {

    private fun manager(): ConnectivityManager? {
        val context = ServiceLocator.appHolder.contextOrNull ?: return null
        return context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
    }

    fun isConnected(): Boolean {
        // Without an application context there is no manager, so the answer is true rather than
        // offline.
        val manager = manager() ?: return true
        return try {
            @Suppress("DEPRECATION")
            manager.activeNetworkInfo?.isConnected == true
        } catch (e: SecurityException) {
            true
        }
    }

    /**
     * The OpenRTB connection type: 0 unknown, 1 ethernet, 2 wifi, 3 cellular (generation unknown),
     * 4 2G, 5 3G, 6 4G, 7 5G.
     */
    val connectionType: Int
        get() {
            val manager = manager() ?: return 0
            return try {
                val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return 0
                // Ethernet is checked before wifi, and wifi before cellular, so a network with
                // several transports reports the first match.
                when {
                    capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> 1
                    capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> 2
                    capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> cellularType()
                    else -> 0
                }
            } catch (e: Throwable) {
                0
            }
        }

    @Suppress("DEPRECATION")
    private fun cellularType(): Int {
        // Each fallback returns 3, cellular of unknown generation, because the transport is
        // already known to be cellular.
        val manager = manager() ?: return 3
        val subtype = try {
            manager.activeNetworkInfo?.subtype ?: return 3
        } catch (e: Throwable) {
            return 3
        }
        // The subtype picks the generation: NETWORK_TYPE_HSPAP gives 5 (3G), LTE gives 6, and an
        // unlisted subtype such as NETWORK_TYPE_UNKNOWN gives 3.
        return when (subtype) {
            TelephonyManager.NETWORK_TYPE_GPRS, TelephonyManager.NETWORK_TYPE_EDGE,
            TelephonyManager.NETWORK_TYPE_CDMA, TelephonyManager.NETWORK_TYPE_1xRTT,
            TelephonyManager.NETWORK_TYPE_IDEN, TelephonyManager.NETWORK_TYPE_GSM -> 4

            TelephonyManager.NETWORK_TYPE_UMTS, TelephonyManager.NETWORK_TYPE_EVDO_0,
            TelephonyManager.NETWORK_TYPE_EVDO_A, TelephonyManager.NETWORK_TYPE_EVDO_B,
            TelephonyManager.NETWORK_TYPE_HSDPA, TelephonyManager.NETWORK_TYPE_HSUPA,
            TelephonyManager.NETWORK_TYPE_HSPA, TelephonyManager.NETWORK_TYPE_HSPAP,
            TelephonyManager.NETWORK_TYPE_EHRPD, TelephonyManager.NETWORK_TYPE_TD_SCDMA -> 5

            // IWLAN is counted as 4G.
            TelephonyManager.NETWORK_TYPE_LTE, TelephonyManager.NETWORK_TYPE_IWLAN -> 6
            TelephonyManager.NETWORK_TYPE_NR -> 7
            else -> 3
        }
    }
}
