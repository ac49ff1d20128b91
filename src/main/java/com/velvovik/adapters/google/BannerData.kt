/*
 * Holds the Ad Manager view that BannerAdLoader loaded and hands that same view back on each
 * createView call.
 */
package com.velvovik.adapters.google

import android.view.View
import com.velvovik.mediation.api.MediationAdCallback
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationBannerAd
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.google.android.gms.ads.BaseAdView

/**
 * A loaded banner: its view. Clicks and paid events reach it through BannerAdLoader.
 */
internal class BannerData(private val view: BaseAdView, unitId: String) : MediationAdBase(0, unitId),
    MediationBannerAd {

    /**
     * The request and callback are not read, because the view's size and listeners were set when
     * it loaded.
     */
    override fun createView(request: MediationBannerAdRequest, callback: MediationAdCallback): View = view

    /**
     * The engine's base state is destroyed first, then the SDK view.
     */
    override fun destroy() {
        super.destroy()
        view.destroy()
    }
}
