package com.velvovik.mediation.core

import android.view.ViewGroup
import com.cleversolutions.ads.AdSize

interface MediationBannerAdRequest : MediationAdUnitRequest {

    /** 0 BANNER, 1 LEADERBOARD, 2 MEDIUM_RECTANGLE, 3 any other size. */
    val adSizeId: Int

    val adSize: AdSize

    /** Layout params of the fixed ad size in pixels. */
    fun createAdLayout(): ViewGroup.LayoutParams

    /** Layout params that fit the (adaptive) ad size to the screen. */
    fun createAdaptiveAdLayout(): ViewGroup.LayoutParams

    fun onSuccess(ad: MediationBannerAd)
}
