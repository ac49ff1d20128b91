package com.velvovik.adapters.bigo

import android.app.Activity
import android.view.View
import com.velvovik.mediation.api.MediationAdCallback
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationBannerAd
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.velvovik.mediation.core.MediationScreenAd
import sg.bigo.ads.api.Ad
import sg.bigo.ads.api.AdError
import sg.bigo.ads.api.AdInteractionListener
import sg.bigo.ads.api.BannerAd
import sg.bigo.ads.api.InterstitialAd
import sg.bigo.ads.api.RewardAdInteractionListener
import sg.bigo.ads.api.RewardVideoAd
import sg.bigo.ads.api.SplashAd

/**
 * The wrappers of loaded Bigo ads. Each listens to its Bigo ad and passes the events to the
 * mediation callback; it expires with the Bigo ad and destroys it.
 */
internal abstract class BigoAd(private val ad: Ad, placementId: String) :
    MediationAdBase(19, placementId), AdInteractionListener {

    override fun isExpired(): Boolean = super.isExpired() || ad.isExpired()

    override fun destroy() {
        super.destroy()
        ad.destroy()
    }

    override fun onAdError(error: AdError) {
        callback?.onAdFailedToShow(this, toCasError(error))
    }

    override fun onAdImpression() {
        callback?.onAdImpression(this)
    }

    override fun onAdClicked() {
        callback?.onAdClicked(this)
    }

    override fun onAdOpened() {
        // Not used by banners
    }

    override fun onAdClosed() {
        // Not used by banners
    }
}

/** A banner: its view goes to the banner container. */
internal class BigoBannerAd(private val ad: BannerAd, placementId: String) : BigoAd(ad, placementId), MediationBannerAd {

    override fun createView(request: MediationBannerAdRequest, callback: MediationAdCallback): View {
        if (isExpired()) throw IllegalStateException("Ad expired")
        ad.setAdInteractionListener(this)
        return ad.adView().also { it.layoutParams = request.createAdLayout() }
    }
}

/** A full-screen ad: [show] shows it over the activity. */
internal abstract class BigoScreenAd(private val ad: Ad, placementId: String, private val show: (Activity) -> Unit) :
    BigoAd(ad, placementId), MediationScreenAd {

    override fun showScreen(activity: Activity, callback: MediationAdCallback) {
        // Set before show so that events raised during show are received.
        ad.setAdInteractionListener(this)
        show(activity)
    }

    override fun onAdOpened() {
        callback?.onAdShowed(this)
    }

    override fun onAdClosed() {
        callback?.onAdDismissed(this)
    }
}

internal class BigoInterstitialAd(ad: InterstitialAd, placementId: String) : BigoScreenAd(ad, placementId, ad::show)

internal class BigoSplashAd(ad: SplashAd, placementId: String) : BigoScreenAd(ad, placementId, ad::show)

/** The rewarded ad also tells the mediation callback when the reward is earned. */
internal class BigoRewardedAd(ad: RewardVideoAd, placementId: String) :
    BigoScreenAd(ad, placementId, ad::show), RewardAdInteractionListener {

    override fun onAdRewarded() {
        callback?.onUserEarnedReward(this)
    }
}
