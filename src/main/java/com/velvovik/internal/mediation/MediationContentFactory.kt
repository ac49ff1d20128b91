/*
 * Keeps shared default units and last-page state, picks the request class for an ad format, and
 * gates adapter initialization. `startAdapterInit` checks three things in order: an adapter that
 * is already initialized, a recorded init error, and `initState` 10. Only when none of them
 * applies does it set the cas id, register the callback and return the config, which the caller
 * then initializes.
 */
package com.velvovik.internal.mediation

import com.velvovik.internal.content.AdInitRequest
import com.velvovik.internal.content.AdRequestData
import com.velvovik.internal.content.banner.BannerRequestData
import com.velvovik.internal.content.screen.ScreenAdRequest
import com.velvovik.internal.lastpagead.LastPageAdHandler
import com.velvovik.mediation.api.MediationInitAdCallback
import com.velvovik.mediation.core.MediationAdapterBase
import com.velvovik.sdk.AdFormat
import com.cleversolutions.ads.LastPageAdContent

internal object MediationContentFactory {

    val mainUnit = MediationNetworkInfo(33, "Main")

    val emptyUnit = MediationNetworkInfo(33, "")

    var lastPageHandler: LastPageAdHandler? = null
    var lastPageContent: LastPageAdContent? = null
    var lastCasId = ""

    fun createRequest(format: AdFormat, casId: String): AdRequestData {
        // Ad view formats and `NATIVE` get a `BannerRequestData`; every other format gets a
        // `ScreenAdRequest`.
        return if (format.isAdView || format == AdFormat.NATIVE) {
            BannerRequestData(format, casId)
        } else {
            ScreenAdRequest(format, casId)
        }
    }

    /**
     * Returns the adapter config to initialize, or null when the adapter is already
     * initialized, failed to initialize or is initializing right now.
     */
    fun startAdapterInit(
        adapter: MediationAdapterBase,
        callback: MediationInitAdCallback?,
        casId: String
    ): AdInitRequest? {
        if (adapter.isInitialized) {
            // The callback may be null, and then the result is simply dropped.
            callback?.onInitAdSuccess()
            return null
        }
        val config = adapter.config
        val error = config.initError
        if (error != null) {
            callback?.onInitAdFailure(error)
            return null
        }
        if (config.initState == 10) {
            // While `initState` is 10, the callback is queued on the config and no second init
            // request is returned.
            config.addCallback(callback)
            return null
        }
        // The cas id is set before the config is returned, so the init the caller starts uses it.
        config.setCasId(casId)
        config.addCallback(callback)
        return config
    }
}
