/*
 * Adapts AppLovin's zone-based interstitial to the mediation screen-ad interface. loadAd keeps the
 * request and asks the SDK ad service for the next ad of the zone. adReceived stores the ad and
 * completes the request, while failedToReceiveAd maps the error code and fails it, and both clear
 * the request so it resolves once. showScreen renders the stored ad in a new interstitial dialog,
 * and click, display and hide events go to the inherited callback. Subclasses may replace loading,
 * showing and hiding.
 */
package com.velvovik.adapters.applovin

import android.app.Activity
import com.applovin.adview.AppLovinInterstitialAd
import com.applovin.sdk.AppLovinAd
import com.applovin.sdk.AppLovinAdClickListener
import com.applovin.sdk.AppLovinAdDisplayListener
import com.applovin.sdk.AppLovinAdLoadListener
import com.velvovik.adapters.applovin.AppLovinUtils.failOnErrorCode
import com.velvovik.adapters.applovin.core.MaxAdRegistry
import com.velvovik.mediation.api.MediationAdCallback
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationAdLoaderWork
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationScreenAd
import com.cleversolutions.ads.AdError

internal open class AppLovinScreenAd(id: String)
    : MediationAdBase(5, id), MediationAdLoaderWork,
    AppLovinAdLoadListener, AppLovinAdDisplayListener,
    AppLovinAdClickListener, MediationScreenAd {

    /**
     * Pending load; non-null only from loadAd until the first load result.
     */
    var request: MediationAdUnitRequest? = null

    /**
     * Loaded ad; showScreen reports NOT_READY while it is null.
     */
    var ad: AppLovinAd? = null

    final override fun adClicked(ad: AppLovinAd?) {
        callback?.onAdClicked(this)
    }

    final override fun adDisplayed(ad: AppLovinAd?) {
        callback?.onAdImpression(this)
    }

    override fun adHidden(ad: AppLovinAd?) {
        callback?.onAdDismissed(this)
    }

    override fun adReceived(ad: AppLovinAd?) {
        this.ad = ad
        // A later load callback finds the request null and reports nothing.
        request?.forScreenAd()?.onSuccess(this)
        this.request = null
    }

    override fun destroy() {
        super.destroy()
        request = null
        ad = null
    }

    /**
     * Final, so subclasses share this error mapping through failOnErrorCode.
     */
    final override fun failedToReceiveAd(errorCode: Int) {
        request?.failOnErrorCode(errorCode)
        this.request = null
    }

    override fun loadAd(request: MediationAdUnitRequest) {
        this.request = request
        costPerMille = request.floor
        revenuePrecision = 2
        // Throws if the SDK is not yet registered.
        val sdk = MaxAdRegistry.sdk!!
        sdk.adService.loadNextAdForZoneId(unitId, this)
    }

    override fun showScreen(activity: Activity, callback: MediationAdCallback) {
        // Local copy so the null check and the render use the same ad.
        val ad = ad
        if (ad != null) {
            // A new dialog per show; the callback parameter is used only for the not-ready
            // failure, other events go to the inherited callback.
            val adDialog = AppLovinInterstitialAd
                .create(MaxAdRegistry.sdk, activity)
            adDialog.setAdClickListener(this)
            adDialog.setAdDisplayListener(this)
            adDialog.showAndRender(ad)
        } else {
            callback.onAdFailedToShow(this, AdError.NOT_READY)
        }
    }
}
