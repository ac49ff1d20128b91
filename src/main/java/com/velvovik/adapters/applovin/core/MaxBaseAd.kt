/*
 * Base for MAX-backed ads: it records the request passed to loadAd and turns MAX listener events
 * into MediationAdBase callbacks. adRequest stays set only until the first load result. A load
 * failure while it is set fails the request, while a failure with no request is reported as a show
 * failure. On load and on every revenue event, price and source details are filled through
 * MaxAdRegistry, using the ad taken from the pending loader when there was one.
 */
package com.velvovik.adapters.applovin.core

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdExpirationListener
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxAdRevenueListener
import com.applovin.mediation.MaxError
import com.velvovik.adapters.applovin.AppLovinUtils.failOnMaxError
import com.velvovik.adapters.applovin.AppLovinUtils.validateWaterfall
import com.velvovik.mediation.core.MediationAd
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationAdLoaderWork
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.cleversolutions.ads.AdError

internal abstract class MaxBaseAd(val maxUnitId: String)
    : MediationAdBase(5, maxUnitId), MediationAdLoaderWork, MaxAdListener, MaxAdRevenueListener, MaxAdExpirationListener {

    /**
     * Set from MaxAdRegistry.takeAd on load and reused by every later revenue event, so the taken
     * ad's price keeps overriding MAX's.
     */
    private var currentAd: MediationAd? = null
    var adRequest: MediationAdUnitRequest? = null
        private set

    override fun destroy() {
        super.destroy()
        callback = null
        currentAd = null
        adRequest = null
    }

    override fun loadAd(request: MediationAdUnitRequest) {
        adRequest = request
    }

    final override fun onAdClicked(ad: MaxAd) {
        callback?.onAdClicked(this)
    }

    final override fun onAdDisplayed(ad: MaxAd) {
    }

    final override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
        reportError(error)
    }

    final override fun onAdHidden(ad: MaxAd) {
        callback?.onAdDismissed(this)
    }

    /**
     * With a pending request the failure goes to that request and the request is dropped.
     * Otherwise the error is reported as a failure to show.
     */
    final override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
        adRequest?.apply {
            failOnMaxError(error)
            error.waterfall?.let { waterfall ->
                validateWaterfall(waterfall, this)
            }
            adRequest = null
        } ?: run {
            reportError(error)
        }
    }

    /**
     * takeAd must run before fillAdInfo so that the taken ad, if any, supplies the details. This
     * method only clears adRequest and checks the waterfall; subclasses report success to the
     * request themselves.
     */
    override fun onAdLoaded(ad: MaxAd) {
        currentAd = MaxAdRegistry.takeAd(ad.adUnitId, ad)
        MaxAdRegistry.fillAdInfo(this, ad, currentAd)

        adRequest?.apply {
            adRequest = null
            ad.waterfall?.let { waterfall ->
                validateWaterfall(waterfall, this)
            }
        }
    }
    
    /**
     * Details are refilled on each revenue event before the impression callback, so the callback
     * sees the latest values.
     */
    final override fun onAdRevenuePaid(ad: MaxAd) {
        MaxAdRegistry.fillAdInfo(this, ad, currentAd)
        callback?.onAdImpression(this)
    }

    override fun onExpiredAdReloaded(oldAd: MaxAd, newAd: MaxAd) {
    }

    // Maps MAX error codes to CAS error codes
    private fun reportError(e: MaxError) {
        // Codes -1009, -1001 and -1000 all become AdError(9). Any unlisted code keeps MAX's
        // message under code 0.
        onAdFailedToShow(
            when(e.code) {
                -5602 -> AdError(1, e.message)
                -1009,
                -1001,
                -1000 -> AdError(9)
                -24 -> AdError(1)
                -23 -> AdError(12)
                else -> AdError(0, e.message)
            }
        )
    }
}
