/*
 * Loads an ad through the mediation SDK for a MAX custom adapter and reports the result back
 * through AdapterBridgeBase. loadAd checks a cached error, the network name and a floor parsed
 * from the placement id, then starts a request whose results arrive in onAdLoadBegin,
 * onAdLoadSuccess or onAdLoadFailure. A bid that clears the floor has its content loaded with this
 * object as callback, so onAdLoadSuccess runs a second time, and the final ad is placed on the
 * bridge as activeAd. Ads below the floor are held in loadedAd for a later loadAd or
 * MaxAdRegistry.takeAd.
 */
package com.velvovik.adapters.applovin.core

import android.content.Context
import android.util.Log
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.adapter.MaxAdapterError
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters
import com.applovin.mediation.adapters.CASBridgeMediationAdapter
import com.velvovik.adapters.applovin.AppLovinUtils.resetAdSettings
import com.velvovik.adapters.applovin.AppLovinUtils.toMaxAdapterError
import com.velvovik.adapters.applovin.wrapper.AdapterBridgeBase
import com.velvovik.mediation.api.MediationAdFactory
import com.velvovik.mediation.api.MediationAdLoadCallback
import com.velvovik.mediation.core.MediationAd
import com.velvovik.mediation.core.MediationAdBid
import com.velvovik.mediation.core.MediationAdLoader
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.cleversolutions.ads.AdError

class MaxLoadCallback(
    var bridge: CASBridgeMediationAdapter,
    val listener: AdapterBridgeBase,
    params: MaxAdapterResponseParameters
) : MediationAdLoadCallback {

    /**
     * Fixed at construction. A later loadAd whose params name a different network fails with
     * NO_FILL.
     */
    private val networkName = parseNetworkName(params)
    private var pendingRequest: MediationAdUnitRequest? = null
    private var loader: MediationAdLoader? = null
    private var floorPrice: Double? = null
    /**
     * Once set, every later loadAd fails immediately with this same error.
     */
    private var loadError: MaxAdapterError? = null

    /**
     * Holds an ad that was loaded but not delivered: one below the floor, or one that arrived with
     * no floor known.
     */
    var loadedAd: MediationAd? = null

    val logTag: String get() = listener.logTag

    override fun onAdLoadBegin(request: MediationAdUnitRequest, loader: MediationAdLoader?) {
        this.loader = loader
    }

    override fun onAdLoadFailure(request: MediationAdUnitRequest, error: AdError) {
        loader = null
        pendingRequest = null
        val maxError = error.toMaxAdapterError()
        listener.notifyLoadFailed(maxError)
        loadError = maxError
    }

    override fun onAdLoadSuccess(request: MediationAdUnitRequest, ad: MediationAd) {
        loader = null

        val floor = floorPrice
        // Without a parsed floor the ad is kept and MAX is told the configuration is invalid.
        // pendingRequest stays set, so a later loadAd with a valid floor re-runs this check on the
        // kept ad.
        if (floor == null) {
            loadedAd = ad
            listener.notifyLoadFailed(MaxAdapterError.INVALID_CONFIGURATION)
            return
        }
        // With a floor of 2.0 and an ad at 1.5, the ad is kept and NO_FILL is reported. The next
        // loadAd re-tests it against whatever floor that call parses.
        if (ad.costPerMille < floor) {
            loadedAd = ad
            listener.notifyLoadFailed(MaxAdapterError.NO_FILL)
            return
        }

        // A bid's content is loaded with the bid's price as floor and this object as callback. The
        // resulting ad therefore comes back through onAdLoadSuccess and passes the floor checks
        // again. A throw ends the attempt with INTERNAL_ERROR.
        if (ad is MediationAdBid) {
            loadedAd = null
            try {
                ad.loadAdContent(
                    MediationAdFactory.buildLoadRequest(request)
                        .setBidResponse(ad.bidResponse)
                        .setFloor(ad.costPerMille)
                        .setSourceId(ad.sourceId)
                        .setUnitId(ad.unitId)
                        .setCallback(this),
                    0.0,
                    5
                )
            } catch (e: Throwable) {
                Log.println(Log.ERROR, "CAS.AI", "$logTag: Load ad content failed\n" + Log.getStackTraceString(e))

                pendingRequest = null
                listener.notifyLoadFailed(MaxAdapterError.INTERNAL_ERROR)
            }
        } else {
            // The bridge receives the ad and wrapper before the listener hears of success, and
            // MaxAdRegistry.takeAd later returns this activeAd.
            bridge.apply {
                wrapper = listener
                activeAd = ad
            }
            loadedAd = null
            pendingRequest = null

            // A failure in the reset is only logged, and the ad is still delivered.
            try {
                // Disable Pre-fetch
                resetAdSettings()
            } catch (e: Throwable) {
                Log.println(Log.WARN, "CAS.AI", "$logTag: Disable Prefetch Ads\n" + Log.getStackTraceString(e))
            }

            listener.onAdLoadSuccess(request, ad)
        }
    }

    /**
     * Falls back to "empty" when the server parameters lack the key.
     */
    private fun parseNetworkName(parameters: MaxAdapterResponseParameters): String {
        return parameters.serverParameters
            .getString("network_name", "empty")
    }

    /**
     * Parses the floor price from `thirdPartyAdPlacementId`,
     * a comma is also accepted as the decimal separator.
     */
    private fun parseFloor(params: String): Boolean {
        // For example, "1,25" fails the first parse and becomes 1.25 on the second. Input that
        // fails both parses reports INVALID_CONFIGURATION and returns false.
        try {
            floorPrice = params.toDouble()
        } catch (e: Throwable) {
            try {
                floorPrice = params.replace(',', '.').toDouble()
            } catch (e: Throwable) {
                listener.notifyLoadFailed(MaxAdapterError.INVALID_CONFIGURATION)
                floorPrice = null
                return false
            }
        }
        return true
    }

    fun loadAd(
        params: MaxAdapterResponseParameters,
        maxFormat: MaxAdFormat,
        context: Context
    ) {
        // The checks run in this order, and each failing check reports to the listener and
        // returns.
        loadError?.let {
            listener.notifyLoadFailed(it)
            return
        }
        if (networkName != parseNetworkName(params)) {
            listener.notifyLoadFailed(MaxAdapterError.NO_FILL)
            return
        }

        if (!parseFloor(params.thirdPartyAdPlacementId)) return

        // An ad already delivered to the bridge blocks a new load.
        if (bridge.activeAd != null) {
            listener.notifyLoadFailed(MaxAdapterError.INTERNAL_ERROR)
            return
        }

        // A request still in flight is not restarted. Any held ad is offered again against the
        // floor just parsed; with none held, the call waits for the request's result.
        val request = pendingRequest
        if (request != null) {
            loadedAd?.let { onAdLoadSuccess(request, it) }
            return
        }

        val builder = listener.buildLoadRequest(params, maxFormat)
        // Unless the custom parameters contain with_waterfall, the request asks for bids only.
        if (!params.customParameters.containsKey("with_waterfall")) {
            builder.setParameter("cas_mediation_bid_only", true)
        }
        // Stays set until a failure or a delivery clears it, which lets repeated loadAd calls
        // reuse this request.
        pendingRequest = builder.buildAndLoadAd(context, this)
    }
}
