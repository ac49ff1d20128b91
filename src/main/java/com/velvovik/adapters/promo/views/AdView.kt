package com.velvovik.adapters.promo.views

import com.velvovik.adapters.promo.PromoAd
import com.velvovik.adapters.promo.PromoCache

/**
 * The full-screen view of a cross-promo interstitial or rewarded ad. PromoAd sets
 * [registry].current before it starts InterstitialAdActivity, which shows that ad.
 */
internal interface AdView {

    /** Shows [entry], the creative of the ad; the ad can be closed after [timeoutSec]. */
    fun setup(ad: PromoAd, entry: PromoCache?, timeoutSec: Int, muted: Boolean)

    /** A creative loaded after the show, e.g. the app icon. */
    fun bindCache(cache: PromoCache, ad: PromoAd)

    /** The ad is done: the view goes away. */
    fun release()

    class Registry {
        /** The ad that the next InterstitialAdActivity shows. */
        @Volatile
        var current: PromoAd? = null
    }

    companion object {
        val registry = Registry()
    }
}
