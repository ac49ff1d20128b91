package com.velvovik.mediation.api

import android.content.Context
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.cleversolutions.ads.AdSize

/**
 * Builds one ad request, for example the content load of a won bid. Every setter changes the
 * request under construction and returns the same builder.
 */
interface MediationLoadAdBuilder {

    /** Network id of the source to load from; selects that network's adapter. */
    fun setSourceId(sourceId: Int): MediationLoadAdBuilder

    /** Sets (or with null removes) a request parameter. */
    fun setParameter(key: String, value: Any?): MediationLoadAdBuilder

    fun setUnitId(value: String): MediationLoadAdBuilder

    /** Stores a unit id under the format's settings key "<field>_<key>". */
    fun setUnitId(key: String, value: String): MediationLoadAdBuilder

    fun setFloor(floor: Double): MediationLoadAdBuilder

    fun setBidResponse(bidResponse: String?): MediationLoadAdBuilder

    fun setCallback(callback: MediationAdLoadCallback): MediationLoadAdBuilder

    /** Banner requests only. */
    fun setAdSize(value: AdSize): MediationLoadAdBuilder

    /** Native requests only: 0 top-left, 1 top-right, 2 bottom-right, 3 bottom-left. */
    fun setAdChoicesPlacement(placement: Int): MediationLoadAdBuilder

    /** Native requests only. */
    fun setVideoMuted(muted: Boolean): MediationLoadAdBuilder

    /** The request without loading it. */
    fun build(): MediationAdUnitRequest

    /** Loads the request with the callback already set. */
    fun buildAndLoadAd(context: Context?): MediationAdUnitRequest

    fun buildAndLoadAd(context: Context?, callback: MediationAdLoadCallback): MediationAdUnitRequest

    /** Collects the bidding signals of the request's network. */
    fun buildAndCollectSignals(callback: MediationAdSignalCallback)
}
