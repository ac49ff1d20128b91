/*
 * Wraps mediation native content as a MaxNativeAd. When MAX prepares the ad's view on the main
 * thread, it either marks the ad expired or registers the content with the MAX view, its main view
 * and its parent CASNativeView.
 */
package com.velvovik.adapters.applovin.wrapper

import android.view.View
import android.view.ViewGroup
import com.applovin.mediation.nativeAds.MaxNativeAd
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.velvovik.mediation.MediationNativeAdContent
import com.velvovik.sdk.nativead.CASNativeView

class NativeAdWrapper(
    val content: MediationNativeAdContent,
    builder: MaxNativeAd.Builder
) : MaxNativeAd(builder) {

    override fun shouldPrepareViewForInteractionOnMainThread(): Boolean {
        // Asks MAX to call prepareForInteraction on the main thread, because it works with views.
        return true
    }

    override fun prepareForInteraction(
        clickableViews: MutableList<View>?,
        container: ViewGroup
    ): Boolean {
        // Expired content marks this ad expired and skips registration, yet still returns true.
        if (content.isExpired) {
            setExpired()
            return true
        }
        // The casts expect a MaxNativeAdView whose main view is a ViewGroup and whose parent is a
        // CASNativeView. clickableViews is not used.
        val wrapper = container as MaxNativeAdView
        content.registerViewForInteraction(
            wrapper,
            wrapper.mainView as ViewGroup,
            wrapper.parent as CASNativeView
        )
        return true
    }
}
