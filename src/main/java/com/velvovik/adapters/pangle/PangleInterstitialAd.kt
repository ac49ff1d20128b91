/*
 * Wraps a loaded Pangle interstitial so the mediation layer can show it full screen and receive
 * its events. showScreen makes this object the ad's interaction listener before showing the ad.
 * Clicks and dismissal are then forwarded to the current callback, and the show event counts as an
 * impression.
 */
package com.velvovik.adapters.pangle

import android.app.Activity
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdInteractionListener
import com.velvovik.mediation.api.MediationAdCallback
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationScreenAd

internal class PangleInterstitialAd(private val interstitialAd: PAGInterstitialAd, placementId: String)
    : MediationAdBase(24, placementId), MediationScreenAd, PAGInterstitialAdInteractionListener {

    override fun onAdClicked() {
        callback?.onAdClicked(this)
    }

    override fun onAdDismissed() {
        callback?.onAdDismissed(this)
    }

    override fun onAdShowed() {
        callback?.onAdImpression(this)
    }

    override fun showScreen(activity: Activity, callback: MediationAdCallback) {
        // The listener must be set before show so that events raised during display arrive here.
        interstitialAd.setAdInteractionListener(this)
        interstitialAd.show(activity)
    }
}
