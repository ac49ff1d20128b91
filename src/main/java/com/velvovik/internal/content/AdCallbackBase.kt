/*
 * Turns mediation ad events into SDK bookkeeping and listener calls for one ad request. mFlags
 * records which events were already handled: markFlag sets bits so the bodies of onAdShowed (bit
 * 1) and onAdImpression (bit 2) run once, and onAdFailedToShow stores 19, which holds both bits
 * and so blocks both later. An impression that arrives without a prior shown event runs onAdShowed
 * first, so the ad is applied to adWrapper before ServiceLocator.registerAd. Click, impression and
 * failure handling is moved onto CASHandler.main, and subclasses supply handleClick and
 * handleFailedToShow.
 */
package com.velvovik.internal.content

import android.util.Log
import com.velvovik.internal.ErrorLogger
import com.velvovik.internal.content.wrapper.AdContentInfo
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.api.MediationAdCallback
import com.velvovik.mediation.api.MediationAdExpiresCallback
import com.velvovik.mediation.core.MediationAd
import com.velvovik.sdk.OnAdImpressionListener
import com.velvovik.sdk.base.CASHandler
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.android.CAS

internal abstract class AdCallbackBase(
    val request: AdRequestData,
) : MediationAdCallback, MediationAdExpiresCallback {

    /**
     * Bit set of already handled events; read and written through markFlag.
     */
    var mFlags = 0
    internal var impressionListener: OnAdImpressionListener? = null
    /**
     * Passed to impressionListener and to ServiceLocator.registerAd; applyAd refreshes it from the
     * shown ad.
     */
    var adWrapper = AdContentInfo(request.format)

    abstract fun handleClick(ad: MediationAd)

    abstract fun handleFailedToShow(ad: MediationAd, error: AdError)

    open fun notifyImpression() {
        impressionListener?.onAdImpression(adWrapper)
    }

    override fun getLogTag(): String {
        return request.format.label
    }

    final override fun onAdClicked(ad: MediationAd) {
        val settings = CAS.settings
        if (settings.debugMode) {
            Log.println(Log.DEBUG, "CAS.AI", "$logTag > ${ad.sourceName}: Click")
        }
        // Subclass click handling runs through CASHandler.main, and any exception it throws is
        // logged instead of reaching the mediation source.
        CASHandler.main(Runnable {
            try {
                handleClick(ad)
            } catch (e: Throwable) {
                ErrorLogger.log(
                    e, StringBuilder("\n"),
                    StringBuilder().append(logTag).append(": On Ad Clicked"),
                    Log.ERROR, "CAS.AI"
                )
            }
        })
    }

    final override fun onAdFailedToShow(ad: MediationAd, error: AdError) {
        // 19 includes bits 1 and 2, so markFlag makes any later onAdShowed or onAdImpression on
        // this callback return early.
        mFlags = 19
        // Only errors with code 0 are reported to the main adapter of request.casId, and nothing
        // is reported when no main adapter is found.
        if (error.code == 0) {
            val adapter = ServiceLocator.findMainAdapter(request.casId)
            adapter?.reportUnitError(request.format, 1, error, null, ad.sourceName)
        }
        CASHandler.main(Runnable { handleFailedToShow(ad, error) })
    }

    override fun onAdDismissed(ad: MediationAd) = Unit

    override fun onUserEarnedReward(ad: MediationAd) = Unit

    final override fun onAdImpression(ad: MediationAd) {
        // The second and later impressions return here, so registration and dispatch happen once.
        if (markFlag(2)) return

        val cpm = ad.costPerMille
        if (cpm > 0.0) {
            val oldCPM = adWrapper.cpm
            // Only a debug log: a previous cpm of 1.0 and a new one of 0.7 gives 0.3 > 0.2 and
            // logs, and no state changes.
            if (oldCPM - cpm > oldCPM * 0.2) {
                val settings = CAS.settings
                if (settings.debugMode) {
                    Log.println(Log.DEBUG, "CAS.AI", "$logTag > ${ad.sourceName}: Revenue fell more than 20%")
                }
            }
        }
        // If the shown event already ran, the ad is applied again; otherwise onAdShowed runs now,
        // setting bit 1 and applying it.
        if ((mFlags and 1) == 1) adWrapper.applyAd(ad)
        else onAdShowed(ad)
        ServiceLocator.registerAd(adWrapper)
        CASHandler.main(Runnable { dispatchImpression(ad) })
    }

    private fun dispatchImpression(ad: MediationAd) {
        try {
            notifyImpression()
        } catch (e: Throwable) {
            ErrorLogger.log(
                e, StringBuilder("\n"),
                StringBuilder().append(logTag).append(": On Ad Impression"),
                Log.ERROR, "CAS.AI"
            )
        }
        // Expiry tracking starts after the listener call, even when that call threw.
        ServiceLocator.expirationTracker.track(ad)
    }

    override fun onAdShowed(ad: MediationAd) {
        // Runs at most once; it is also reached from onAdImpression when no shown event came
        // first.
        if (markFlag(1)) return

        adWrapper.applyAd(ad)

        val settings = CAS.settings
        if (settings.debugMode) {
            val report = "Shown creative ${ad.creativeId} "
            Log.println(Log.DEBUG, "CAS.AI", "${logTag} > ${ad.sourceName}: $report")
        }
        val adExtras = ad.extras
        if (adExtras != null) {
            // The value stored under this key must be a Runnable, since it is cast and posted with
            // CASHandler.postIO.
            val bill = adExtras.getParameter("cas_bid_bill")
            if (bill != null) {
                // Cleared so the billing notice is posted only once
                adExtras.setParameter("cas_bid_bill", null)
                if (settings.debugMode) {
                    Log.println(Log.VERBOSE, "CAS.AI", "${logTag} > ${ad.sourceName}: Post billing notice")
                }
                CASHandler.postIO(bill as Runnable)
            }
        }
    }

    /**
     * Returns true when every bit of flag is already set and leaves mFlags unchanged; otherwise it
     * sets those bits and returns false, e.g. mFlags 1 with flag 2 becomes 3 and returns false.
     */
    open fun markFlag(flag: Int): Boolean {
        val oldFlags = mFlags
        if ((oldFlags and flag) == flag) return true
        mFlags = oldFlags or flag
        return false
    }
}
