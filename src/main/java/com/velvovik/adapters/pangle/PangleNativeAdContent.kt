/*
 * Turns a loaded Pangle native ad into mediation native content. The constructor copies the title,
 * description, button text, icon URL, video flag and media presence into the base fields, and the
 * ad label is left null. The create methods return Pangle's own logo and media views. trackView
 * registers the container for interaction with this object as listener, so clicks and shows are
 * relayed to the callback and dismissal is ignored.
 */
package com.velvovik.adapters.pangle

import android.content.Context
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAd
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdData
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdInteractionListener
import com.velvovik.mediation.MediationNativeAdContent
import com.velvovik.mediation.api.MediationAdCallback
import com.velvovik.sdk.nativead.NativeAdAssetViews
import kotlin.math.roundToInt

internal class PangleNativeAdContent(private val nativeAd: PAGNativeAd, placementId: String)
    : MediationNativeAdContent(24, placementId), PAGNativeAdInteractionListener {

    init {
        val ad = nativeAd.nativeAdData
        headline = ad.title
        body = ad.description
        callToAction = ad.buttonText
        // The icon URI stays null when the ad has no icon or the icon has no image URL.
        iconUri = ad.icon?.imageUrl?.let { Uri.parse(it) }
        adLabel = null
        hasVideoContent = ad.mediaType == PAGNativeAdData.PAGNativeMediaType.PAGNativeMediaTypeVideo
        // No fixed media height is required from the layout.
        mediaContentHeightRequired = 0
        hasMediaContent = ad.mediaView != null
    }

    override fun createAdChoicesContentView(context: Context): View? {
        return nativeAd.nativeAdData?.adLogoView?.also {
            // The logo is sized at 25 by 15 density-independent pixels. At a density of 2.0 that
            // is 50 by 30 pixels after rounding.
            val scale = context.resources.displayMetrics.density
            it.layoutParams = FrameLayout.LayoutParams(
                (25 * scale).roundToInt(),
                (15 * scale).roundToInt()
            )
        }
    }

    override fun createMediaContentView(context: Context): View? {
        return nativeAd.nativeAdData?.mediaView
    }

    override fun onAdClicked() {
        callback?.onAdClicked(this)
    }

    override fun onAdDismissed() {
    }

    override fun onAdShowed() {
        callback?.onAdImpression(this)
    }

    override fun trackView(
        container: ViewGroup,
        parent: ViewGroup,
        assets: NativeAdAssetViews,
        callback: MediationAdCallback
    ) {
        val clickViews = ArrayList<View>()
        // Only the call-to-action view, if present, goes in the second list passed to Pangle. The
        // asset's clickable views go in the first list.
        assets.callToActionView?.let { clickViews.add(it) }

        nativeAd.registerViewForInteraction(container, assets.clickableViews, clickViews, null, this)
    }
}
