/*
 * Carries the settings of a native ad load, a muted-start flag and an AdChoices placement, and on
 * success attaches the request parameters to the loaded ad before reporting it; NativeViewBinder
 * reads the placement back to position the AdChoices view.
 */
package com.velvovik.internal.content.nativead

import com.velvovik.internal.content.AdRequestData
import com.velvovik.internal.content.MediationParameterMap
import com.velvovik.mediation.MediationNativeAdContent
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationNativeAdRequest
import com.velvovik.sdk.AdFormat

internal open class NativeRequestData(format: AdFormat, casId: String) :
    AdRequestData(format, casId), MediationNativeAdRequest {

    /**
     * Format defaults to NATIVE.
     */
    constructor(casId: String) : this(AdFormat.NATIVE, casId)

    final override var isStartVideoMuted: Boolean = true

    /**
     * 1 falls into the binder's default branch, which places AdChoices top-right.
     */
    final override var adChoicesPlacement: Int = 1

    /**
     * Extras are set before onAdLoadSuccess so listeners see them; with null parameters extras
     * become null.
     */
    final override fun onSuccess(ad: MediationNativeAdContent) {
        ad.extras = parameters?.let {
            MediationParameterMap(it)
        }
        onAdLoadSuccess(this, ad)
    }

    /**
     * Only adChoicesPlacement is copied, and only from another native request; isStartVideoMuted
     * keeps its own value.
     */
    override fun applyRequest(request: MediationAdUnitRequest) {
        if (request is MediationNativeAdRequest) {
            adChoicesPlacement = request.adChoicesPlacement
        }
    }
}
