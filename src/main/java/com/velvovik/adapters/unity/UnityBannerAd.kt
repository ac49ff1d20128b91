/*
 * Adapts a Unity Ads banner to the mediation banner interface. loadAdUI builds a BannerView sized
 * from the request, registers this object as its listener and starts a load. Unity's listener
 * callbacks then report the load result to the stored request and send clicks and impressions to
 * the callback inherited from MediationAdBase. createView hands the loaded view to the mediation
 * layer, so it only works after loadAdUI; destroy releases the view.
 */
package com.velvovik.adapters.unity

import android.view.View
import com.velvovik.mediation.api.MediationAdCallback
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationAdLoaderUI
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationBannerAd
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.cleversolutions.ads.AdError
import com.unity3d.ads.UnityAdsLoadOptions
import com.unity3d.services.banners.BannerErrorCode
import com.unity3d.services.banners.BannerErrorInfo
import com.unity3d.services.banners.BannerView
import com.unity3d.services.banners.UnityBannerSize
import java.util.UUID

class UnityBannerAd : MediationAdBase(), MediationBannerAd, MediationAdLoaderUI, BannerView.IListener {
    /**
     * Held only while a load is pending; both load callbacks clear it, so the request gets at most
     * one result and later callbacks fall through the safe call.
     */
    private var bannerAdRequest: MediationBannerAdRequest? = null
    private var bannerView: BannerView? = null

    /**
     * Returns the view built in loadAdUI; before that call, or after destroy has cleared the
     * field, the non-null assertion throws NullPointerException.
     */
    override fun createView(request: MediationBannerAdRequest, callback: MediationAdCallback): View
            = bannerView!!

    override fun destroy() {
        super.destroy()
        bannerView?.let {
            // The field is cleared before the view is destroyed, so a second destroy finds null
            // and skips, and createView can no longer return the destroyed view.
            bannerView = null
            it.destroy()
        }
    }

    override fun loadAdUI(request: MediationAdUnitRequest) {
        val bannerRequest = request.forBannerAd()
        bannerAdRequest = bannerRequest
        // Size id 1 is a leaderboard, 2 a 300x250 rectangle
        val adSize = when (bannerRequest.adSizeId) {
            1 -> UnityBannerSize.getLeaderboard()
            2 -> UnityBannerSize(300, 250)
            else -> UnityBannerSize.getStandard()

        }
        // The view is built from the activity, and this adapter becomes its listener before load
        // starts, so no load callback is missed.
        bannerView = BannerView(request.contextService.activity, request.unitId, adSize).apply {
            listener = this@UnityBannerAd
            // A fresh random id is passed to Unity as the objectId of the load
            creativeId = UUID.randomUUID().toString()
            load(UnityAdsLoadOptions().apply {
                // Bid markup is set only when the request carries a bid response; otherwise Unity
                // loads the placement without markup.
                request.bidResponse?.let { adMarkup = it }
                objectId = creativeId
            })
        }
    }

    override fun onBannerLoaded(bannerAdView: BannerView) {
        bannerAdRequest?.onSuccess(this)
        bannerAdRequest = null
    }

    override fun onBannerClick(bannerAdView: BannerView) {
        callback?.onAdClicked(this)
    }

    override fun onBannerFailedToLoad(bannerAdView: BannerView, errorInfo: BannerErrorInfo?) {
        // Only NO_FILL keeps its meaning; any other code, or a null errorInfo, becomes
        // INTERNAL_ERROR carrying Unity's message, which may itself be null.
        bannerAdRequest?.onFailure(when (errorInfo?.errorCode) {
            BannerErrorCode.NO_FILL -> AdError.NO_FILL
            else -> AdError(AdError.INTERNAL_ERROR, errorInfo?.errorMessage)
        })
        bannerAdRequest = null
    }

    override fun onBannerLeftApplication(bannerAdView: BannerView) {
    }

    /**
     * The banner being shown is what counts as an impression here.
     */
    override fun onBannerShown(bannerAdView: BannerView) {
        callback?.onAdImpression(this)
    }
}
