/*
 * Shows a loaded interstitial. It first attaches the shared content callback and this paid-event
 * listener, so the engine gets the ad's show, click and dismiss events and its revenue-bearing
 * impression.
 */
package com.velvovik.adapters.google

import android.app.Activity
import com.velvovik.mediation.api.MediationAdCallback
import com.google.android.gms.ads.interstitial.InterstitialAd

internal class InterstitialData(private val ad: InterstitialAd, unitId: String) : FullScreenData(unitId) {

    override fun showScreen(activity: Activity, callback: MediationAdCallback) {
        ad.setFullScreenContentCallback(contentCallback)
        ad.setOnPaidEventListener(this)
        ad.show(activity)
    }
}
