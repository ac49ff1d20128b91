package com.velvovik.internal.services

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.provider.Settings
import android.telephony.TelephonyManager
import android.util.Log
import android.webkit.WebSettings
import com.cleversolutions.ads.android.CAS
import com.velvovik.sdk.base.CASHandler
import java.net.Inet4Address
import java.net.Inet6Address
import java.net.InetAddress
import java.net.NetworkInterface
import java.security.MessageDigest

/**
 * Device and app facts sent in bid requests. The app facts (name, store URL, category, block
 * lists, user IP) come from the server configuration (MainAdAdapter.applyRemoteConfig); the
 * device facts are read in [prepare].
 */
class DeviceInfo {

    @Volatile
    var userIpv4: String? = null

    @Volatile
    var userIpv6: String? = null

    @Volatile
    var appName: String? = null
    @Volatile
    var storeUrl: String? = null
    @Volatile
    var category: String? = null
    @Volatile
    var appVersion: String? = null

    @Volatile
    var blockedIabCategories: HashSet<String>? = null
    @Volatile
    var blockedAdApps: HashSet<String>? = null
    @Volatile
    var blockedAdDomains: HashSet<String>? = null

    @Volatile
    var userAgent: String? = null
        private set

    /** Google advertising id, null when Google Play services are absent. */
    @Volatile
    var advertisingId: String? = null
        private set

    /** 1 when the user limits ad tracking, else 0. */
    @Volatile
    var limitAdTracking = 0
        private set

    /** Settings.Secure.ANDROID_ID: one value per app signing key, user and device. */
    @Volatile
    var vendorId: String? = null
        private set

    /** MD5 (lower-case hex) of [vendorId], the OpenRTB dpidmd5. */
    @Volatile
    var dpidMd5: String? = null
        private set

    @Volatile
    var carrier: String? = null
        private set

    /** OpenRTB device type: 4 phone, 5 tablet (smallest width 600 dp or more). */
    @Volatile
    var deviceType = 4
        private set

    /** Creatives must be served over HTTPS. */
    val secureFlag: Int
        get() = 1

    @Volatile
    private var prepared = false

    /** Reads the device facts once; the slow ones (user agent, advertising id) on the IO thread. */
    @SuppressLint("HardwareIds")
    fun prepare(context: Context) {
        if (prepared) return
        prepared = true
        val app = context.applicationContext ?: context
        try {
            val packageManager = app.packageManager
            if (appName == null) {
                appName = packageManager.getApplicationLabel(app.applicationInfo).toString()
            }
            appVersion = packageManager.getPackageInfo(app.packageName, 0).versionName
        } catch (t: Throwable) {
            debugLog("Read app info failed: $t")
        }
        deviceType = if (app.resources.configuration.smallestScreenWidthDp >= 600
            || (app.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK)
            >= Configuration.SCREENLAYOUT_SIZE_LARGE
        ) 5 else 4
        carrier = try {
            (app.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager)
                ?.networkOperatorName?.takeIf { it.isNotEmpty() }
        } catch (t: Throwable) {
            null
        }
        try {
            val androidId = Settings.Secure.getString(app.contentResolver, Settings.Secure.ANDROID_ID)
            if (!androidId.isNullOrEmpty()) {
                vendorId = androidId
                dpidMd5 = md5(androidId)
            }
        } catch (t: Throwable) {
            debugLog("Read Android ID failed: $t")
        }
        userAgent = System.getProperty("http.agent")
        CASHandler.postIO {
            try {
                userAgent = WebSettings.getDefaultUserAgent(app)
            } catch (t: Throwable) {
                debugLog("Read WebView User-Agent failed: $t")
            }
            readAdvertisingId(app)
        }
    }

    /**
     * Takes the user's IP from the network interfaces when neither the configuration server nor
     * an earlier call gave one: a public (global) address of an active interface. Private, loopback
     * and link-local addresses are not the user's IP, so they leave the values unset.
     */
    fun fetchUserIp() {
        CASHandler.postIO {
            try {
                var v4: String? = null
                var v6: String? = null
                val interfaces = NetworkInterface.getNetworkInterfaces() ?: return@postIO
                for (networkInterface in interfaces) {
                    if (!networkInterface.isUp || networkInterface.isLoopback) continue
                    for (address in networkInterface.inetAddresses) {
                        if (!isPublic(address)) continue
                        if (address is Inet4Address && v4 == null) {
                            v4 = address.hostAddress
                        } else if (address is Inet6Address && v6 == null) {
                            v6 = address.hostAddress?.substringBefore('%')
                        }
                    }
                }
                if (userIpv4 == null && v4 != null) userIpv4 = v4
                if (userIpv6 == null && v6 != null) userIpv6 = v6
                debugLog("User IP ${userIpv4 ?: userIpv6 ?: "not found"}")
            } catch (t: Throwable) {
                debugLog("Read user IP failed: $t")
            }
        }
    }

    private fun isPublic(address: InetAddress): Boolean {
        if (address.isLoopbackAddress || address.isLinkLocalAddress || address.isSiteLocalAddress
            || address.isAnyLocalAddress || address.isMulticastAddress
        ) return false
        if (address is Inet6Address) {
            // fc00::/7 unique local addresses are private too
            val first = address.address[0].toInt() and 0xFE
            if (first == 0xFC) return false
        }
        return true
    }

    private fun readAdvertisingId(context: Context) {
        try {
            val client = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient")
            val info = client.getMethod("getAdvertisingIdInfo", Context::class.java)
                .invoke(null, context) ?: return
            val limited = info.javaClass.getMethod("isLimitAdTrackingEnabled").invoke(info) as? Boolean
            limitAdTracking = if (limited == true) 1 else 0
            advertisingId = (info.javaClass.getMethod("getId").invoke(info) as? String)
                ?.takeIf { it.isNotEmpty() }
        } catch (e: ClassNotFoundException) {
            debugLog("Google Advertising ID is not available")
        } catch (t: Throwable) {
            debugLog("Read Google Advertising ID failed: $t")
        }
    }

    private fun md5(value: String): String {
        val digest = MessageDigest.getInstance("MD5").digest(value.toByteArray())
        val builder = StringBuilder(digest.size * 2)
        for (byte in digest) {
            val v = byte.toInt() and 0xFF
            if (v < 0x10) builder.append('0')
            builder.append(Integer.toHexString(v))
        }
        return builder.toString()
    }

    private fun debugLog(message: String) {
        if (CAS.settings.debugMode) {
            Log.println(Log.DEBUG, "CAS.AI", "Service: $message")
        }
    }
}
