package com.velvovik.sdk.nativead

import com.cleversolutions.ads.AdError
import com.velvovik.sdk.AdContent

/**
 * Events of the native ads of a [CASNativeLoader], called on the main thread.
 */
abstract class NativeAdContentCallback {

    /** One ad is loaded; show it with [CASNativeView.setNativeAd], destroy it when done. */
    abstract fun onNativeAdLoaded(nativeAd: NativeAdContent, ad: AdContent)

    abstract fun onNativeAdFailedToLoad(error: AdError)

    open fun onNativeAdClicked(nativeAd: NativeAdContent, ad: AdContent) {}

    /** The ad could not be shown; it is destroyed after this call. */
    open fun onNativeAdFailedToShow(nativeAd: NativeAdContent, error: AdError) {}
}
