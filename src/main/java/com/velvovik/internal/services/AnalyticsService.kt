package com.velvovik.internal.services

import android.os.Bundle
import android.util.Log
import com.cleversolutions.ads.android.CAS
import com.velvovik.internal.ErrorLogger
import com.velvovik.internal.content.wrapper.AdContentInfo
import com.velvovik.sdk.base.CASAnalytics
import com.velvovik.sdk.base.CASHandler

/**
 * While the app enables analytics collection, forwards each ad impression to the app's analytics
 * (CASAnalytics, Firebase by default) as the "ad_impression" event, and to Tenjin as [SdkConfig]
 * allows.
 */
internal class AnalyticsService {

    val logTag: String
        get() = "Analytics service"

    fun logImpression(ad: AdContentInfo) {
        // Neither analytics gets anything while the app keeps analytics collection off.
        if (!CAS.settings.analyticsCollectionEnabled) return
        val config = ServiceLocator.sdkConfig
        val params = Bundle()
        params.putString("ad_platform", "CAS")
        params.putString("ad_source", ad.sourceName)
        params.putString("ad_format", ad.format.label)
        params.putString("ad_unit_name", ad.identifier)
        params.putDouble("value", ad.revenue)
        params.putString("currency", "USD")
        params.putInt("impression_depth", ad.impressionDepth)
        CASAnalytics.logAdSource(ad.sourceId, "ad_impression", params)
        if (config.isTenjinEnabled) {
            val tenjin = config.analytics ?: return
            CASHandler.postIO {
                try {
                    tenjin.logImpression(
                        ad.sourceName, ad.format.label, ad.identifier,
                        ad.creativeId, ad.revenuePrecision, ad.revenue
                    )
                } catch (t: Throwable) {
                    ErrorLogger.log(
                        t, StringBuilder("\n"), StringBuilder(logTag).append(": Tenjin impression"),
                        Log.WARN, "CAS.AI"
                    )
                }
            }
        }
    }
}
