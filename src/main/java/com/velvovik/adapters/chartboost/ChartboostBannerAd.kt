/*
 * Wraps a Chartboost banner as a mediation banner ad that starts caching as soon as it is
 * constructed. Construction picks the banner size and reports success at once if Chartboost
 * already holds a cached banner. Otherwise it caches with or without the bid response, and
 * onAdLoaded answers the request. createView returns the banner view and schedules the show
 * through CASHandler. The remaining callbacks forward clicks, impressions and show failures to the
 * base callback.
 */
package com.velvovik.adapters.chartboost

import android.util.Log
import android.view.View
import com.chartboost.sdk.ads.Banner
import com.chartboost.sdk.callbacks.BannerCallback
import com.chartboost.sdk.events.CacheError
import com.chartboost.sdk.events.CacheEvent
import com.chartboost.sdk.events.ClickError
import com.chartboost.sdk.events.ClickEvent
import com.chartboost.sdk.events.ImpressionEvent
import com.chartboost.sdk.events.ShowError
import com.chartboost.sdk.events.ShowEvent
import com.velvovik.mediation.api.MediationAdCallback
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationAdLoader
import com.velvovik.mediation.core.MediationBannerAd
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.velvovik.sdk.base.CASHandler

class ChartboostBannerAd(request: MediationBannerAdRequest) : MediationAdBase(), MediationBannerAd,
    BannerCallback, MediationAdLoader {

    private val banner: Banner = run {
        // Size id 1 selects the leaderboard size, 2 the medium size, and any other id the standard
        // size.
        val bannerSize = when (request.adSizeId) {
            1 -> Banner.BannerSize.LEADERBOARD
            2 -> Banner.BannerSize.MEDIUM
            else -> Banner.BannerSize.STANDARD
        }
        Banner(
            request.contextService.context,
            request.unitId,
            bannerSize,
            this,
            getMediation(request)
        )
    }
    private var showScheduled = false
    /**
     * Must stay declared above the init block: Kotlin runs initializers in order, so a later
     * initializer would reset it to the request after init had cleared it.
     */
    private var pendingRequest: MediationBannerAdRequest? = request

    init {
        if (banner.isCached) {
            request.onSuccess(this)
            pendingRequest = null
        } else {
            val bid = request.bidResponse
            if (bid != null) {
                banner.cache(bid)
            } else {
                banner.cache()
            }
        }
    }

    final override fun createView(
        request: MediationBannerAdRequest,
        callback: MediationAdCallback): View {

        // Records that a show was requested, which destroy checks before clearing the cache.
        showScheduled = true
        CASHandler.main(500) {
            showBanner(this)
        }

        return banner
    }

    private fun showBanner(bannerAd: ChartboostBannerAd) {
        bannerAd.banner.show()
    }

    override fun destroy() {
        super.destroy()
        banner.detach()
        if (showScheduled) {
            banner.clearCache()
        }
    }

    override fun onAdLoaded(event: CacheEvent, refError: CacheError?) {
        // Only the first cache result answers the request; later results, and any result after an
        // immediate success in init, are ignored.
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

    override fun onAdShown(event: ShowEvent, refError: ShowError?) {
        // Only failures are reported here; impressions arrive through onImpressionRecorded.
        if (refError != null) {
            callback?.onAdFailedToShow(this, refError.toAdError())
        }
    }

    override fun onAdClicked(event: ClickEvent, refError: ClickError?) {
        val callback = callback ?: return
        if (refError == null) {
            callback.onAdClicked(this)
        } else {
            // Click errors are only logged by their code name and are not reported as failures.
            Log.println(Log.WARN, "CAS.AI", callback.logTag + ": " + "Ad Click failed: ${refError.code.name}")
        }
    }

    override fun onImpressionRecorded(event: ImpressionEvent) {
        creativeId = event.adID
        callback?.onAdImpression(this)
    }
}
