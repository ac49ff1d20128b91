/*
 * Implements the public MediationManager for one manager ID. It owns an interstitial loader and a
 * rewarded loader that report to one shared load event. A bitmask of enabled ad types controls
 * those loaders: setEnabled switches autoloading and destroys a loader when its type is disabled.
 * Show calls store the callback on the loader before showing, and app-return ads reuse the
 * interstitial loader. Last-page content, the skip flag and the handler and data lookups go
 * through shared objects, not through state held here.
 */
package com.velvovik.internal.impl

import android.app.Activity
import android.util.Log

import com.velvovik.internal.bidding.BidRequestManager
import com.velvovik.internal.content.screen.InterstitialContentLoader
import com.velvovik.internal.content.screen.RewardedContentLoader
import com.velvovik.internal.content.screen.ScreenAd
import com.velvovik.internal.mediation.MediationContentFactory
import com.velvovik.internal.mediation.Waterfall
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.MediationInternalEvents
import com.velvovik.sdk.AdFormat
import com.velvovik.sdk.base.CASEvent
import com.cleversolutions.ads.AdCallback
import com.cleversolutions.ads.AdLoadCallback

import com.cleversolutions.ads.AdType
import com.cleversolutions.ads.LastPageAdContent
import com.cleversolutions.ads.MediationManager
import com.cleversolutions.ads.android.CAS

import java.lang.ref.WeakReference

internal class MediationManagerImpl(
    enabledTypes: Int,
    managerID: String
) : MediationManager, MediationInternalEvents {

    private val managerId: String = managerID
    var enabledTypes = enabledTypes

    val interstitialScreen = InterstitialContentLoader(null, managerId)
    val rewardedScreen = RewardedContentLoader(null, managerId)

    private val onAdLoadEvent = CASEvent<AdLoadCallback>()

    /**
     * Both loaders post to the same event, so one AdLoadCallback sees loads of either type.
     */
    init {
        interstitialScreen.setLoadEvent(onAdLoadEvent)
        rewardedScreen.setLoadEvent(onAdLoadEvent)
    }

    override fun getManagerID(): String {
        return managerId
    }

    override fun getOnAdLoadEvent(): CASEvent<AdLoadCallback> {
        return onAdLoadEvent
    }

    override fun isEnabled(type: AdType): Boolean {
        // True only when every bit of the type's flag is set in the mask.
        val expected = type.toFlag()
        return (enabledTypes and expected) == expected
    }

    override fun isDemoAdMode(): Boolean = ServiceLocator.isTestMode()

    override fun setEnabled(type: AdType, enables: Boolean) {
        val expected = type.toFlag()
        // With a mask of 6, disabling interstitial (2) gives 6 and inv(2) = 4, then stops
        // interstitial autoload and destroys that loader.
        enabledTypes = if (enables)
            enabledTypes or expected
        else enabledTypes and expected.inv()
        if (enables) {
            // 2 is the interstitial flag, 4 the rewarded flag; loading mode 5 is manual
            if ((expected and 2) == 2) {
                interstitialScreen.setAutoLoadEnabled(CAS.settings.loadingMode != 5)
            }
            if ((expected and 4) == 4) {
                rewardedScreen.setAutoLoadEnabled(CAS.settings.loadingMode != 5)
            }
        } else {
            if ((expected and 2) == 2) {
                interstitialScreen.setAutoLoadEnabled(false)
                interstitialScreen.destroy()
            }
            if ((expected and 4) == 4) {
                rewardedScreen.setAutoLoadEnabled(false)
                rewardedScreen.destroy()
            }
        }
    }

    override fun isInterstitialReady(): Boolean {
        return interstitialScreen.isAdReady()
    }

    override fun isRewardedAdReady(): Boolean {
        return rewardedScreen.isAdReady()
    }

    override fun isFullscreenAdVisible(): Boolean {
        // Checks the class-level ScreenAd.displayedAd rather than this manager's loaders.
        return ScreenAd.displayedAd != null
    }

    override fun loadInterstitial() {
        interstitialScreen.requestLoad()
    }

    override fun loadRewardedAd() {
        rewardedScreen.requestLoad()
    }

    override fun showInterstitial(activity: Activity, callback: AdCallback?) {
        // Set before show, replacing any callback from an earlier show; null clears it.
        interstitialScreen.callback = callback
        interstitialScreen.show(activity)
    }

    override fun showRewardedAd(activity: Activity, callback: AdCallback?) {
        rewardedScreen.callback = callback
        rewardedScreen.show(activity)
    }

    override fun enableAppReturnAds(callback: AdCallback) {
        // The callback goes to secondaryCallback, leaving the one given to showInterstitial in
        // place.
        interstitialScreen.secondaryCallback = callback
        interstitialScreen.setAutoShow(true)
    }

    override fun disableAppReturnAds() {
        interstitialScreen.setAutoShow(false)
    }

    override fun skipNextAppReturnAds() {
        // Sets a flag on the shared auto-show service; the log line appears only in debug mode.
        ServiceLocator.autoShow.skipNext = true
        if (CAS.settings.debugMode) Log.println(Log.DEBUG, "CAS.AI", "Return to app Ad: The next ad will be skip")
    }

    override fun getLastPageAdContent(): LastPageAdContent? {
        return MediationContentFactory.lastPageContent
    }

    override fun setLastPageAdContent(content: LastPageAdContent?) {
        // Null content or content with an empty destination URL clears the stored content, and
        // only the second case logs an error.
        MediationContentFactory.lastPageContent = if (
            content == null || content.getDestinationURL().isEmpty()
        ) {
            if (content != null) {
                Log.println(
                    Log.ERROR,
                    "CAS.AI",
                    "${ServiceLocator.getLogTag()}: Last Page Ad should always have a non-empty destination URL. Please fill ad fields and try again to apply the content."
                )
            }
            null
        } else content
    }

    override fun setHandler(
        handler: MediationInternalEvents.Handler?,
        format: AdFormat
    ) {
        // Looks up this manager's main adapter and its ad unit by format value; if either is
        // missing, the call does nothing.
        val loader = ServiceLocator.findMainAdapter(managerId)
            ?.adUnits?.get(format.value)
        // Held through a WeakReference so this lookup does not keep the handler alive; a null
        // handler clears it.
        if (loader != null) loader.responseHolder.reference = if (handler == null) null else WeakReference(handler)
    }

    /**
     * Returns null when no unit exists. Otherwise bidding true gathers units from
     * BidRequestManager handlers and false gathers them from Waterfall handlers, skipping other
     * handler types, so the list may be empty.
     */
    override fun getData(format: AdFormat, bidding: Boolean): List<Any>? {
        val loader = ServiceLocator.findMainAdapter(managerId)
            ?.adUnits?.get(format.value)
            ?: return null
        val result = ArrayList<Any>()
        for (mediationRequest in loader.handlers) {
            if (bidding && mediationRequest is BidRequestManager) {
                result.addAll(mediationRequest.units)
            } else if (!bidding && mediationRequest is Waterfall) {
                result.addAll(mediationRequest.units)
            }
        }
        return result
    }
}
