/*
 * Builds and launches one mediation ad request. The builder wraps a single AdRequestData, which is
 * either created for a format and casId or cloned from an existing request. Each setter changes
 * that request and returns the builder for chaining. Loading depends on the request's adapter: a
 * null adapter defers to CASHandler, which resolves the main adapter and initializes it, while the
 * InvalidAdapter sentinel fails at once with NOT_INITIALIZED. Any other adapter starts the load
 * directly. Signal collection checks the adapter the same way, but it has no deferred path.
 */
package com.velvovik.internal.content

import android.content.Context
import android.util.Log
import com.velvovik.internal.content.banner.BannerRequestData
import com.velvovik.internal.content.nativead.NativeRequestData
import com.velvovik.internal.impl.InvalidAdapter
import com.velvovik.internal.mediation.MediationContentFactory
import com.velvovik.internal.mediation.MediationNetworkInfo
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.api.MediationAdLoadCallback
import com.velvovik.mediation.api.MediationAdSignalCallback
import com.velvovik.mediation.api.MediationLoadAdBuilder
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.sdk.AdFormat
import com.velvovik.sdk.base.CASHandler
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.AdNetwork
import com.cleversolutions.ads.AdSize

internal class AdLoadBuilder : MediationLoadAdBuilder {

    /**
     * The one request that every setter mutates and that build and both load methods return.
     */
    val request: AdRequestData

    constructor(format: AdFormat, casId: String) {
        request = MediationContentFactory.createRequest(format, casId)
    }

    constructor(sourceRequest: MediationAdUnitRequest) {
        // The source must be an AdRequestData, otherwise this cast throws ClassCastException.
        this.request = (sourceRequest as AdRequestData).cloneRequest()
    }

    override fun build(): MediationAdUnitRequest {
        return request
    }

    override fun buildAndCollectSignals(callback: MediationAdSignalCallback) {
        val adapter = request.adapter
        // Here a null adapter fails just like InvalidAdapter, whereas buildAndLoadAd treats null
        // as a cue to initialize the main adapter.
        if (adapter == null || adapter === InvalidAdapter.instance) {
            callback.onSignalAdFailure(AdError.NOT_INITIALIZED)
        } else {
            request.collectSignals(adapter, callback)
        }
    }

    override fun buildAndLoadAd(context: Context?): MediationAdUnitRequest {
        // With no loadCallback set, the builder logs an error and returns the request without
        // starting any load.
        val callback = request.loadCallback ?: run {
            Log.println(Log.ERROR, "CAS.AI", "${request.logTag}: Load ad called but listener is disposed from memory.")
            return request
        }
        return buildAndLoadAd(context, callback)
    }

    override fun buildAndLoadAd(context: Context?, callback: MediationAdLoadCallback): MediationAdUnitRequest {
        val adapter = request.adapter
        if (adapter == null) {
            // Initialization runs later on CASHandler, so the request is returned before any
            // adapter exists.
            CASHandler.post {
                initializeAndLoad(context, callback)
            }
        } else if (adapter === InvalidAdapter.instance) {
            callback.onAdLoadFailure(request, AdError.NOT_INITIALIZED)
        } else {
            request.startLoad(adapter, callback)
        }
        return request
    }

    private fun initializeAndLoad(context: Context?, callback: MediationAdLoadCallback) {
        val adRequest = request
        // The adapter is checked again because it may have been assigned between posting and
        // running; if so, the assigned adapter is kept.
        if (adRequest.adapter == null) {
            adRequest.mediationUnit = MediationContentFactory.mainUnit
            adRequest.adapter = ServiceLocator.getMainAdapter(context, adRequest.casId)
        }
        // The callback is attached before initAdapter so results reach it.
        adRequest.loadCallback = callback
        adRequest.initAdapter()
    }

    override fun setSourceId(sourceId: Int): MediationLoadAdBuilder {
        // If findAdapter yields null, the request's adapter becomes null. A later buildAndLoadAd
        // then takes the deferred path, and initializeAndLoad replaces the mediationUnit set below
        // with mainUnit.
        val adapter = ServiceLocator.adapters.findAdapter(sourceId, null)
        this.request.adapter = adapter
        this.request.mediationUnit = MediationNetworkInfo(sourceId, AdNetwork.getAdapterName(sourceId))
        return this
    }

    override fun setParameter(key: String, value: Any?): MediationLoadAdBuilder {
        request.setParameter(key, value)
        return this
    }

    override fun setUnitId(value: String): MediationLoadAdBuilder {
        request.unitId = value
        return this
    }

    override fun setUnitId(key: String, value: String): MediationLoadAdBuilder {
        val request = request
        // For example, a format field "f" and key "abc" give the parameter key "f_abc".
        val paramKey = request.format.field + "_" + key
        request.setParameter(paramKey, value)
        // MREC units are also stored under a dedicated "mrec" suffixed key
        if (request.format === AdFormat.MREC) {
            // With the same example, an MREC request also stores the value under "f_abcmrec".
            request.setParameter("${paramKey}mrec", value)
        }
        return this
    }

    override fun setFloor(floor: Double): MediationLoadAdBuilder {
        request.floor = floor
        return this
    }

    override fun setBidResponse(bidResponse: String?): MediationLoadAdBuilder {
        request.bidResponse = bidResponse
        return this
    }

    override fun setCallback(callback: MediationAdLoadCallback): MediationLoadAdBuilder {
        // Setting this is needed before calling buildAndLoadAd(context), which otherwise logs and
        // aborts.
        request.loadCallback = callback
        return this
    }

    /**
     * Throws ClassCastException unless the request is a BannerRequestData.
     */
    override fun setAdSize(value: AdSize): MediationLoadAdBuilder {
        (request as BannerRequestData).setAdSize(value)
        return this
    }

    /**
     * Throws ClassCastException unless the request is a NativeRequestData.
     */
    override fun setAdChoicesPlacement(placement: Int): MediationLoadAdBuilder {
        (request as NativeRequestData).adChoicesPlacement = placement
        return this
    }

    /**
     * Throws ClassCastException unless the request is a NativeRequestData.
     */
    override fun setVideoMuted(muted: Boolean): MediationLoadAdBuilder {
        (request as NativeRequestData).isStartVideoMuted = muted
        return this
    }
}
