/*
 * Loads a LevelPlay interstitial or rewarded ad, as chosen by rewarded, and keeps only a reference
 * to that ad's showAd. LevelPlay callbacks are forwarded to the agent's own events. After a load,
 * the agent registers for IronSource impression data and reports the impression from it. disposeAd
 * unregisters that listener and drops the show reference.
 */
package com.velvovik.adapters.ironsource

import android.app.Activity
import com.velvovik.adapters.ironsource.IronSourceAdapterUtils.reportImpression
import com.velvovik.adapters.ironsource.IronSourceAdapterUtils.toAdError
import com.velvovik.mediation.MediationAgent
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo
import com.ironsource.mediationsdk.impressionData.ImpressionData
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener
import com.unity3d.mediation.LevelPlayAdError
import com.unity3d.mediation.interstitial.LevelPlayInterstitialAd
import com.unity3d.mediation.interstitial.LevelPlayInterstitialAdListener
import com.unity3d.mediation.rewarded.LevelPlayRewardedAd
import com.unity3d.mediation.rewarded.LevelPlayRewardedAdListener

/**
 * A LevelPlay interstitial or rewarded ad of the unit. Its impression is the one IronSource
 * reports with the revenue of the ad, not the show.
 */
internal class IronSourceScreenAgent(private val rewarded: Boolean) : MediationAgent(""),
    LevelPlayInterstitialAdListener, LevelPlayRewardedAdListener, ImpressionDataListener {

    /**
     * This is the bound showAd of the ad created by the latest requestAd. It is null before any
     * request and after disposeAd.
     */
    private var show: ((Activity) -> Unit)? = null

    init {
        setWaitForPayments(true)
    }

    override fun requestAd() {
        if (rewarded) {
            val ad = LevelPlayRewardedAd(unitId)
            ad.setListener(this)
            // show is assigned before loadAd, so it is already non-null while the load is still
            // running.
            show = ad::showAd
            ad.loadAd()
        } else {
            val ad = LevelPlayInterstitialAd(unitId)
            ad.setListener(this)
            show = ad::showAd
            ad.loadAd()
        }
    }

    override fun showAd(activity: Activity) {
        // The elvis branch runs only when show is null, because invoke otherwise returns Unit. In
        // that case the agent reports that it is not ready to show.
        show?.invoke(activity) ?: onAdNotReadyToShow()
    }

    override fun disposeAd() {
        super.disposeAd()
        IronSource.removeImpressionDataListener(this)
        show = null
    }

    override fun onAdLoaded(adInfo: AdInfo) = onIronSourceAdLoaded(adInfo)

    override fun onAdLoadFailed(error: LevelPlayAdError) = onIronSourceLoadFailed(error.toAdError())

    override fun onAdDisplayed(adInfo: AdInfo) = onAdShown()

    override fun onAdDisplayFailed(error: LevelPlayAdError, adInfo: AdInfo?) = onAdFailedToShow(error.toAdError())

    override fun onAdClicked(adInfo: AdInfo) = onAdClicked()

    /**
     * LevelPlay's reward callback maps to onAdCompleted. Neither the reward amount nor its type is
     * read.
     */
    override fun onAdRewarded(adInfo: AdInfo) = onAdCompleted()

    override fun onAdClosed(adInfo: AdInfo) = onAdClosed()

    override fun onImpressionSuccess(impressionData: ImpressionData) = reportImpression(impressionData)
}
