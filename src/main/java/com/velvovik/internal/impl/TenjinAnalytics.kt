/*
 * Sends ad impression revenue to the Tenjin SDK through reflection, with no compile-time
 * dependency on it. The first call resolves the SDK instance, through getInstance when apiKey is
 * set or else from the SDK's static tenjinSDK field. It caches that instance and the impression
 * method in fields for later calls. Reflection and JSON failures reach the caller as the declared
 * exceptions.
 */
package com.velvovik.internal.impl

import android.content.Context
import android.util.Log
import com.velvovik.internal.services.ServiceLocator
import com.cleversolutions.ads.android.CAS
import org.json.JSONException
import org.json.JSONObject
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

internal class TenjinAnalytics {

    @JvmField
    var sdkInstance: Any? = null

    @JvmField
    var impressionMethod: Method? = null

    @JvmField
    var apiKey: String? = null

    @Throws(
        ClassNotFoundException::class,
        IllegalAccessException::class,
        NoSuchFieldException::class,
        NoSuchMethodException::class,
        InvocationTargetException::class,
        JSONException::class
    )
    fun logImpression(
        source: String,
        format: String,
        unitName: String,
        creativeId: String?,
        revenuePrecision: Int,
        revenue: Double
    ) {
        // When resolution yields null, the call returns without logging. sdkInstance stays null,
        // so the next call tries again.
        val sdk = sdkInstance ?: run {
            val sdkClass = Class.forName("com.tenjin.android.TenjinSDK")
            val key = apiKey
            if (key != null) {
                // The !! throws if getInstance returns null.
                sdkInstance = sdkClass.getMethod(
                    "getInstance", Context::class.java, String::class.java
                ).invoke(
                    null, ServiceLocator.contextService.context, key
                )!!
            } else {
                // Without an API key, reuse the instance already created by the app
                val instanceField = sdkClass.getDeclaredField("tenjinSDK")
                instanceField.isAccessible = true
                sdkInstance = instanceField.get(null)
                // Access is switched off again after the static read.
                instanceField.isAccessible = false
            }
            val instance = sdkInstance
            if (instance == null) {
                if (CAS.settings.debugMode) {
                    Log.println(Log.DEBUG, "", "Analytics service: Tenjin SDK instance not available")
                }
            } else {
                sdkClass.getMethod(
                    "eventWithNameAndValue", String::class.java, String::class.java
                )
                impressionMethod = sdkClass.getMethod(
                    "eventAdImpressionCAS", JSONObject::class.java
                )
                // Failures here are caught so that debug-only key logging cannot break resolution;
                // only the key's last four characters are printed.
                try {
                    if (CAS.settings.debugMode) {
                        val keyField = sdkClass.getDeclaredField("apiKey")
                        keyField.isAccessible = true
                        val linkedKey = keyField.get(instance)?.toString().orEmpty()
                        Log.println(
                            Log.DEBUG, "",
                            "Analytics service: Tenjin analytics linked with API key: ****${linkedKey.takeLast(4)}"
                        )
                    }
                } catch (e: Throwable) {
                    if (CAS.settings.debugMode) {
                        Log.println(Log.DEBUG, "", "Analytics service: Tenjin API key read failed: $e")
                    }
                }
            }
            instance
        } ?: return

        // Returns when the method was never resolved, for example when sdkInstance was assigned
        // directly from outside.
        val method = impressionMethod ?: return
        // Revenue is multiplied by 1000, so 0.002 becomes 2.0. Precision 0 maps to "undisclosed",
        // and any value other than 0 or 1 maps to "floor".
        method.invoke(sdk, JSONObject()
            .put("ad_unit_id", unitName)
            .put("creative_id", creativeId)
            .put("network_name", source)
            .put("revenue", revenue * 1000)
            .put("revenue_precision", when (revenuePrecision) {
                0 -> "undisclosed"
                1 -> ""
                else -> "floor"
            })
            .put("format", format.lowercase())
            .put("ad_revenue_currency", ""))
        if (CAS.settings.debugMode) {
            Log.println(Log.VERBOSE, "", ServiceLocator.analyticsService.logTag + ": Impression log to Tenjin")
        }
    }
}
