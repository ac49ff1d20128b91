/*
 * Fullscreen MAX ad that loads through MaxFullscreenAdImpl and serves as a MediationScreenAd.
 * loadAd records the request through the base class, creates a fullscreen ad with this object as
 * its listener and revenue listener, and starts loading. onAdLoaded then reports success to the
 * screen request, and showScreen displays the held ad.
 */
package com.velvovik.adapters.applovin.core

import android.app.Activity
import android.content.Context
import com.applovin.impl.mediation.ads.MaxFullscreenAdImpl
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.velvovik.mediation.api.MediationAdCallback
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationScreenAd
import com.velvovik.mediation.core.MediationScreenAdRequest
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.android.CAS

internal open class MaxScreenAd(unitId: String, private val adFormat: MaxAdFormat)
    : MaxBaseAd(unitId), MediationScreenAd, MaxFullscreenAdImpl.b, MaxRewardedAdListener {

    /**
     * Replaced by each loadAd and released by destroy.
     */
    private var fullscreenAd: MaxFullscreenAdImpl? = null

    final override fun getActivity(): Activity? = null

    private fun createAd(context: Context): MaxFullscreenAdImpl {
        return MaxFullscreenAdImpl(
            maxUnitId,
            adFormat,
            this,
            adFormat.label,
            MaxAdRegistry.sdkImpl,
            context
        )
    }

    override fun destroy() {
        super.destroy()
        fullscreenAd?.destroy()
        fullscreenAd = null
    }

    final override fun loadAd(request: MediationAdUnitRequest) {
        super.loadAd(request)
        // Built from the request's context, using adFormat's label and the registry's SDK value.
        val ad = createAd(request.contextService.context)
        ad.setListener(this)
        ad.setRevenueListener(this)
        // content_url is passed only when the targeting options define one.
        val url = CAS.targetingOptions.contentUrl
        if (url != null) {
            ad.setExtraParameter("content_url", url)
        }
        fullscreenAd = ad
        ad.loadAd()
    }

    override fun onAdLoaded(ad: MaxAd) {
        // Read before super.onAdLoaded, which clears adRequest; read afterwards, the success would
        // never reach the request.
        val screenRequest = adRequest as? MediationScreenAdRequest
        super.onAdLoaded(ad)
        screenRequest?.onSuccess(this)
    }

    override fun onUserRewarded(ad: MaxAd, reward: MaxReward) {
        callback?.onUserEarnedReward(this)
    }

    /**
     * onAdShowed is reported right after showAd is called, not on MAX's display event. With no
     * fullscreen ad, the callback gets NOT_READY.
     */
    final override fun showScreen(activity: Activity, callback: MediationAdCallback) {
        fullscreenAd?.let {
            it.showAd(null, null, activity)
            callback.onAdShowed(this)
        } ?: callback.onAdFailedToShow(this, AdError.NOT_READY)
    }

}
