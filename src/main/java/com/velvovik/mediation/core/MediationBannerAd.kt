package com.velvovik.mediation.core

import android.view.View
import com.velvovik.mediation.api.MediationAdCallback

interface MediationBannerAd : MediationAd {
    /**
     * The view to place in the banner container; called on the main thread. Throw
     * IllegalStateException when the ad expired.
     */
    fun createView(request: MediationBannerAdRequest, callback: MediationAdCallback): View
}
