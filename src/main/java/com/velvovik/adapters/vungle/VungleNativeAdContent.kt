/*
 * Wraps a loaded Vungle native ad as mediation native content: the constructor copies the ad's
 * text, rating and icon into the inherited asset fields, trackView registers the host views with
 * the Vungle ad, and Vungle listener events are forwarded to the mediation callback.
 */
package com.velvovik.adapters.vungle

import android.content.Context
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.velvovik.mediation.MediationNativeAdContent
import com.velvovik.mediation.api.MediationAdCallback
import com.velvovik.sdk.nativead.NativeAdAssetViews
import com.vungle.ads.BaseAd
import com.vungle.ads.BaseAdListener
import com.vungle.ads.NativeAd
import com.vungle.ads.VungleError
import com.vungle.ads.internal.ui.view.MediaView
import kotlin.math.roundToInt

internal class VungleNativeAdContent(
    private val ad: NativeAd,
    placementId: String
) : MediationNativeAdContent(1, placementId), BaseAdListener {

    /**
     * Empty strings from the SDK become null, so missing assets stay unset instead of showing
     * blank text; the call-to-action is read only when the ad reports one.
     */
    init {
        headline = ad.adTitle.ifEmpty {
            null
        }
        body = ad.adBodyText.ifEmpty {
            null
        }
        if (ad.hasCallToAction()) {
            callToAction = ad.adCallToActionText.ifEmpty {
                null
            }
        }
        setStarRating(ad.adStarRating)
        advertiser = ad.adSponsoredText.ifEmpty {
            null
        }
        setIconUri(ad.appIcon.ifEmpty {
            null
        }?.let { Uri.parse(it) })
        setHasVideoContent(false)
        setMediaContentHeightRequired(0)
    }

    /**
     * Also counts as expired once the Vungle ad reports it can no longer be played.
     */
    override fun isExpired() = super.isExpired() || !ad.canPlayAd()

    override fun createAdChoicesContentView(context: Context): View {
        return FrameLayout(context).apply {
            // A 20 dp square; at a density of 2.75 that is 55 px.
            val size = (context.resources.displayMetrics.density * 20f).roundToInt()
            layoutParams = ViewGroup.LayoutParams(size, size)
        }
    }

    override fun createMediaContentView(context: Context): MediaView {
        return MediaView(context)
    }

    override fun destroy() {
        super.destroy()
        ad.unregisterView()
    }

    override fun trackView(
        view: ViewGroup,
        container: ViewGroup,
        assets: NativeAdAssetViews,
        callback: MediationAdCallback
    ) {
        // Reuses a MediaView already placed as the first child of the media asset view; otherwise
        // a new, unattached one is created.
        val mediaView = (assets.mediaView?.getChildAt(0) as? MediaView)
            ?: createMediaContentView(view.context)
        // Falls back to the container, which must then be a FrameLayout or the cast throws.
        val adChoices = (assets
            .adChoicesView?.getChildAt(0) as? FrameLayout) ?: (container as FrameLayout)
        // The media view is appended to the asset's own clickable list, so taps on the media also
        // count as clicks.
        val clickView = assets.clickableViews.apply {
            add(mediaView)
        }
        ad.registerViewForInteraction(
            adChoices,
            mediaView,
            assets.iconView,
            clickView
        )
    }

    override fun onAdLoaded(baseAd: BaseAd) {

    }

    override fun onAdImpression(baseAd: BaseAd) {
        callback?.onAdImpression(this)
    }

    override fun onAdClicked(baseAd: BaseAd) {
        callback?.onAdClicked(this)
    }

    override fun onAdLeftApplication(baseAd: BaseAd) {

    }

    override fun onAdStart(baseAd: BaseAd) {

    }

    override fun onAdEnd(baseAd: BaseAd) {

    }

    /**
     * Load failures take the play-failure path and reach the callback as a show failure.
     */
    override fun onAdFailedToLoad(baseAd: BaseAd, adError: VungleError) {
        onAdFailedToPlay(baseAd, adError)
    }

    override fun onAdFailedToPlay(baseAd: BaseAd, adError: VungleError) {
        onAdFailedToShow(adError.toAdError())
    }
}
