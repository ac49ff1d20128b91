/*
 * Answers every MediationManager call for a CAS ID that did not start, without throwing. Queries
 * return fixed values, setters and the app-return and last-page calls only log a warning or do
 * nothing, and each load or show logs an error on the calling thread before its failure is posted
 * to the main thread. Every message uses the one MESSAGE text and names the CAS ID.
 */
package com.velvovik.internal.impl

import android.app.Activity
import android.util.Log
import com.cleversolutions.ads.AdCallback
import com.cleversolutions.ads.AdLoadCallback
import com.cleversolutions.ads.AdType
import com.cleversolutions.ads.LastPageAdContent
import com.cleversolutions.ads.MediationManager
import com.velvovik.internal.ErrorLogger
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.sdk.base.CASEvent
import com.velvovik.sdk.base.CASHandler

/**
 * The manager of a CAS ID that could not start (a second process, an empty or unregistered ID):
 * nothing is enabled or ready, loads fail through the load event, and shows fail at once.
 */
internal class InitFailedManager(private val casId: String) : MediationManager {

    /**
     * Kept so the app can still subscribe; failLoad reports each failed load to these listeners.
     */
    private val onAdLoadEvent = CASEvent<AdLoadCallback>()

    override fun getManagerID(): String = casId

    override fun getOnAdLoadEvent(): CASEvent<AdLoadCallback> = onAdLoadEvent

    override fun isEnabled(type: AdType): Boolean = false

    override fun setEnabled(type: AdType, enabled: Boolean) {
        logIgnored("setEnabled")
    }

    /**
     * Demo mode follows the global test mode, as there is no config for this ID.
     */
    override fun isDemoAdMode(): Boolean = ServiceLocator.isTestMode()

    override fun isInterstitialReady(): Boolean = false

    override fun isRewardedAdReady(): Boolean = false

    override fun isFullscreenAdVisible(): Boolean = false

    override fun loadInterstitial() {
        failLoad(AdType.Interstitial)
    }

    override fun loadRewardedAd() {
        failLoad(AdType.Rewarded)
    }

    override fun showInterstitial(activity: Activity, callback: AdCallback?) {
        failShow(callback)
    }

    override fun showRewardedAd(activity: Activity, callback: AdCallback?) {
        failShow(callback)
    }

    override fun enableAppReturnAds(callback: AdCallback) {
        logIgnored("enableAppReturnAds")
    }

    /**
     * Nothing can be enabled here, so there is nothing to disable or skip, and no warning is
     * logged.
     */
    override fun disableAppReturnAds() {
    }

    override fun skipNextAppReturnAds() {
    }

    override fun getLastPageAdContent(): LastPageAdContent? = null

    override fun setLastPageAdContent(content: LastPageAdContent?) {
        logIgnored("setLastPageAdContent")
    }

    private fun failLoad(type: AdType) {
        Log.println(Log.ERROR, "CAS.AI", "Service: Load $type ignored: $MESSAGE '$casId'")
        // The error is logged at once, but the listeners are called later on the main thread.
        CASHandler.main {
            var node = onAdLoadEvent.root
            while (node != null) {
                // The successor is read before the listener runs, so the walk does not depend on
                // what this node links to afterwards.
                val next = node.next
                // A listener that throws is logged, and the remaining listeners still get the
                // failure.
                try {
                    node.value.onAdFailedToLoad(type, MESSAGE)
                } catch (t: Throwable) {
                    ErrorLogger.log(t, StringBuilder("\n"), StringBuilder("Service: On Ad failed to load"), Log.ERROR, "CAS.AI")
                }
                node = next
            }
        }
    }

    private fun failShow(callback: AdCallback?) {
        Log.println(Log.ERROR, "CAS.AI", "Service: Show ignored: $MESSAGE '$casId'")
        // With a null callback the failure is only logged.
        if (callback != null) CASHandler.main { callback.onShowFailed(MESSAGE) }
    }

    private fun logIgnored(method: String) {
        Log.println(Log.WARN, "CAS.AI", "Service: $method ignored: $MESSAGE '$casId'")
    }

    private companion object {
        const val MESSAGE = "Manager is not initialized"
    }
}
