/*
 * Shared state and helpers that link MAX ad events to ads loaded through MaxLoadCallback
 * instances. Loaders sit in pendingLoaders, keyed by MAX ad unit id. When MAX reports a load,
 * takeAd removes that unit's loader and either returns an ad already set on the bridge or disposes
 * of the loader's leftover ad. fillAdInfo then copies revenue and source details onto a
 * MediationAdBase, and the taken ad takes priority over the MaxAd. notifyLoadFailed does the same
 * cleanup on failure before passing the error to the request.
 */
package com.velvovik.adapters.applovin.core

import android.util.Log
import com.applovin.impl.sdk.j
import com.applovin.mediation.MaxAd
import com.applovin.sdk.AppLovinSdk
import com.velvovik.adapters.applovin.AppLovinUtils.getMediationNetworkId
import com.velvovik.adapters.applovin.AppLovinUtils.validateWaterfall
import com.velvovik.mediation.core.MediationAd
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationAdBid
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.cleversolutions.ads.AdError
import java.util.concurrent.ConcurrentHashMap

internal object MaxAdRegistry {

    /**
     * Concurrent map keyed by MAX ad unit id. getPendingLoaders exposes it as a mutable map, and
     * only takeAd removes entries.
     */
    private val pendingLoaders = ConcurrentHashMap<String, MaxLoadCallback>()
    var sdk : AppLovinSdk? = null

    fun getPendingLoaders() = pendingLoaders

    /**
     * Null whenever sdk is null. MaxScreenAd passes this value to each fullscreen ad it creates.
     */
    val sdkImpl : j?
        get() = sdk?.a()

    fun fillAdInfo(base: MediationAdBase, maxAd: MaxAd, ad: MediationAd?) {
        // An ad taken from a loader wins: its own source, price, ids and extras replace anything
        // MAX reports, and the MaxAd is ignored.
        if (ad != null) {
            base.sourceId = ad.sourceId
            // sourceName is copied only for sourceId 32, and any other id keeps the name the base
            // already has.
            if (base.sourceId == 32)
                base.sourceName = ad.sourceName
            base.costPerMille = ad.costPerMille
            base.revenuePrecision = ad.revenuePrecision
            base.unitId = ad.unitId
            base.creativeId = ad.creativeId
            base.extras = ad.extras
            return
        }

        // Unknown or missing precision strings map to 0.
        base.revenuePrecision = when (maxAd.revenuePrecision) {
            "exact" -> 1
            "estimated" -> 3
            "publisher_defined" -> 2
            else -> 0
        }
        // Revenue is scaled to a per-mille price, so revenue 0.0025 gives 2.5. A negative result
        // is clamped to 0.
        base.costPerMille = maxAd.revenue * 1000.0
        if (base.costPerMille < 0) base.costPerMille = 0.0
        base.sourceId = maxAd.getMediationNetworkId()

        // For sourceId 5 the MAX ad unit id is kept, and any other network reports its own
        // placement.
        base.unitId = if (base.sourceId == 5) {
            maxAd.adUnitId
        } else {
            maxAd.networkPlacement
        }
        base.creativeId = maxAd.creativeId
    }

    fun takeAd(unitId: String, ad: MaxAd?): MediationAd? {
        // The loader is removed first, so a second call for the same unit returns null and does
        // nothing.
        val loader = pendingLoaders.remove(unitId) ?: return null

        // An ad already on the bridge is returned untouched, and the loader keeps its loadedAd in
        // that case.
        loader.bridge.activeAd?.let { return it }
        val loadedAd = loader.loadedAd ?: return null

        // A leftover bid is told it lost, with the MAX winner's price and network when the MaxAd
        // is known, or 0 and source 33 when it is not. Other leftovers are destroyed. In both
        // cases an exception is only logged.
        if (loadedAd is MediationAdBid) {
            try {
                if (ad != null) {
                    val secondRevenue = (ad.revenue * 1000.0).coerceAtLeast(0.0)
                    loadedAd.noticeLoss(102, secondRevenue, ad.getMediationNetworkId())
                } else {
                    loadedAd.noticeLoss(102, 0.0, 33)
                }
            } catch (e: Throwable) {
                Log.println(Log.ERROR, "CAS.AI", "${loader.logTag}: Notice loss\n" + Log.getStackTraceString(e))
            }
        } else {
            try {
                loadedAd.destroy()
            } catch (e: Throwable) {
                Log.w("CAS.AI_C", "Destroy ad failed", e)
            }
        }
        // The loader ends up holding no ad and its listener's adapter listener is cleared. Every
        // path that reaches here returns null.
        loader.loadedAd = null
        loader.listener.setAdapterListener(null)
        return null
    }

    fun notifyLoadFailed(request: MediationAdUnitRequest?, ad: MaxAd, error: AdError) {
        try {
            // Any ad returned from the loader is destroyed. An exception there is logged and the
            // request is still failed.
            takeAd(ad.adUnitId, null)?.destroy()
        } catch (e: Throwable) {
            Log.w("CAS.AI_C", "Destroy ad failed", e)
        }

        // Without a request, only the cleanup above runs.
        if (request != null) {
            ad.waterfall?.let { validateWaterfall(it, request) }
            request.onFailure(error)
        }
    }
}
