/*
 * Wraps an AppLovin incentivized interstitial as a rewarded screen ad. loadAd keeps the request,
 * sets the floor as cost per mille and preloads with this object as load listener, so the
 * inherited adReceived or failedToReceiveAd completes the request. showScreen passes this object
 * to show as the listener for reward, playback, display and clicks. playback end records whether
 * the video was fully watched, and adHidden reports an earned reward before the base class reports
 * the dismissal.
 */
package com.velvovik.adapters.applovin

import android.app.Activity
import com.applovin.adview.AppLovinIncentivizedInterstitial
import com.applovin.sdk.AppLovinAd
import com.applovin.sdk.AppLovinAdRewardListener
import com.applovin.sdk.AppLovinAdVideoPlaybackListener
import com.velvovik.adapters.applovin.core.MaxAdRegistry
import com.velvovik.mediation.api.MediationAdCallback
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.cleversolutions.ads.AdError

internal class AppLovinRewardedAd(zone: String)
    : AppLovinScreenAd(zone), AppLovinAdRewardListener, AppLovinAdVideoPlaybackListener {

    /**
     * Reset before each show and set only in videoPlaybackEnded, so a reward follows only a fully
     * watched latest playback.
     */
    private var rewardGranted = false

    private var interstitial: AppLovinIncentivizedInterstitial? = null

    override fun adHidden(ad: AppLovinAd?) {
        // Checked before super so onUserEarnedReward always comes before onAdDismissed.
        if (rewardGranted) {
            callback?.onUserEarnedReward(this)
        }
        super.adHidden(ad)
    }

    override fun destroy() {
        super.destroy()
        interstitial = null
    }

    override fun loadAd(request: MediationAdUnitRequest) {
        this.request = request
        costPerMille = request.floor
        revenuePrecision = 2

        // Throws if MaxAdRegistry.sdk is still null, so the SDK must be set up before any load.
        val sdk = MaxAdRegistry.sdk!!
        val interstitial = AppLovinIncentivizedInterstitial.create(unitId, sdk)
        interstitial.preload(this)
        this.interstitial = interstitial
    }

    override fun showScreen(activity: Activity, callback: MediationAdCallback) {
        val interstitial = interstitial

        // A preloaded but not yet ready ad fails the same way as one never loaded.
        if (interstitial == null || !interstitial.isAdReadyToDisplay) {
            callback.onAdFailedToShow(this, AdError.NOT_READY)
            return
        }
        rewardGranted = false
        interstitial.show(activity, this, this, this, this)
    }

    override fun videoPlaybackBegan(ad: AppLovinAd?) {}

    override fun videoPlaybackEnded(ad: AppLovinAd?, percentViewed: Double, fullyWatched: Boolean) {
        rewardGranted = fullyWatched
    }

    /**
     * The server-side reward callbacks below do nothing; only fullyWatched decides the reward.
     */
    override fun userOverQuota(ad: AppLovinAd?, map: MutableMap<String?, String?>?) {}

    override fun userRewardRejected(ad: AppLovinAd?, map: MutableMap<String?, String?>?) {}

    override fun validationRequestFailed(ad: AppLovinAd?, code: Int) {}

    override fun userRewardVerified(ad: AppLovinAd?, map: MutableMap<String?, String?>?) {}

}
