/*
 * Shows a loaded app open ad. It first attaches the shared content callback and this paid-event
 * listener, so the engine gets the ad's show, click, dismiss and impression events.
 */
package com.velvovik.adapters.google

import android.app.Activity
import com.velvovik.mediation.api.MediationAdCallback
import com.google.android.gms.ads.appopen.AppOpenAd

internal class AppOpenData(private val ad: AppOpenAd, unitId: String) : FullScreenData(unitId) {

    override fun showScreen(activity: Activity, callback: MediationAdCallback) {
        ad.setFullScreenContentCallback(contentCallback)
        ad.setOnPaidEventListener(this)
        ad.show(activity)
    }
}
