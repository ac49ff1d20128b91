/*
 * Wraps one native ad's details as mediation native content. The constructor copies text, rating
 * and images into the base fields. trackView registers the rendered views with the SDK, and the
 * SDK's display listener calls come back here to report clicks and impressions through the stored
 * callback. destroy unregisters the views from the details object.
 */
package com.velvovik.adapters.startio

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.view.ViewGroup
import com.velvovik.mediation.MediationNativeAdContent
import com.velvovik.mediation.api.MediationAdCallback
import com.velvovik.sdk.nativead.NativeAdAssetViews
import com.startapp.sdk.ads.nativead.NativeAdDetails
import com.startapp.sdk.ads.nativead.NativeAdDisplayListener
import com.startapp.sdk.ads.nativead.NativeAdInterface

class StartAppNativeContent(
    private val details: NativeAdDetails,
    placementId: String,
    context: Context
) : MediationNativeAdContent(7, placementId), NativeAdDisplayListener {

    init {
        // Empty strings become null, so an ad with a blank title reports no headline.
        headline = details.title.ifEmpty { null }
        body = details.description.ifEmpty { null }
        callToAction = details.callToAction.ifEmpty { null }

        if (details.isApp) {
            // The rating is copied only for app ads; other ads leave starRating at its base value.
            starRating = details.rating.toDouble()
        }
        hasVideoContent = false

        details.secondaryImageUrl?.let {
            iconUri = Uri.parse(it)
        }
        details.secondaryImageBitmap?.let {
            icon = BitmapDrawable(context.resources, it)
        }
        details.imageUrl?.let {
            mediaImageUri = Uri.parse(it)
        }
        details.imageBitmap?.let {
            mediaImage = BitmapDrawable(context.resources, it)
        }
        // Without an icon (URL or bitmap), the media image is shown as the icon instead
        if (iconUri == null && icon == null) {
            iconUri = mediaImageUri
            icon = mediaImage
            mediaImageUri = null
            mediaImage = null
        }
        // This is computed after the icon fallback, so an ad that supplies only imageUrl ends with
        // that URL as iconUri and hasMediaContent false.
        hasMediaContent = mediaImageUri != null || mediaImage != null
    }

    override fun destroy() {
        super.destroy()
        details.unregisterView()
    }

    override fun trackView(
        view: ViewGroup,
        container: ViewGroup,
        assets: NativeAdAssetViews,
        callback: MediationAdCallback
    ) {
        val clickableViews = assets.clickableViews
        // The first child of the media view is added to the clickable views, so taps on it are
        // also reported as clicks.
        assets.mediaView?.getChildAt(0)?.let {
            clickableViews.add(it)
        }
        details.registerViewForInteraction(view, clickableViews, this)
    }

    override fun adClicked(nativeComponent: NativeAdInterface?) {
        // With no callback set, the click is dropped.
        callback?.onAdClicked(this)
    }

    override fun adDisplayed(nativeComponent: NativeAdInterface?) {
        callback?.onAdImpression(this)
    }

    override fun adHidden(nativeComponent: NativeAdInterface?) {
    }

    override fun adNotDisplayed(nativeComponent: NativeAdInterface?) {
    }
}
