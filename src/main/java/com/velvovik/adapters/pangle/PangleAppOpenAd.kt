/*
 * Wraps a loaded Pangle app-open ad so the mediation layer can show it full screen and receive its
 * events. showScreen makes this object the ad's interaction listener and then shows it. Clicks and
 * dismissal are then forwarded to the current callback, and the show event is reported as an
 * impression.
 */
package com.velvovik.adapters.pangle

import android.app.Activity
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAd
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAdInteractionListener
import com.velvovik.mediation.api.MediationAdCallback
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationScreenAd

internal class PangleAppOpenAd(private val appOpenAd: PAGAppOpenAd, placementId: String)
    : MediationAdBase(24, placementId), MediationScreenAd, PAGAppOpenAdInteractionListener {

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
        // The listener is set before show so that events raised while the ad is on screen reach
        // this object.
        appOpenAd.setAdInteractionListener(this)
        appOpenAd.show(activity)
    }
}
