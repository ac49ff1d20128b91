/*
 * Loads and shows interstitial or rewarded ads, chosen by the AdMode passed in, and forwards the
 * SDK's listener calls to the mediation base class. requestAd builds preferences, creates the ad,
 * stores it and starts loading; onReceiveAd or onFailedToReceiveAd then reports the outcome.
 * showAd needs a ready ad from an earlier load and reports it shown, or routes a refused show
 * through adNotDisplayed. Display, click and hide callbacks become revenue, click and close
 * events.
 */
package com.velvovik.adapters.startio

import android.app.Activity
import com.velvovik.mediation.MediationAgent
import com.cleversolutions.ads.android.CAS
import com.startapp.sdk.adsbase.Ad
import com.startapp.sdk.adsbase.StartAppAd
import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener
import com.startapp.sdk.adsbase.adlisteners.AdEventListener
import com.startapp.sdk.adsbase.adlisteners.VideoListener

class StartAppFullscreenAgent(
    private val adMode: StartAppAd.AdMode,
    tag: String
) : MediationAgent(tag), AdEventListener, AdDisplayListener, VideoListener {

    private var ad: StartAppAd? = null

    init {
        setWaitForPayments(true)
    }

    override fun disposeAd() {
        super.disposeAd()
        ad?.setVideoListener(null)
        ad = null
    }

    override fun isAdCached(): Boolean {
        // The base cache state alone is not enough: once disposeAd has cleared the ad, this
        // returns false.
        return super.isAdCached() && ad != null
    }

    override fun requestAd() {
        val preferences = createPreferences()
        if (adMode == StartAppAd.AdMode.REWARDED_VIDEO) {
            preferences.type = Ad.AdType.REWARDED_VIDEO
        }
        if (CAS.settings.mutedAdSounds) {
            preferences.muteVideo()
        }
        val appAd = StartAppAd(contextService.context)
        // The video listener is attached only in rewarded mode, so onVideoCompleted, and with it
        // onAdCompleted, is wired only for rewarded ads.
        if (adMode == StartAppAd.AdMode.REWARDED_VIDEO) {
            appAd.setVideoListener(this)
        }
        ad = appAd
        appAd.loadAd(adMode, preferences, this)
    }

    override fun showAd(activity: Activity) {
        val startAppAd = ad
        if (startAppAd == null || !startAppAd.isReady) {
            onAdNotReadyToShow()
            return
        }
        startAppAd.setContext(activity)
        // A false return is handled like the SDK's not-displayed callback, reporting a failure
        // with the ad's error message or Internal.
        if (startAppAd.showAd(this)) {
            onAdShown()
        } else {
            adNotDisplayed(startAppAd)
        }
    }

    override fun onVideoCompleted() {
        onAdCompleted()
    }

    override fun onFailedToReceiveAd(ad: Ad?) {
        clearAutoLoadLimits()
        val error = ad?.errorMessage.toAdError(ad?.isBelowMinCPM)
        onAdFailedToLoad(error.message, error.code)
    }

    override fun onReceiveAd(ad: Ad) {
        if (ad.isBelowMinCPM) {
            warning("Loaded ad below floor")
        }
        setCreativeIdentifier(ad.adId)
        onAdLoaded()
    }

    override fun adClicked(ad: Ad?) {
        onAdClicked()
    }

    override fun adDisplayed(ad: Ad?) {
        onAdRevenuePaid()
    }

    override fun adHidden(ad: Ad?) {
        onAdClosed()
    }

    override fun adNotDisplayed(ad: Ad?) {
        val error = ad?.errorMessage ?: "Internal"
        onAdFailedToShow(Exception(error))
    }
}
