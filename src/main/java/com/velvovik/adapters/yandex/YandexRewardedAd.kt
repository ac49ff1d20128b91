/*
 * Wraps a loaded rewarded ad as a mediation screen ad and forwards its show, click, dismiss and
 * reward events to the mediation callback from the base class. showScreen registers this object as
 * the event listener before calling show, so that these events reach it. Impressions go to the
 * shared impression tracker rather than to the callback.
 */
package com.velvovik.adapters.yandex

import android.app.Activity
import com.velvovik.mediation.api.MediationAdCallback
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationScreenAd
import com.yandex.mobile.ads.common.AdError
import com.yandex.mobile.ads.common.ImpressionData
import com.yandex.mobile.ads.rewarded.Reward
import com.yandex.mobile.ads.rewarded.RewardedAd
import com.yandex.mobile.ads.rewarded.RewardedAdEventListener

class YandexRewardedAd(private val rewardedAd: RewardedAd) : MediationAdBase(),
    MediationScreenAd, RewardedAdEventListener {

    override fun showScreen(activity: Activity, callback: MediationAdCallback) {
        rewardedAd.setAdEventListener(this)
        rewardedAd.show(activity)
    }

    override fun onAdShown() {
        callback?.onAdShowed(this)
    }

    override fun onAdFailedToShow(adError: AdError) {
        callback?.onAdFailedToShow(this, com.cleversolutions.ads.AdError(0, adError.description))
    }

    override fun onAdDismissed() {
        callback?.onAdDismissed(this)
    }

    override fun onAdClicked() {
        callback?.onAdClicked(this)
    }

    override fun onRewarded(reward: Reward) {
        // The reward's contents are not passed on; only the fact that it was earned is reported.
        callback?.onUserEarnedReward(this)
    }

    override fun onAdImpression(data: ImpressionData?) {
        YandexRequestUtils.trackImpression(this, data)
    }

}
