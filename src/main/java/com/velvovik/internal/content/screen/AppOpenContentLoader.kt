/*
 * Loads app-open ads on top of ScreenAd and reports each load result once to a one-shot
 * LoadAdCallback, which is then dropped. Before regular mediation, tryDirectGoogleLoader can bind
 * the request to a single AdMob network entry. It does so only when no eCPM floor exists for the
 * format and a usable ad unit is available. Returning false leaves the request unchanged for the
 * normal path.
 */
package com.velvovik.internal.content.screen

import android.content.Context
import android.util.Log
import com.velvovik.internal.content.MediationRequestJob
import com.velvovik.internal.impl.InvalidAdapter
import com.velvovik.internal.mediation.MediationConfig
import com.velvovik.internal.mediation.MediationNetworkInfo
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.core.MediationAd
import com.velvovik.sdk.AdFormat
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.LoadAdCallback
import kotlin.text.contains

internal class AppOpenContentLoader(
    context: Context?,
    casId: String
) : ScreenAd(context, casId, AdFormat.APP_OPEN) {

    /**
     * One-shot listener: onAdLoaded and onLoadError both clear it after calling it, so it must be
     * set again before each load that should report.
     */
    var loadCallback: LoadAdCallback? = null

    override fun onAdLoaded(ad: MediationAd) {
        // The base handler notifies contentCallback or the loadEvent listeners first, and this
        // listener is called after it.
        super.onAdLoaded(ad)
        loadCallback?.onAdLoaded()
        loadCallback = null
    }

    override fun onLoadError(error: AdError) {
        // The base handler clears content, unless this instance is displayed, before this listener
        // hears of the failure.
        super.onLoadError(error)
        loadCallback?.onAdFailedToLoad(error)
        loadCallback = null
    }

    override fun tryDirectGoogleLoader(config: MediationConfig): Boolean {
        if (request.format != AdFormat.APP_OPEN) return false
        // Any floor entry for this format, whatever its value, sends the request down the normal
        // mediation path instead.
        if (config.ecpmFloors[request.format.value] != null) {
            return false
        }

        // In test mode a fixed unit string replaces the configured one.
        val unit = if (ServiceLocator.isTestMode()) {
            "ca-app-pub-3940256099942544/9257395921"
        } else {
            config.admobAppOpenAdId
        }
        // A missing unit id, or one without a slash, skips the direct path and returns false.
        if (unit != null && unit.contains('/')) {
            val adapter = ServiceLocator.adapters.getAdapter(0, null)
            val net = MediationNetworkInfo(0, "AdMob", "Direct", level = 24)
            // If the lookup yields InvalidAdapter, the request is left untouched and an
            // integration error is logged before returning false.
            if (adapter != InvalidAdapter.instance) {
                net.setParameter("${request.format.field}_AdUnit", unit)
                request.mediationUnit = net
                request.adapter = adapter
                return true
            }
            Log.println(
                Log.ERROR,
                "CAS.AI",
                "$logTag: ${MediationRequestJob.buildIntegrationMessage(net)}"
            )
        }
        return false
    }
}
