package com.velvovik.sdk.screen

import com.cleversolutions.ads.AdError
import com.velvovik.sdk.AdContent
import com.velvovik.sdk.AdFormat

/**
 * Events of a full screen ad, called on the main thread. Every method has an empty default.
 */
abstract class ScreenAdContentCallback {
    open fun onAdLoaded(ad: AdContent) {}

    open fun onAdFailedToLoad(format: AdFormat, error: AdError) {}

    open fun onAdShowed(ad: AdContent) {}

    open fun onAdFailedToShow(format: AdFormat, error: AdError) {}

    open fun onAdClicked(ad: AdContent) {}

    open fun onAdDismissed(ad: AdContent) {}
}
