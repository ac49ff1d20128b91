/*
 * Exposes a loaded MAX native ad as mediation native content. The init block copies text, rating,
 * icon and image assets from the MaxNativeAd. The MaxAd and the loader it came from are kept for
 * rendering, expiry checks and cleanup. trackView binds the caller's asset views into a MAX view
 * binder and asks the loader to render into a new NativeAdRenderView. destroy releases the ad
 * through the loader and clears both references, after which trackView throws and isExpired
 * returns true.
 */
package com.velvovik.adapters.applovin.core

import android.content.Context
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.applovin.impl.mediation.ads.MaxNativeAdLoaderImpl
import com.applovin.mediation.MaxAd
import com.applovin.mediation.nativeAds.MaxNativeAd
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder
import com.velvovik.adapters.applovin.wrapper.NativeAdWrapper
import com.velvovik.mediation.MediationNativeAdContent
import com.velvovik.mediation.api.MediationAdCallback
import com.velvovik.sdk.nativead.NativeAdAssetViews
import com.cleversolutions.ads.android.CAS
import kotlin.math.roundToInt

internal class AppLovinNativeAdContent(
    ad: MaxNativeAd,
    info: MaxAd,
    private var adLoader: MaxNativeAdLoaderImpl?
) : MediationNativeAdContent(5, "") {

    /**
     * Nullable so that destroy can drop it; once it is null, isExpired returns true and the
     * AdChoices and media views fall back.
     */
    private var maxAd: MaxAd? = info

    init {
        setHeadline(ad.title)
        setBody(ad.body)
        setAdvertiser(ad.advertiser)
        setCallToAction(ad.callToAction)
        setStarRating(ad.starRating)
        setAdLabel("Ad")
        // A ratio of zero or less is not passed on, so the base class keeps its own value.
        if (ad.mediaContentAspectRatio > 0f) {
            setMediaContentAspectRatio(ad.mediaContentAspectRatio)
        }
        setMediaContentHeightRequired(0)
        setHasMediaContent(ad.mediaView != null)
        ad.icon?.let { image ->
            setIcon(image.drawable)
            setIconUri(image.uri)
        }
        // A main image marks the content as having media, even when mediaView is null.
        ad.mainImage?.let { image ->
            setMediaImage(image.drawable)
            setMediaImageUri(image.uri)
            setHasMediaContent(true)
        }
    }

    // Id for the view binder: -1 for a missing view, a generated id for a view without one
    private val View?.viewId: Int
        get() {
            if (this == null) return -1
            // -1 is View.NO_ID. A view without an id gets a generated id, written back onto the
            // view so that the binder and the layout refer to the same id.
            if (this.id == -1) this.id = View.generateViewId()
            return this.id
        }

    override fun createAdChoicesContentView(context: Context): View? {
        val ad = maxAd ?: return null
        val options = ad.nativeAd?.optionsView ?: return null
        return FrameLayout(context).apply {
            (options.parent as? ViewGroup)?.removeView(options)
            addView(options)
            // A square of 15 dp; at density 3 this is 45 px.
            val size = (context.resources.displayMetrics.density * 15f).roundToInt()
            layoutParams = FrameLayout.LayoutParams(size, size)
        }
    }

    override fun createMediaContentView(context: Context): View? {
        return maxAd?.nativeAd?.mediaView ?: super.createMediaContentView(context)
    }

    override fun destroy() {
        super.destroy()
        // The ad is destroyed through the loader before the loader itself is destroyed.
        maxAd?.let { adLoader?.destroy(it) }
        adLoader?.destroy()
        adLoader = null
        maxAd = null
    }

    override fun isExpired(): Boolean {
        if (super.isExpired()) return true
        val nativeAd = maxAd?.nativeAd ?: return true
        if (nativeAd.isExpired) {
            return true
        }
        // Wrapped content can expire on its own, even while the MAX ad reports that it has not
        // expired.
        if (nativeAd is NativeAdWrapper && nativeAd.content.isExpired()) {
            callback?.run {
                if (CAS.settings.debugMode) {
                    Log.println(Log.DEBUG, "CAS.AI", "$logTag: Content in Wrapper is Expired")
                }
            }
            return true
        }
        return false
    }

    override fun trackView(
        view: ViewGroup,
        container: ViewGroup,
        assets: NativeAdAssetViews,
        callback: MediationAdCallback
    ) {
        // Throws once destroy has cleared the loader.
        val adLoader = adLoader ?: throw UnsupportedOperationException()
        // The container is removed from view before it is handed to the binder, and the render
        // view built from that binder is added to view in its place.
        view.removeView(container)
        val binder = MaxNativeAdViewBinder.Builder(container)
            .setTitleTextViewId(assets.headlineView.viewId)
            .setBodyTextViewId(assets.bodyView.viewId)
            .setCallToActionButtonId(assets.callToActionView.viewId)
            .setAdvertiserTextViewId(assets.advertiserView.viewId)
            .setIconImageViewId(assets.iconView.viewId)
            .setMediaContentViewGroupId(assets.mediaView.viewId)
            .setOptionsContentViewGroupId(assets.adChoicesView?.getChildAt(0).viewId)
            .build()
        val adViewRenderer = NativeAdRenderView(binder, view.context)
        view.addView(adViewRenderer)
        // A false result from render is turned into a RuntimeException.
        if (!adLoader.render(adViewRenderer, maxAd)) {
            throw RuntimeException("Internal AppLovinSdk error")
        }
    }
}
