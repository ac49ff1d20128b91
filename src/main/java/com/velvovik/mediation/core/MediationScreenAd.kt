package com.velvovik.mediation.core

import android.app.Activity
import com.velvovik.mediation.api.MediationAdCallback

interface MediationScreenAd : MediationAd {
    /**
     * Shows the ad over [activity] and reports its events to [callback].
     */
    fun showScreen(activity: Activity, callback: MediationAdCallback)
}
