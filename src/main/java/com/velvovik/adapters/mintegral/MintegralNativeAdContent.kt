package com.velvovik.adapters.mintegral

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.velvovik.mediation.MediationNativeAdContent
import com.velvovik.mediation.api.MediationAdCallback
import com.velvovik.sdk.nativead.NativeAdAssetViews
import com.mbridge.msdk.out.Campaign
import com.mbridge.msdk.out.MBBidNativeHandler
import com.mbridge.msdk.out.MBNativeHandler

/**
 * A loaded Mintegral campaign. The handler that loaded it (plain or bid) tracks the bound views;
 * MintegralNativeAdLoader, its listener, passes the clicks and the impression to this content's
 * callback. [mediaView] is a media view of the network's own, or null for the campaign's main
 * image; that image has no video for [startVideoMuted] to mute.
 */
internal class MintegralNativeAdContent(
    private val campaign: Campaign,
    private val nativeHandler: MBNativeHandler?,
    private val bidHandler: MBBidNativeHandler?,
    private val mediaView: View?,
    unitId: String,
    @Suppress("UNUSED_PARAMETER") startVideoMuted: Boolean
) : MediationNativeAdContent(23, unitId) {

    init {
        headline = campaign.appName
        body = campaign.appDesc
        callToAction = campaign.adCall
        starRating = campaign.rating.takeIf { it > 0.0 }
        icon = campaign.iconDrawable
        mediaImage = campaign.bigDrawable
        hasMediaContent = mediaView != null || mediaImage != null
    }

    /** The network's media view when one was given, else the campaign's main image. */
    override fun createMediaContentView(context: Context): View? = mediaView ?: super.createMediaContentView(context)

    override fun trackView(
        view: ViewGroup,
        container: ViewGroup,
        assets: NativeAdAssetViews,
        callback: MediationAdCallback
    ) {
        nativeHandler?.registerView(view, assets.clickableViews, campaign)
        bidHandler?.registerView(view, assets.clickableViews, campaign)
    }

    override fun destroy() {
        super.destroy()
        nativeHandler?.release()
        bidHandler?.release()
    }
}
