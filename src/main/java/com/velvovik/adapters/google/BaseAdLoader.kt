/*
 * Routes AdMob callbacks by state: while a request is pending, load errors go to it; after bindAd,
 * clicks, paid events and errors go to the bound ad. Subclasses set the request before loading and
 * call bindAd once the ad is ready.
 */
package com.velvovik.adapters.google

import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationAdLoaderUI
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnPaidEventListener

internal abstract class BaseAdLoader : AdListener(), OnPaidEventListener, MediationAdLoaderUI {

    private var pendingRequest: MediationAdUnitRequest? = null
    private var currentAd: MediationAdBase? = null

    fun getPendingRequest(): MediationAdUnitRequest? = pendingRequest

    fun bindAd(ad: MediationAdBase) {
        currentAd = ad
        pendingRequest = null
    }

    fun setPendingRequest(request: MediationAdUnitRequest?) {
        pendingRequest = request
    }

    final override fun onAdClicked() {
        currentAd?.let {
            it.callback?.onAdClicked(it)
        }
    }

    /**
     * A pending request gets the failure once and is cleared; with neither request nor bound ad
     * the error is ignored.
     */
    final override fun onAdFailedToLoad(error: LoadAdError) {
        val request = pendingRequest
        if (request != null) {
            pendingRequest = null
            request.onFailure(error.toCASError())
        } else {
            val ad = currentAd
            if (ad != null) {
                ad.onAdFailedToShow(error.toCASError())
            }
        }
    }

    final override fun onPaidEvent(value: AdValue) {
        // Reported revenue replaces the estimate before the impression is signalled.
        val ad = currentAd ?: return
        ad.applyPaidEventInfo(value)
        ad.callback?.onAdImpression(ad)
    }
}
