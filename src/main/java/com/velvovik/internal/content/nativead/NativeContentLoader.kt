/*
 * Passes native ads from mediation to the app's NativeAdContentCallback and controls how many
 * loads this loader runs. When an ad loads, it is wired back to this loader before the app
 * receives it, so later clicks, expiry and show failures come back here. reportLoadFinished uses
 * pendingRequests to decide between starting another load and handing the result to the adapter's
 * queue for this format. A show failure is reported to the app before the ad is destroyed.
 */
package com.velvovik.internal.content.nativead

import android.content.Context
import android.util.Log
import com.velvovik.internal.ErrorLogger
import com.velvovik.internal.content.ContentAdLoader
import com.velvovik.internal.content.LoaderQueue
import com.velvovik.internal.content.WeakLoaderQueue
import com.velvovik.internal.content.wrapper.AdContentInfo
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.MediationNativeAdContent
import com.velvovik.mediation.core.MediationAd
import com.velvovik.sdk.nativead.NativeAdContentCallback
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.android.CAS

internal class NativeContentLoader(context: Context?, casId: String, val contentCallback: NativeAdContentCallback) :
    ContentAdLoader(context, NativeRequestData(casId)) {

    /**
     * Expiry has no callback of its own here; it is reported as a show failure with
     * AdError.EXPIRED.
     */
    override fun handleAdExpired(ad: MediationAd) {
        onAdFailedToShow(ad, AdError.EXPIRED)
    }

    /**
     * Number of loads still to run. Each finish without an error lowers it by one. For example, 3
     * starts two more loads and hands the third result to the format queue.
     */
    var pendingRequests = 0

    override fun onAdLoaded(ad: MediationAd) {
        // Throws ClassCastException if the mediation ad is not MediationNativeAdContent.
        val castedAd = ad as MediationNativeAdContent
        // The loader, callback and expiry listener are set before the app sees the ad, so every
        // later event from the ad reaches this loader.
        castedAd.setCasLoader(this)
        castedAd.setCallback(this)
        castedAd.setExpiresCallback(this)
        contentCallback.onNativeAdLoaded(castedAd, adWrapper)
    }

    override fun reportLoadFinished(error: AdError?) {
        // Cleared first so that a follow-up requestLoad never sees the finished ad.
        currentAd = null
        // A missing error counts down one queued request, an error clears the queue
        if (error == null) {
            pendingRequests--
        } else {
            pendingRequests = 0
        }

        // For example, with 2 pending a success leaves 1 and starts another load. An error drops
        // the count to 0 and goes straight to the queue.
        if (pendingRequests > 0) {
            if (CAS.settings.debugMode) {
                Log.println(
                        Log.DEBUG,
                        "CAS.AI",
                        getLogTag() + ": " + "Requests left in the queue: " + pendingRequests
                )
            }
            requestLoad()
        } else {
            val requestData = request
            // If no main adapter exists for this casId, the method returns and no queue is told
            // about the result.
            val adapter = ServiceLocator.findMainAdapter(requestData.casId) ?: return

            // Ad view formats share slot 0
            val id = requestData.format.run {
                if (isAdView) 0 else value
            }
            // The slot queue is created on first use and stored, so later finishes reuse it.
            // Format value 4 gets a LoaderQueue and every other value gets a WeakLoaderQueue.
            val errorQueue = adapter.formatSlots[id] ?: (if (id == 4)
                LoaderQueue() else WeakLoaderQueue()).also { adapter.formatSlots[id] = it }
            // error is null on success.
            errorQueue.onLoadFinished(this, error)
        }
    }

    override fun onLoadError(error: AdError) {
        contentCallback.onNativeAdFailedToLoad(error)
    }

    override fun handleClick(ad: MediationAd) {
        val castedAd = ad as MediationNativeAdContent
        val wrapper = AdContentInfo(request.format)
        wrapper.applyAd(ad)
        contentCallback.onNativeAdClicked(castedAd, wrapper)
    }

    override fun handleFailedToShow(ad: MediationAd, error: AdError) {
        if (CAS.settings.debugMode) {
            Log.println(
                Log.DEBUG,
                "CAS.AI",
                getLogTag() + " > " + ad.sourceName
                        + ": " + "Show Failed: $error"
            )
        }

        // The app callback and destroy each have their own try, so a throwing callback never stops
        // the ad from being destroyed.
        try {
            val castedAd = ad as MediationNativeAdContent
            contentCallback.onNativeAdFailedToShow(castedAd, error)
        } catch (e: Throwable) {
            val builder = StringBuilder().append(getLogTag()).append(": On Ad Failed To Show")
            ErrorLogger.log(e, StringBuilder("\n"), builder, Log.ERROR, "CAS.AI")
        }
        try {
            ad.destroy()
        } catch (e: Throwable) {
            val builder = StringBuilder().append(getLogTag()).append(": On Destroy")
            ErrorLogger.log(e, StringBuilder("\n"), builder, Log.ERROR, "CAS.AI")
        }
    }

    /**
     * Always false, so no flag ever counts as set for native ads.
     */
    override fun markFlag(flag: Int): Boolean = false
}
