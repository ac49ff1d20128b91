package com.cleversolutions.ads

import com.cleversolutions.ads.android.CASBannerView

/**
 * Events of a [CASBannerView], called on the main thread. Every method has an empty default.
 */
interface AdViewListener {
    fun onAdViewLoaded(view: CASBannerView) {}

    fun onAdViewFailed(view: CASBannerView, error: AdError) {}

    fun onAdViewClicked(view: CASBannerView) {}

    fun onAdViewPresented(view: CASBannerView, info: AdStatusHandler) {}
}
