/*
 * Wraps a Chartboost rewarded or interstitial ad as a mediation screen ad. Construction creates
 * the ad for the request's format. It then either reports success at once when an ad is already
 * cached, or starts caching, using the bid response if one is given; the first cache result then
 * answers the request. showScreen shows only a cached ad. Chartboost's show, click, impression,
 * dismiss and reward events are forwarded to the base callback and dropped while that callback is
 * null.
 */
package com.velvovik.adapters.chartboost

import android.app.Activity
import android.util.Log
import com.chartboost.sdk.ads.Ad
import com.chartboost.sdk.ads.Interstitial
import com.chartboost.sdk.ads.Rewarded
import com.chartboost.sdk.callbacks.InterstitialCallback
import com.chartboost.sdk.callbacks.RewardedCallback
import com.chartboost.sdk.events.CacheError
import com.chartboost.sdk.events.CacheEvent
import com.chartboost.sdk.events.ClickError
import com.chartboost.sdk.events.ClickEvent
import com.chartboost.sdk.events.DismissEvent
import com.chartboost.sdk.events.ImpressionEvent
import com.chartboost.sdk.events.RewardEvent
import com.chartboost.sdk.events.ShowError
import com.chartboost.sdk.events.ShowEvent
import com.velvovik.mediation.api.MediationAdCallback
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationAdLoader
import com.velvovik.mediation.core.MediationScreenAd
import com.velvovik.mediation.core.MediationScreenAdRequest
import com.velvovik.sdk.AdFormat
import com.cleversolutions.ads.AdError

class ChartboostFullscreenAd(request: MediationScreenAdRequest)
    : MediationAdBase(), RewardedCallback, InterstitialCallback, MediationScreenAd, MediationAdLoader {

    /**
     * The rewarded format gets a Rewarded ad; every other format gets an Interstitial.
     */
    private val ad: Ad = if (request.format == AdFormat.REWARDED) {
        Rewarded(request.unitId, this, getMediation(request))
    } else {
        Interstitial(request.unitId, this, getMediation(request))
    }
    /**
     * Declared before init so the request is in place when init may clear it, since Kotlin runs
     * initializers in order.
     */
    private var pendingRequest: MediationScreenAdRequest? = request

    init {
        if (ad.isCached) {
            request.onSuccess(this)
            pendingRequest = null
        } else {
            val bid = request.bidResponse
            if (bid != null) {
                ad.cache(bid)
            } else {
                ad.cache()
            }
        }
    }

    final override fun showScreen(activity: Activity, callback: MediationAdCallback) {
        // A show without a cached ad fails at once with NOT_READY and does not call Chartboost.
        if (ad.isCached) {
            ad.show()
        } else {
            callback.onAdFailedToShow(this, AdError.NOT_READY)
        }
    }

    override fun destroy() {
        super.destroy()
        ad.clearCache()
    }

    override fun onAdLoaded(event: CacheEvent, refError: CacheError?) {
        // Consumes the request on the first cache result so it is answered once; results after an
        // immediate success in init are ignored.
        val request = pendingRequest ?: return
        pendingRequest = null
        if (refError != null) {
            request.onFailure(refError.toAdError())
        } else {
            creativeId = event.adID
            request.onSuccess(this)
        }
    }

    override fun onAdRequestedToShow(event: ShowEvent) {}

    /**
     * A show result reports either a failure or onAdShowed; nothing is sent when no callback is
     * set.
     */
    override fun onAdShown(event: ShowEvent, refError: ShowError?) {
        val callback = callback ?: return
        if (refError != null) {
            callback.onAdFailedToShow(this, refError.toAdError())
        } else {
            callback.onAdShowed(this)
        }
    }

    override fun onAdClicked(event: ClickEvent, refError: ClickError?) {
        val callback = callback ?: return
        if (refError == null) {
            callback.onAdClicked(this)
        } else {
            Log.println(Log.WARN, "CAS.AI", callback.logTag + ": " + "Ad Click failed: ${refError.code.name}")
        }
    }

    override fun onImpressionRecorded(event: ImpressionEvent) {
        // Each impression refreshes creativeId from the event's ad id before notifying the
        // callback.
        creativeId = event.adID
        callback?.onAdImpression(this)
    }

    override fun onAdDismiss(event: DismissEvent) {
        callback?.onAdDismissed(this)
    }

    override fun onRewardEarned(event: RewardEvent) {
        callback?.onUserEarnedReward(this)
    }
}
