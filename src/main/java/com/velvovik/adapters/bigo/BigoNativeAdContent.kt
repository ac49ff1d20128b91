/*
 * Wraps a loaded Bigo NativeAd as mediation native content. The constructor copies the text assets
 * and media facts, and the view factories supply Bigo's own AdOptionsView and MediaView. trackView
 * then tags the rendered views and registers them with the Bigo ad, and Bigo interaction callbacks
 * are forwarded to the mediation callback. After destroy the ad reference is null, so trackView
 * throws and isExpired reports true.
 */
package com.velvovik.adapters.bigo

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.velvovik.mediation.MediationNativeAdContent
import com.velvovik.mediation.api.MediationAdCallback
import com.velvovik.sdk.nativead.NativeAdAssetViews
import kotlin.math.roundToInt
import sg.bigo.ads.api.AdError
import sg.bigo.ads.api.AdInteractionListener
import sg.bigo.ads.api.AdOptionsView
import sg.bigo.ads.api.MediaView
import sg.bigo.ads.api.NativeAd

internal class BigoNativeAdContent(ad: NativeAd, placementId: String) :
    MediationNativeAdContent(19, placementId),
    AdInteractionListener {

    private var nativeAd: NativeAd? = ad

    init {
        headline = ad.title
        body = ad.description
        callToAction = ad.callToAction
        // A non-empty warning takes the advertiser slot. Otherwise the advertiser name is used,
        // and an empty name becomes null.
        advertiser = if (ad.warning.isNullOrEmpty()) {
            ad.advertiser.ifEmpty { null }
        } else ad.warning
        hasVideoContent = ad.creativeType == NativeAd.CreativeType.VIDEO
        if (ad.hasIcon()) icon = ColorDrawable(0)
        mediaContentHeightRequired = 0
        mediaContentAspectRatio = ad.mediaContentAspectRatio
        creativeId = ad.creativeId
    }

    override fun createAdChoicesContentView(context: Context): View {
        val metrics = context.resources.displayMetrics
        // The options view is 20 dp square; at density 2.0 that is 40 pixels.
        val optionSize = (20.0F * metrics.density).roundToInt()
        return AdOptionsView(context).apply {
            layoutParams = FrameLayout.LayoutParams(optionSize, optionSize)
        }
    }

    override fun createMediaContentView(context: Context): View {
        return MediaView(context)
    }

    override fun trackView(
        view: ViewGroup,
        container: ViewGroup,
        assets: NativeAdAssetViews,
        callback: MediationAdCallback
    ) {
        // Throws UnsupportedOperationException after destroy and IllegalStateException once the
        // Bigo ad has expired.
        val ad = nativeAd ?: throw UnsupportedOperationException()
        if (ad.isExpired()) throw IllegalStateException()

        // Tags tell the Bigo SDK which asset each view shows
        assets.headlineView?.tag = 2
        assets.bodyView?.tag = 6
        assets.callToActionView?.tag = 7
        // The tag follows the same choice as the advertiser text in init: 8 when a warning is
        // shown, 10 otherwise.
        assets.advertiserView?.tag = if (!ad.warning.isNullOrEmpty()) {
            8
        } else {
            10
        }

        // Each view is read as the first child of its container, which the two create methods
        // above supply. A child of any other type is passed as null.
        val mediaView = assets.mediaView?.getChildAt(0) as? MediaView
        val optionsView = assets.adChoicesView?.getChildAt(0) as? AdOptionsView

        ad.registerViewForInteraction(
            view,
            mediaView,
            assets.iconView,
            optionsView,
            assets.clickableViews
        )
    }

    override fun destroy() {
        super.destroy()
        nativeAd?.destroy()
        nativeAd = null
    }

    override fun isExpired(): Boolean {
        // A destroyed ad (null reference) counts as expired, and so does a live ad whose isExpired
        // is true.
        return super.isExpired() || nativeAd?.isExpired != false
    }

    override fun onAdClicked() {
        callback?.onAdClicked(this)
    }

    override fun onAdError(error: AdError) {
        callback?.onAdFailedToShow(
            this,
            toCasError(error)
        )
    }

    override fun onAdImpression() {
        callback?.onAdImpression(this)
    }

    override fun onAdOpened() {
        // Not used
    }

    override fun onAdClosed() {
        // Not used
    }
}
