/*
 * Tracks one network's attempt to fill a request. It holds the current ad, a numeric status, the
 * last error and a retry penalty, and reports results to a `MediationHandler` that it holds
 * weakly. A load is gated by `shouldSkipLoad`. It is then reported through `onAdLoadBegin` and
 * either `onAdLoadSuccess` or `onAdLoadFailure`, and both of those go through `applyErrorDelay`
 * before calling `onLoadResult`. `takeAdToPresent` hands the ad out, and `releaseAd` tears the ad
 * down, with its destruction posted to the main thread. Resets set status 2 but keep status 16.
 */
package com.velvovik.internal.mediation

import android.util.Log
import com.velvovik.internal.CoreHelpers
import com.velvovik.internal.ErrorLogger
import com.velvovik.internal.WeakHolder
import com.velvovik.internal.content.AdRenderException
import com.velvovik.internal.content.AdRequestData
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.MediationInfo
import com.velvovik.mediation.MediationInternalEvents
import com.velvovik.mediation.api.MediationAdLoadCallback
import com.velvovik.mediation.core.MediationAd
import com.velvovik.mediation.core.MediationAdBid
import com.velvovik.mediation.core.MediationAdLoader
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationSingleAd
import com.velvovik.sdk.base.CASHandler
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.android.CAS
import java.lang.ref.WeakReference

internal open class NetworkAdController(
    data: MediationInfo,
    val request: AdRequestData
) : MediationInternalEvents.EventUnit, MediationAdLoadCallback {

    final override val networkInfo = data

    /**
     * The delay grows with each unclassified error in `applyErrorDelay` and is reset on success or
     * on a null error.
     */
    private var retryDelay = CoreHelpers.initialRetryDelay(CAS.settings)

    final override var status: Int = 1
    var lastError: AdError? = null
    private var responseHolder = WeakHolder<MediationHandler>(null)

    private var adLoader: MediationAdLoader? = null
    var currentAd: MediationAd? = null

    /**
     * The reported CPM is the request floor, not the loaded ad's value.
     */
    final override fun getCostPerMille(): Double = request.floor

    // A bid source reports itself as its ad for a moment; it names its own network then.
    final override fun getSourceId(): Int = currentAd?.takeIf { it !== this }?.sourceId ?: networkInfo.sourceId

    final override fun getSourceName(): String? = currentAd?.takeIf { it !== this }?.sourceName ?: networkInfo.net

    final override val versionInfo: String
        get() = request.adapter?.adapterVersion ?: ""

    override fun getRevenuePrecision(): Int = 2

    final override val error: AdError?
        get() = lastError

    final override val logTag: String
        get() {
            val prefix = responseHolder.reference?.get()?.logTag ?: "Unlinked"
            return "$prefix > ${networkInfo.identifier}"
        }

    override fun isAdCached(): Boolean {
        // A null ad yields false, because `null == false` is false.
        return !isBusy() && currentAd?.isExpired == false
    }

    final override fun onAdLoadBegin(request: MediationAdUnitRequest, adLoader: MediationAdLoader?) {
        this.adLoader = adLoader
        // If status is 10 when loading begins, the request job is cancelled and posted again
        // through `CASHandler` with 10000.
        if (status == 10) {
            this.request.cancelJob()
            CASHandler.post(10000, this.request)
        }
    }

    final override fun onAdLoadFailure(request: MediationAdUnitRequest, error: AdError) {
        // Error code 8 keeps the current ad; every other code releases it before the penalty is
        // applied.
        if (error.code != 8) releaseAd()
        applyErrorDelay(error)
        // The handler is held weakly. Once it is gone, results are only logged.
        responseHolder.reference?.get()?.onLoadResult(this, false) ?: Log.println(Log.WARN, "CAS.AI", "$logTag: Response Handler not set")
    }

    override fun onAdLoadSuccess(request: MediationAdUnitRequest, ad: MediationAd) {
        // This clears the error and the penalty, and resets status (except 16), before the new ad
        // is stored.
        applyErrorDelay(null)
        currentAd = ad
        retryDelay = CoreHelpers.initialRetryDelay(CAS.settings)

        responseHolder.reference?.get()?.onLoadResult(this, true) ?: Log.println(Log.WARN, "CAS.AI", "$logTag: Response Handler not set")
    }

    final override fun toggleIgnoreMode() {
        if (status == 16) {
            // Leaving ignore mode also clears `startTime`, so an old penalty does not block the
            // next load.
            status = 2
            request.startTime = 0
        } else {
            status = 16
        }
    }

    fun isBusy(): Boolean {
        // Every status from 10 upward counts as busy, including 11 and 16.
        return status >= 10
    }

    fun shouldSkipLoad(): Boolean {
        // Status 11 means a single ad is still held from presentation. The load is skipped while
        // that instance is in use; otherwise the ad is released and loading may go ahead.
        if (status == 11) {
            val singleAd = currentAd as? MediationSingleAd
            if (singleAd != null && singleAd.isInstanceInUse) {
                val ad = currentAd

                if (CAS.settings.debugMode) {
                    Log.println(Log.VERBOSE, "CAS.AI", "$logTag > ${ad?.sourceName}: Skipped as Single Ad in use")
                }

                return true
            }

            releaseAd()
        } else {
            if (isBusy()) return true
            // `startTime` is the penalty deadline set by `applyErrorDelay`. A deadline 5000 ms
            // ahead skips the load.
            if (request.startTime > System.currentTimeMillis()) {
                if (CAS.settings.debugMode) {
                    Log.println(Log.VERBOSE, "CAS.AI", "$logTag: Skipped with penalty ${request.startTime - System.currentTimeMillis()} ms")
                }
                return true
            }
        }
        return false
    }

    open fun destroy() {
        releaseAd()
    }

    open fun releaseAd() {
        val ad = currentAd
        if (ad != null) {
            if (CAS.settings.debugMode) {
                Log.println(Log.VERBOSE, "CAS.AI", "$logTag > ${ad.sourceName}: Destroy ${if (ad is MediationAdBid) "Bid" else "Ad"}")
            }
            // `currentAd` is cleared before the main-thread destroy runs, so later calls never see
            // the dying ad.
            currentAd = null
            CASHandler.main { destroyAdOnMain(ad, this) }
        }
        // The reset happens even when there is no ad; ignore mode (16) stays.
        if (status != 16) status = 2
        lastError = null
        adLoader = null
        request.cancelJob()
    }

    fun takeAdToPresent(): MediationAd? {
        val ad = currentAd

        if (CAS.settings.debugMode) {
            Log.println(Log.VERBOSE, "CAS.AI", "$logTag > ${ad?.sourceName}: Prepare Ad to present")
        }

        // A single ad stays as `currentAd` under status 11, so `shouldSkipLoad` can check whether
        // it is in use. Any other ad is handed over and forgotten, and the loader is dropped if it
        // is that same object.
        if (ad is MediationSingleAd) {
            status = 11
        } else {
            if (ad == adLoader) {
                adLoader = null
            }
            currentAd = null
            status = 2
        }
        lastError = null
        request.loader = null
        return ad
    }

    fun setResponseHandler(handler: MediationHandler?) {
        // A weak reference, so the controller does not keep the handler alive.
        responseHolder.reference = if (handler != null) WeakReference(handler) else null
    }

    // Penalty before the next load: fixed delays for known error codes, growing backoff otherwise.
    fun applyErrorDelay(error: AdError?) {
        lastError = error
        // Recording a result also resets status to 2 unless ignore mode (16) is on.
        if (status != 16) status = 2

        if (error == null) {
            request.startTime = 0
            retryDelay = CoreHelpers.initialRetryDelay(CAS.settings)
            return
        }

        // Code 1 sets no penalty. Codes 6 and 10 wait 600000 ms. Code 8 waits 600000 ms in an
        // active session and 10000 otherwise, and code 9 waits 10000.
        val startTime = when (error.code) {
            1 -> 0L
            6, 10 -> System.currentTimeMillis() + 600000
            8 -> System.currentTimeMillis() + if (ServiceLocator.session.isActive()) 600000 else 10000
            9 -> System.currentTimeMillis() + 10000
            else -> if (error is AdRenderException) {
                System.currentTimeMillis() + 600000
            } else {
                // Each unclassified error grows the delay by a third, using integer division, up
                // to 500000. For example, 9000 becomes 12000 and then 16000.
                retryDelay = minOf(retryDelay / 3 + retryDelay, 500000)
                System.currentTimeMillis() + retryDelay
            }
        }
        request.startTime = startTime
    }


    companion object {

        @JvmStatic
        private fun destroyAdOnMain(ad: MediationAd, controller: NetworkAdController) {
            // A throwing `destroy` is logged as a warning, with the controller tag and the ad's
            // source name, instead of propagating.
            try {
                ad.destroy()
            } catch (e: Throwable) {
                val message = StringBuilder().append(controller.logTag).append(" > ")
                    .append(ad.sourceName).append(": On Destroy")
                ErrorLogger.log(e, StringBuilder("\n"), message, Log.WARN, "CAS.AI")
            }
        }
    }
}
