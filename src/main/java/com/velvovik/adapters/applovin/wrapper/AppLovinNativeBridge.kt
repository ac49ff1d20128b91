/*
 * Adapts native ads for MAX. buildLoadRequest adds AdChoices placement and video mute settings
 * taken from local extras. When the ad loads, the bridge takes the context, registers for expiry
 * and schedules buildNativeAd through CASHandler.main. buildNativeAd copies the text, rating,
 * views and images into a MaxNativeAd.Builder and hands a NativeAdWrapper to the listener. If the
 * listener is gone by the time the scheduled block runs, the content is destroyed instead.
 */
package com.velvovik.adapters.applovin.wrapper

import android.content.Context
import android.os.Bundle
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.adapter.MaxAdapterError
import com.applovin.mediation.adapter.listeners.MaxAdapterListener
import com.applovin.mediation.adapter.listeners.MaxNativeAdAdapterListener
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters
import com.applovin.mediation.nativeAds.MaxNativeAd
import com.velvovik.mediation.MediationNativeAdContent
import com.velvovik.mediation.api.MediationLoadAdBuilder
import com.velvovik.mediation.core.MediationAd
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.sdk.AdFormat
import com.velvovik.sdk.base.CASHandler

class AppLovinNativeBridge : AdapterBridgeBase(AdFormat.NATIVE) {

    private var nativeListener: MaxNativeAdAdapterListener? = null

    override fun setAdapterListener(listener: MaxAdapterListener?) {
        nativeListener = listener as? MaxNativeAdAdapterListener
    }

    override fun buildLoadRequest(
        params: MaxAdapterResponseParameters,
        maxFormat: MaxAdFormat
    ): MediationLoadAdBuilder {
        // Uses the "admob_ad_choices_placement" extra when it is an Int; a missing value or one of
        // another type falls back to 1.
        val choicesPlacement = params.localExtraParameters
            ?.get("admob_ad_choices_placement") as? Int
        // A value that is not a Boolean becomes null and so counts as absent. For example, a
        // missing "cas_mute" gives setVideoMuted(true), and only false gives setVideoMuted(false).
        val mute = params.localExtraParameters
            ?.get("cas_mute") as? Boolean
        // Video stays muted unless muting is explicitly disabled
        return super.buildLoadRequest(params, maxFormat)
            .setAdChoicesPlacement(choicesPlacement ?: 1)
            .setVideoMuted(!(mute == false))
    }

    override fun onAdShowed(ad: MediationAd) {
    }

    override fun onAdClicked(ad: MediationAd) {
        nativeListener?.onNativeAdClicked()
    }

    override fun onAdDismissed(ad: MediationAd) {
    }

    override fun onUserEarnedReward(ad: MediationAd) {
    }

    override fun onAdImpression(ad: MediationAd) {
        nativeListener?.onNativeAdDisplayed(createCreativeBundle(ad))
    }

    override fun onAdLoadSuccess(request: MediationAdUnitRequest, ad: MediationAd) {
        // The loaded ad must be MediationNativeAdContent; this cast is not guarded.
        val nativeAd = ad as MediationNativeAdContent
        // The context is read now, while the request is at hand, and used later by the scheduled
        // block to create views.
        val context = request.contextService.getContext()
        super.onAdLoadSuccess(request, ad)
        // The listener is read only when the block runs, so a failure or expiry reported in
        // between leads to destroying the content rather than delivering it.
        CASHandler.main(10) {
            dispatchNativeAd(this, nativeAd, context)
        }
    }

    private fun dispatchNativeAd(
        bridge: AppLovinNativeBridge,
        nativeAd: MediationNativeAdContent,
        context: Context
    ) {
        // Forwards to buildNativeAd on the given bridge, which is always this bridge here.
        bridge.buildNativeAd(nativeAd, context)
    }

    private fun buildNativeAd(content: MediationNativeAdContent, context: Context) {
        val listener = nativeListener
        // No listener means no owner for the content, so it is destroyed to free it.
        if (listener == null) {
            content.destroy()
            return
        }
        val builder = MaxNativeAd.Builder()
            .setTitle(content.headline)
            .setBody(content.body)
            .setAdvertiser(content.advertiser)
            .setCallToAction(content.callToAction)
            .setMediaContentAspectRatio(content.mediaContentAspectRatio)
            .setStarRating(content.starRating)
            .setMediaView(content.createMediaContentView(context))
            .setOptionsView(content.createAdChoicesContentView(context))

        val icon = content.icon
        val iconUri = content.iconUri
        // An icon object takes priority over iconUri; if both are null, no icon is set. The main
        // image below follows the same rule.
        if (icon != null)
            builder.setIcon(MaxNativeAd.MaxNativeAdImage(icon))
        else if (iconUri != null) {
            builder.setIcon(MaxNativeAd.MaxNativeAdImage(iconUri))
        }

        val mainImage = content.mediaImage
        val mainImageUri = content.mediaImageUri
        if (mainImage != null)
            builder.setMainImage(MaxNativeAd.MaxNativeAdImage(mainImage))
        else if (mainImageUri != null) {
            builder.setMainImage(MaxNativeAd.MaxNativeAdImage(mainImageUri))
        }
        // Routes clicks and impressions of the delivered ad to this bridge's onAdClicked and
        // onAdImpression.
        content.callback = this
        // The wrapper keeps the content so it can register the MAX view for interaction later.
        listener.onNativeAdLoaded(
            NativeAdWrapper(content, builder),
            createCreativeBundle(content)
        )
    }

    override fun notifyLoadFailed(error: MaxAdapterError) {
        nativeListener?.onNativeAdLoadFailed(error)
        nativeListener = null
    }

    /**
     * Native ads report no display failures to MAX; the call is ignored.
     */
    override fun notifyDisplayFailed(error: MaxAdapterError, extraInfo: Bundle?) {
    }
}
