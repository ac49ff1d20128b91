/*
 * Copies a loaded native ad's assets into the engine's native content when it is constructed. When
 * the engine renders the ad, it wraps the engine's container in a NativeAdView and binds each
 * asset view. destroy releases both the engine's state and the SDK ad.
 */
package com.velvovik.adapters.google

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.velvovik.mediation.MediationNativeAdContent
import com.velvovik.mediation.api.MediationAdCallback
import com.velvovik.sdk.nativead.NativeAdAssetViews
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView

/**
 * A loaded native ad. Clicks and paid events reach it through NativeAdLoader.
 */
internal class NativeData(private val ad: NativeAd, unitId: String) : MediationNativeAdContent(0, unitId) {

    init {
        headline = ad.headline
        body = ad.body
        callToAction = ad.callToAction
        advertiser = ad.advertiser
        store = ad.store
        price = ad.price
        starRating = ad.starRating
        icon = ad.icon?.drawable
        // Only the first image is kept. With no images, mediaImage is null.
        mediaImage = ad.images.firstOrNull()?.drawable
        // When the ad has no media content, the media flags and the aspect ratio keep their
        // defaults.
        ad.mediaContent?.let {
            hasMediaContent = true
            hasVideoContent = it.hasVideoContent()
            mediaContentAspectRatio = it.aspectRatio
        }
    }

    override fun createMediaContentView(context: Context): View? {
        // trackView binds this MediaView only when it is the first child of the media view.
        return if (hasMediaContent) MediaView(context) else null
    }

    override fun trackView(
        view: ViewGroup,
        container: ViewGroup,
        assets: NativeAdAssetViews,
        callback: MediationAdCallback
    ) {
        // The container moves into a NativeAdView, which registers the asset views with the SDK.
        val adView = NativeAdView(view.context)
        // The container must be removed from view before it goes into adView, because an Android
        // view has only one parent. adView is then appended as the last child of view.
        view.removeView(container)
        adView.addView(container)
        view.addView(adView)

        adView.setHeadlineView(assets.headlineView)
        adView.setBodyView(assets.bodyView)
        adView.setCallToActionView(assets.callToActionView)
        adView.setAdvertiserView(assets.advertiserView)
        adView.setStoreView(assets.storeView)
        adView.setPriceView(assets.priceView)
        adView.setStarRatingView(assets.starRatingView)
        adView.setIconView(assets.iconView)
        (assets.mediaView?.getChildAt(0) as? MediaView)?.also { adView.setMediaView(it) }
        // The ad is attached only after every asset view has been set on adView.
        adView.setNativeAd(ad)
    }

    override fun destroy() {
        super.destroy()
        ad.destroy()
    }
}
