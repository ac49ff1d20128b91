/*
 * Helpers for the AppLovin adapters: error-code translation between AppLovin, MAX and the
 * mediation AdError, a mediation network id for a loaded MaxAd, and writes to AppLovin SDK
 * settings. The settings helpers read a static map of setting objects from SDK internals by
 * reflection, look settings up by string key and write values through the SDK settings service.
 * disableInternalFlag and resetAdSettings return without action when MaxAdRegistry.sdk is null. A
 * failed reflection or a missing key shows up as a thrown exception.
 */
package com.velvovik.adapters.applovin

import android.util.Log
import com.applovin.impl.oe
import com.applovin.impl.sj
import com.applovin.impl.tj
import com.applovin.impl.ue
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdWaterfallInfo
import com.applovin.mediation.MaxError
import com.applovin.mediation.adapter.MaxAdapterError
import com.applovin.sdk.AppLovinSdk
import com.velvovik.adapters.applovin.core.MaxAdRegistry
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.cleversolutions.ads.AdError

internal object AppLovinUtils {
    private fun getSettingsService(sdk: AppLovinSdk): tj {
        return sdk.a().g0()
    }

    /**
     * Throws for a missing key or a null value; a value of another type fails the cast with
     * ClassCastException.
     */
    private fun getSetting(key: String, settings: MutableMap<String, *>): sj<*> {
        return settings[key] as sj<*>?
            ?: throw Exception("Internal AppLovin property with key [$key] not found.")
    }

    private fun setSetting(sdk: AppLovinSdk, setting: sj<*>, newValue: Any) {
        getSettingsService(sdk).a(setting, newValue)
    }

    // Reads the internal settings registry of the AppLovin SDK through reflection.
    fun getProperties(): MutableMap<String, *> {
        val classKey = ue::class.java
        // Class.forName runs the static initialization of ue before the static field d of sj is
        // read.
        Class.forName(classKey.name)
        val key = sj::class.java.getDeclaredField("d")
        key.isAccessible = true
        // A null receiver works only because d is static; access is turned off again after the
        // read.
        val settings = key.get(null)
        key.isAccessible = false

        // Only the map type is checked; the String key type is an unchecked cast.
        if (settings is MutableMap<*, *>) {
            return settings as MutableMap<String, *>
        } else {
            throw Exception("Internal AppLovin properties field name mismatch")
        }
    }

    fun disableInternalFlag() {
        val sdk = MaxAdRegistry.sdk ?: return
        val key = getSetting("teouauiidb", getProperties())
        setSetting(sdk, key, false)
    }

    fun resetAdSettings() {
        val sdk = MaxAdRegistry.sdk ?: return
        val settings = getProperties()
        val firstSetting = getSetting("saf", settings)
        val secondSetting = getSetting("saui", settings)

        setSetting(sdk, firstSetting, "")
        setSetting(sdk, secondSetting, "")
    }

    fun AppLovinSdk.disableMediationDebugger() {
        val autoMediationDebuggerKey = getSetting("auto_init_mediation_debugger", getProperties())
        setSetting(this, autoMediationDebuggerKey, false)
    }

    /**
     * Converts AppLovin load error codes to AdError, and any code not listed gets code 0 with the
     * number in the message. For example, -3 gives "Unspecified error code -3". 204 is the one
     * positive code and means no fill.
     */
    fun MediationAdUnitRequest.failOnErrorCode(errorCode: Int) {
        val error = when (errorCode) {
            -22 -> AdError.NOT_INITIALIZED
            -7 -> AdError(10, "Invalid Zone Id")
            -1001 -> AdError.TIMEOUT
            -1009 -> AdError.NO_CONNECTION
            204 -> AdError.NO_FILL
            -202 -> AdError(0, "Device memory may be out of space")
            -201 -> AdError(0, "Device memory may be out of space")
            -200 -> AdError(0, "Device memory may be out of space")
            -800 -> AdError(0, "Invalid response or wrong OS")
            else -> AdError(0, "Unspecified error code $errorCode")
        }
        onFailure(error)
    }

    fun validateWaterfall(waterfall: MaxAdWaterfallInfo, request: MediationAdUnitRequest) {}

    /**
     * The reverse mapping goes by AdError code: 3 gives NO_FILL. Any other code, such as 0,
     * becomes INTERNAL_ERROR and keeps this error's code and message as the extra pair of
     * arguments.
     */
    fun AdError.toMaxAdapterError(): MaxAdapterError {
        return when (code) {
            3 -> MaxAdapterError.NO_FILL
            1 -> MaxAdapterError.AD_EXPIRED
            8 -> MaxAdapterError.TIMEOUT
            9 -> MaxAdapterError.NO_CONNECTION
            10 -> MaxAdapterError.INVALID_CONFIGURATION
            else -> {
                val internalError = MaxAdapterError.INTERNAL_ERROR
                MaxAdapterError(internalError.code, internalError.message, this.code, this.message)
            }
        }
    }

    /**
     * -5001 counts as no fill only when its message starts with "MAX". A -1 whose message starts
     * with "Disabled ad format" gets code 10, like the invalid ad unit case.
     */
    fun MediationAdUnitRequest.failOnMaxError(error: MaxError) {
        val adError: AdError = when (error.code) {
            -5001 -> {
                if (error.message.startsWith("MAX")) {
                    AdError.NO_FILL
                } else {
                    AdError(0, error.message)
                }
            }
            -5213 -> AdError.NOT_READY
            -5603 -> AdError(10, "Ad Unit ID is invalid or disabled.")
            -1 -> AdError(
                if (error.message.startsWith("Disabled ad format"))
                    10 else 0,
                error.message
            )
            -1001 -> AdError.TIMEOUT
            -1009, -1000 -> AdError.NO_CONNECTION
            204 -> AdError.NO_FILL
            else -> AdError(0, error.message)
        }
        onFailure(adError)
    }

    fun MaxAd.getMediationNetworkId(): Int {
        // The adapter name comes first from b() when the ad is an oe, with any throw treated as
        // null. Otherwise it comes from the waterfall response whose network name matches. In both
        // cases it must end with "MediationAdapter".
        val adapterClassName = try {
            if (this is oe) b()?.takeIf { it.endsWith("MediationAdapter") } else null
        } catch (e: Throwable) {
            null
        } ?: waterfall?.networkResponses?.find { it.mediatedNetwork.name == networkName }
            ?.mediatedNetwork?.adapterClassName?.takeIf { it.endsWith("MediationAdapter") }

        if (adapterClassName != null) {
            val simpleName = getAdapterSimpleName(adapterClassName)
            // Some names share an id: MDBigoAds and BigoAds give 19, Pangle and ByteDance give 24,
            // Ogury and OguryPresage give 20.
            return when (simpleName) {
                "Google" -> 0
                "Vungle" -> 1
                "AppLovin" -> 5
                "Chartboost" -> 3
                "UnityAds" -> 4
                "Facebook" -> 9
                "StartApp" -> 7
                "Inneractive" -> 11
                "MyTarget" -> 12
                "IronSource" -> 14
                "Yandex" -> 15
                "HyprMX" -> 16
                "MDBigoAds" -> 19
                "BigoAds" -> 19
                "Madex" -> 21
                "Loopme" -> 22
                "Mintegral" -> 23
                "Pangle" -> 24
                "Smaato" -> 18
                "InMobi" -> 10
                "OguryPresage" -> 20
                "Ogury" -> 20
                "ByteDance" -> 24
                "YsoNetwork" -> 25
                "ALYsoNetwork" -> 25
                "GoogleAdManager" -> 30
                else -> {
                    // Unknown adapters are logged and all share id 32.
                    Log.w("CAS.AI_C", "Loaded custom network: $simpleName")
                    32
                }
            }
        } else {
            // No adapter name gives 5, the same id as "AppLovin".
            return 5
        }
    }

    private fun getAdapterSimpleName(adapterClassName: String): String {
        // For "com.x.GoogleMediationAdapter", the name starts after the last dot and the
        // "MediationAdapter" suffix is cut, leaving "Google". Without a dot the start index is 0.
        val packageNameLastIndex = adapterClassName.lastIndexOf('.') + 1
        return adapterClassName
            .substring(packageNameLastIndex, adapterClassName.length - "MediationAdapter".length)
    }
}
