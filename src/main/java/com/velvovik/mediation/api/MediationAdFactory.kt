package com.velvovik.mediation.api

import com.velvovik.internal.content.AdLoadBuilder
import com.velvovik.internal.mediation.MediationContentFactory
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.sdk.AdFormat
import com.cleversolutions.ads.android.CAS

/**
 * Entry point for code that builds its own ad requests (bidding, other mediations).
 */
object MediationAdFactory {

    /**
     * A new request of [format] for the CAS id that loaded last, or else the manager built last.
     */
    @JvmStatic
    fun buildLoadRequest(format: AdFormat): MediationLoadAdBuilder {
        return AdLoadBuilder(format, MediationContentFactory.lastCasId.ifEmpty { CAS.manager?.managerID.orEmpty() })
    }

    /**
     * A copy of [request] (unit, network, bid, floor and parameters) to change and load again.
     */
    @JvmStatic
    fun buildLoadRequest(request: MediationAdUnitRequest): MediationLoadAdBuilder {
        return AdLoadBuilder(request)
    }
}
