/*
 * Wraps a Vungle full-screen ad, either an interstitial built by the secondary constructor or any
 * BaseFullscreenAd passed in, such as a rewarded ad. Constructing it starts the load. init
 * registers this object as listener, sets the user id on rewarded ads and loads with the request's
 * bid response. The load result goes to that request once. showScreen plays the ad, and the
 * playback callbacks drive show, impression, click, dismissal and reward events on the inherited
 * callback.
 */
package com.velvovik.adapters.vungle

import android.app.Activity
import com.velvovik.mediation.api.MediationAdCallback
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationAdLoader
import com.velvovik.mediation.core.MediationScreenAd
import com.velvovik.mediation.core.MediationScreenAdRequest
import com.cleversolutions.ads.android.CAS
import com.vungle.ads.BaseAd
import com.vungle.ads.BaseFullscreenAd
import com.vungle.ads.InterstitialAd
import com.vungle.ads.RewardedAd
import com.vungle.ads.RewardedAdListener
import com.vungle.ads.VungleError

open class VungleFullscreenAd(
    private val fullscreenAd: BaseFullscreenAd,
    request: MediationScreenAdRequest
) : MediationAdBase(), RewardedAdListener, MediationScreenAd, MediationAdLoader {
    /**
     * Nullable so it can be cleared after the first load result; it is always set during init,
     * which the non-null assertion relies on.
     */
    private var adRequest: MediationScreenAdRequest? = request

    constructor(request: MediationScreenAdRequest) : this(InterstitialAd(request.contextService.context, request.unitId), request)

    init {
        // The listener is registered before load on the last line of init, so every load callback
        // reaches this object.
        fullscreenAd.setAdListener(this@VungleFullscreenAd)
        if (fullscreenAd is RewardedAd) {
            // The user id is applied only to rewarded ads, and only when the targeting options
            // hold one.
            CAS.targetingOptions.userID?.let { fullscreenAd.setUserId(it) }
        }
        fullscreenAd.load(adRequest!!.bidResponse)
    }

    override fun showScreen(activity: Activity, callback: MediationAdCallback) {
        fullscreenAd.play(activity)
    }

    override fun destroy() {
        super.destroy()
        // Teardown only detaches the listener; the Vungle ad object stays referenced by this
        // wrapper.
        fullscreenAd.setAdListener(null)
    }

    override fun onAdLoaded(baseAd: BaseAd) {
        creativeId = baseAd.creativeId
        adRequest?.onSuccess(this)
        adRequest = null
    }

    override fun onAdStart(baseAd: BaseAd) {
        // onAdStart marks the ad as showed; the impression arrives separately through
        // onAdImpression.
        callback?.onAdShowed(this)
    }

    override fun onAdImpression(baseAd: BaseAd) {
        callback?.onAdImpression(this)
    }

    override fun onAdClicked(baseAd: BaseAd) {
        callback?.onAdClicked(this)
    }

    override fun onAdLeftApplication(baseAd: BaseAd) {
    }

    override fun onAdEnd(baseAd: BaseAd) {
        // The end of playback is reported as dismissal.
        callback?.onAdDismissed(this)
    }

    override fun onAdFailedToLoad(baseAd: BaseAd, adError: VungleError) {
        adRequest?.onFailure(adError.toAdError())
        adRequest = null
    }

    override fun onAdFailedToPlay(baseAd: BaseAd, adError: VungleError) {
        callback?.onAdFailedToShow(this, adError.toAdError())
    }

    override fun onAdRewarded(baseAd: BaseAd) {
        // Vungle's reward event is forwarded unchanged, and only a rewarded ad is expected to
        // raise it.
        callback?.onUserEarnedReward(this)
    }
}
