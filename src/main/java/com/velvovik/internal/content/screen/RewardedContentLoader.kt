/*
 * Loads rewarded ads and delivers the reward at most once. Delivery happens either when the
 * network reports the reward or, for requestType 1, when the ad is dismissed. requestType chooses
 * the format of the next load. An error with code 3 can switch it to an interstitial when the
 * settings allow.
 */
package com.velvovik.internal.content.screen

import android.content.Context
import android.util.Log
import com.velvovik.internal.ErrorLogger
import com.velvovik.mediation.core.MediationAd
import com.velvovik.sdk.AdFormat
import com.velvovik.sdk.base.CASHandler
import com.velvovik.sdk.screen.OnRewardEarnedListener
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.android.CAS

internal class RewardedContentLoader(context: Context?, casId: String) : ScreenAd(
        context, casId, AdFormat.REWARDED) {

    /**
     * 1 forces REWARDED, 7 forces INTERSTITIAL, and any other value uses the format passed to
     * loadAd. Every load overwrites it with the requested format's value.
     */
    var requestType = 2
    var rewardListener: OnRewardEarnedListener? = null

    override fun onUserEarnedReward(ad: MediationAd) {
        // Both this path and dismissAd check markFlag(4), and a true result skips the
        // notification.
        if (markFlag(4)) return
        CASHandler.main(this::notifyRewardEarned)
    }

    override fun dismissAd() {
        // With requestType 1, dismissing the ad grants the reward even if the network never
        // reported one.
        if (requestType == 1 && !markFlag(4))
            notifyRewardEarned()
        super.dismissAd()
    }

    fun notifyRewardEarned() {
        // Exceptions from the app are logged, not rethrown. If the listener throws, onComplete is
        // skipped.
        try {
            rewardListener?.onUserEarnedReward(adWrapper)
            callback?.onComplete()
        } catch (e: Throwable) {
            val builder = StringBuilder().append(getLogTag()).append(": On User earned reward")
            ErrorLogger.log(e, StringBuilder("\n"), builder, Log.ERROR, "CAS.AI")
        }
    }

    override fun onLoadError(error: AdError) {
        if (requestType == 2
            && error.code == 3
            && CAS.settings.allowInterstitialAdsWhenVideoCostAreLower) {
            Log.println(
                Log.INFO,
                "CAS.AI",
                getLogTag() + ": Try load Interstitial Ad for Rewarded"
            )
            // Setting 7 makes the following loadAd request INTERSTITIAL instead of reporting the
            // error.
            requestType = 7
            requestLoad()
        } else {
            super.onLoadError(error)
        }
    }

    override fun loadAd(format: AdFormat) {
        val requestFormat = when (requestType) {
            1 -> AdFormat.REWARDED
            7 -> AdFormat.INTERSTITIAL
            else -> format
        }
        requestType = requestFormat.value

        super.loadAd(requestFormat)
    }

    /**
     * Rewarded loads start with no delay.
     */
    override fun getLoadDelay(): Int = 0

    override fun clearContent(force: Boolean) {
        super.clearContent(force)
        // The listener is dropped after the parent clears its content, so a cleared loader holds
        // no app listener.
        rewardListener = null
    }
}
