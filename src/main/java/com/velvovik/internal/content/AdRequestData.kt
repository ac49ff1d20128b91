/*
 * Runs one ad-unit request through a mediation adapter. initAdapter resolves the unit id and
 * starts adapter initialization. onInitAdSuccess then moves to the IO handler, where resumeLoad
 * either collects bidding signals or calls startLoad. startLoad picks or creates a loader and runs
 * it on the calling thread or the main thread. Results come back through the callback overrides,
 * which pass them on to caller callbacks that are held only through weak references and cleared
 * after delivery, so each outcome reaches the caller once. startTime and the posted timeout job
 * (cancelJob, CASHandler.post) come from MediationRequestJob.
 */
package com.velvovik.internal.content

import android.content.ActivityNotFoundException
import android.util.Log
import com.velvovik.internal.ErrorLogger
import com.velvovik.internal.WeakHolder
import com.velvovik.internal.impl.InvalidAdapter
import com.velvovik.internal.mediation.MainAdAdapter
import com.velvovik.internal.mediation.MediationContentFactory
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.DebugUnit
import com.velvovik.mediation.MediationAdapter
import com.velvovik.mediation.MediationAgent
import com.velvovik.mediation.api.MediationAdLoadCallback
import com.velvovik.mediation.api.MediationAdSignalCallback
import com.velvovik.mediation.api.MediationInitAdCallback
import com.velvovik.mediation.core.MediationAd
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationAdBid
import com.velvovik.mediation.core.MediationAdLoader
import com.velvovik.mediation.core.MediationAdLoaderUI
import com.velvovik.mediation.core.MediationAdLoaderWork
import com.velvovik.mediation.core.MediationAdSignalRequest
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationAdapterBase
import com.velvovik.mediation.core.MediationAppOpenAdRequest
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.velvovik.mediation.core.MediationInterstitialAdRequest
import com.velvovik.mediation.core.MediationNativeAdRequest
import com.velvovik.mediation.core.MediationRewardedAdRequest
import com.velvovik.mediation.core.MediationScreenAdRequest
import com.velvovik.sdk.AdFormat
import com.velvovik.sdk.base.CASHandler
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.android.CAS
import java.lang.ref.WeakReference

/**
 * Base for the per-format requests. The forXxxAd casts and createLoader only work when the
 * concrete subclass also implements the request interface for its format; otherwise they throw
 * ClassCastException.
 */
internal abstract class AdRequestData(format: AdFormat, casId: String) : MediationRequestJob(casId), MediationAdUnitRequest,
    MediationAdLoadCallback, MediationInitAdCallback, MediationAdSignalRequest {

    final override var format: AdFormat = format

    /**
     * Empty means not yet resolved. initAdapter tries to fill it, and getUnitId returns it
     * directly for key "id" once it is non-empty.
     */
    final override var unitId: String = ""

    /**
     * When non-null, startLoad skips the obsolete agent path, and the fallback revenuePrecision
     * becomes 1 instead of 2.
     */
    final override var bidResponse: String? = null

    /**
     * Used in the load log and as the fallback costPerMille for ads that arrive without a price.
     */
    final override var floor: Double = 0.0

    /**
     * The request never keeps the caller's callback alive. If the caller drops it, get() returns
     * null and later results are handled as arriving after completion.
     */
    private val callbackHolder = WeakHolder(null)

    var loadCallback: MediationAdLoadCallback?
        get() = callbackHolder.reference?.get() as MediationAdLoadCallback?
        set(value) {
            callbackHolder.reference = if (value != null) WeakReference(value) else null
        }

    /**
     * A live referent here means signal collection is pending. resumeLoad checks it before the
     * load path, and the success and failure handlers clear it so a result is delivered once.
     */
    val signalHolder = WeakHolder(null)
    var adapter: MediationAdapterBase? = null
    /**
     * One-shot override. startLoad reads it, clears it whatever its type, and uses it only if it
     * is a Work or UI loader.
     */
    var loader: MediationAdLoader? = null

    final override fun forBannerAd(): MediationBannerAdRequest {
        return this as MediationBannerAdRequest
    }

    final override fun forNativeAd(): MediationNativeAdRequest {
        return this as MediationNativeAdRequest
    }

    final override fun forScreenAd(): MediationScreenAdRequest {
        return this as MediationScreenAdRequest
    }

    /**
     * cloneRequest calls this to copy the format-specific settings before it copies the common
     * fields.
     */
    abstract fun applyRequest(request: MediationAdUnitRequest)

    open fun isCompatibleWith(request: AdRequestData): Boolean {
        return true
    }

    /**
     * Stores the callback weakly, records the start time and asks the adapter for signals. If the
     * adapter answers synchronously, onSuccess or onAdLoadFailure has already cleared the holder,
     * so no timeout is posted. Otherwise this job is reposted with a 3000 ms delay.
     */
    fun collectSignals(adapter: MediationAdapterBase, callback: MediationAdSignalCallback) {
        signalHolder.reference = WeakReference(callback)
        startTime = System.currentTimeMillis()

        if (CAS.settings.debugMode) {
            Log.println(Log.DEBUG, "CAS.AI", "${getLogTag()}: Collect signals {$unitId}")
        }
        try {
            adapter.collectSignals(this)

            // Start the timeout while the signals are still awaited
            if (signalHolder.reference?.get() != null) {
                // Cancelling first leaves at most one pending post of this job.
                cancelJob()
                CASHandler.post(3000, this)
            }
        } catch (e: ActivityNotFoundException) {
            // A missing Activity becomes error code 0 on the normal failure path, which also
            // notifies the signal callback.
            onAdLoadFailure(this, AdError(0, "Required context (Activity) not found"))
        } catch (e: Throwable) {
            onAdLoadFailure(this, AdRenderException("Collect signals exception", e))
        }
    }

    final override fun onSuccess(signalsData: String) {
        cancelJob()

        val callback = signalHolder.reference?.get() as MediationAdSignalCallback?

        if (callback == null) {
            Log.println(Log.WARN, "CAS.AI", "${getLogTag()}: Collect signals success but callback is not set")
            // Nothing is reported when the callback was already consumed or collected, so late or
            // duplicate answers are dropped.
            return
        }

        // Reset signal callback to avoid duplicate result
        signalHolder.reference = null

        if (CAS.settings.debugMode) {
            // elapsed is 0 when startTime was never set.
            val elapsed = if (startTime > 0L) System.currentTimeMillis() - startTime else 0L
            Log.println(Log.DEBUG, "CAS.AI", "${getLogTag()}: Signals [$elapsed ms]: $signalsData")
        }
        try {
            // An exception thrown by the caller's callback is logged here and does not propagate
            // back into the adapter.
            callback.onSignalAdSuccess(signalsData)
        } catch (e: Throwable) {
            val message = StringBuilder().append(getLogTag()).append(": Signal success")
            ErrorLogger.log(e, StringBuilder("\n"), message, Log.ERROR, "CAS.AI")
        }
    }

    final override fun onFailure(error: AdError) {
        onAdLoadFailure(this, error)
    }

    /**
     * Picks a loader in priority order: a preset Work or UI loader, then an obsolete agent from a
     * MediationAdapter, then createLoader. It reports the begin and runs the loader, and every
     * exception becomes a load failure.
     */
    fun startLoad(adapter: MediationAdapterBase, callback: MediationAdLoadCallback) {
        val settings = CAS.settings
        if (settings.debugMode) {
            val price = ServiceLocator.formatForPrice.format(floor)
            Log.println(
                Log.DEBUG, "CAS.AI",
                "${getLogTag()}: Load Ad {${unitId}; \$$price; ${bidResponse?.take(50)?.plus("...") ?: ""}}"
            )
        }

        loadCallback = callback

        // Update timing info
        startTime = System.currentTimeMillis()

        var loader: MediationAdLoader? = this.loader
        this.loader = null
        // A preset loader of any other kind is discarded, because this.loader was already nulled.
        if (loader != null && (loader is MediationAdLoaderWork || loader is MediationAdLoaderUI)) {
            if (settings.debugMode) {
                Log.println(Log.VERBOSE, "CAS.AI", "${getLogTag()}: Loader overridden to $loader")
            }
        } else if (adapter is MediationAdapter) {
            var agent: MediationAgent? = null
            val info = mediationUnit
            if (bidResponse == null && info != null) {
                try {
                    when (format.value) {
                        0, 6 -> agent = adapter.initBanner(info, (this as MediationBannerAdRequest).adSize)
                        1 -> agent = adapter.initInterstitial(info)
                        2 -> agent = adapter.initRewarded(info)
                        5 -> agent = adapter.initBanner(info, AdSize.MEDIUM_RECTANGLE)
                    }
                } catch (e: NotImplementedError) {
                } catch (e: Throwable) {
                    if (CAS.settings.debugMode) {
                        Log.println(Log.DEBUG, "CAS.AI", "${getLogTag()}: (Obsolete) Create agent failed: $e")
                    }
                }
            }
            // A null agent falls through to createLoader below.
            loader = agent
        }
        try {
            if (loader == null) {
                loader = createLoader(adapter)
            }
        } catch (e: ActivityNotFoundException) {
            onAdLoadFailure(this, AdError(0, "Required context (Activity) not found"))
            return
        } catch (e: Throwable) {
            onAdLoadFailure(this, AdRenderException("Adapter loader exception", e))
            return
        }

        // The begin is forwarded before the null check, so the caller receives it even with a null
        // loader; in that case nothing further is started here.
        onAdLoadBegin(this, loader)

        if (loader == null) return

        // Apply unit info.
        if (loader is MediationAdBase) applyUnitInfo(loader)

        // Check & init loader
        if (loader is MediationAdLoaderWork) {
            // Work loaders run on the current thread. The later UI check is independent, so a
            // loader of both kinds gets both calls.
            try {
                loader.loadAd(this)
            } catch (e: ActivityNotFoundException) {
                onAdLoadFailure(this, AdError(0, "Required context (Activity) not found"))
            } catch (e: Throwable) {
                onAdLoadFailure(this, AdRenderException("Loader Work exception", e))
            }
        }
        if (loader is MediationAdLoaderUI) {
            // UI loading is posted to the main thread, and its exceptions take the same failure
            // path as the synchronous ones.
            CASHandler.main {
                try {
                    (loader as MediationAdLoaderUI).loadAdUI(this)
                } catch (e: ActivityNotFoundException) {
                    onAdLoadFailure(this, AdError(0, "Required context (Activity) not found"))
                } catch (e: Throwable) {
                    onAdLoadFailure(this, AdRenderException("Loader UI exception", e))
                }
            }
        }
    }

    /**
     * Fills an empty ad unit id from this request. When the ad's sourceId is 33, it takes the
     * sourceId from mediationUnit; if that is 32, it also sets sourceName from net. For example,
     * an ad with sourceId 33 and a unit with sourceId 32 and net "X" ends up with sourceId 32 and
     * sourceName "X". Only MediationAdBase instances are writable.
     */
    fun applyUnitInfo(ad: MediationAd) {
        if (ad.unitId.isEmpty() && ad is MediationAdBase) ad.unitId = unitId
        if (ad.sourceId == 33) {
            mediationUnit?.let {
                if (ad is MediationAdBase) {
                    ad.sourceId = it.sourceId
                    if (it.sourceId == 32) {
                        ad.sourceName = it.net
                    }
                }
            }
        }
    }

    /**
     * Dispatches on format.value to the matching adapter.loadAd overload. Values 0, 5 and 6 all
     * load as banners. An unknown value reports error code 10 and returns null.
     */
    open fun createLoader(adapter: MediationAdapterBase): MediationAdLoader? {
        return when (format.value) {
            0, 5, 6 -> {
                adapter.loadAd(this as MediationBannerAdRequest)
            }
            1 -> {
                adapter.loadAd(this as MediationInterstitialAdRequest)
            }
            2 -> {
                adapter.loadAd(this as MediationRewardedAdRequest)
            }
            3 -> {
                adapter.loadAd(this as MediationAppOpenAdRequest)
            }
            4 -> {
                adapter.loadAd(this as MediationNativeAdRequest)
            }
            else -> {
                reportFormatNotImplemented()
                null
            }
        }
    }

    /**
     * A missing adapter or mediationUnit fails through reportMissingInfo. The InvalidAdapter
     * singleton, matched by identity, fails with code 0.
     */
    fun initAdapter() {
        val unitInfo = mediationUnit
        val adapter = adapter
        if (adapter == null || unitInfo == null) {
            reportMissingInfo()
            return
        }
        if (adapter === InvalidAdapter.instance) {
            onAdLoadFailure(this, AdError(0))
            return
        }
        // Unit id resolution is skipped when an id is already set or for a MainAdAdapter.
        // Otherwise the keys tried depend on sourceId. For 0 it tries "AdUnit" then "id". For 5 it
        // tries "zoneID", unless the label is "Core", then "id". For 2, 13 and 31 it takes
        // unitLabel unconditionally, and for 7 it takes the "id" parameter or else unitLabel. When
        // nothing resolves, failure is reported with code 10 for key "id".
        if (unitId.isEmpty() && adapter !is MainAdAdapter) {
            // Resolve the unit id by the key of the source network
            val resolved = when (unitInfo.sourceId) {
                0 -> unitInfo.resolveKey(this, "AdUnit") != null || unitInfo.resolveKey(this, "id") != null
                1, 4, 10 -> unitInfo.resolveKey(this, "PlacementID") != null
                        || unitInfo.resolveKey(this, "id") != null
                2, 13, 31 -> {
                    unitId = unitInfo.unitLabel
                    true
                }
                5 -> (unitInfo.unitLabel != "Core" && unitInfo.resolveKey(this, "zoneID") != null)
                        || unitInfo.resolveKey(this, "id") != null
                7 -> {
                    unitId = unitInfo.getStrParameter("id") ?: unitInfo.unitLabel
                    true
                }
                23 -> unitInfo.resolveKey(this, "unit") != null
                else -> unitInfo.resolveKey(this, "id") != null
            }
            if (!resolved) {
                reportUndefinedUnit("id")
                return
            }
        }
        try {
            // A null builder ends the call with no report from here. Parameters are copied onto
            // the builder before buildAndInit, and this request, a MediationInitAdCallback, is
            // passed to the factory.
            val initBuilder = MediationContentFactory.startAdapterInit(adapter, this, casId) ?: return
            initBuilder.mediationUnit = unitInfo
            parameters?.forEach { (key, value) ->
                initBuilder.setParameter(key, value)
            }
            initBuilder.buildAndInit()
        } catch (e: Throwable) {
            val renderException = AdRenderException("Initialize adapter exception", e)
            onAdLoadFailure(this, renderException)
        }
    }

    /**
     * Loading continues off the init callback's thread on the IO handler, and exceptions there
     * become load failures.
     */
    final override fun onInitAdSuccess() {
        CASHandler.postIO {
            try {
                resumeLoad()
            } catch (e: Throwable) {
                onAdLoadFailure(this, AdRenderException("After adapter initialized", e))
            }
        }
    }

    /**
     * Pending signal collection takes precedence over loading. With neither a signal callback nor
     * a load callback, it returns silently.
     */
    fun resumeLoad() {
        val adapter = adapter
        if (adapter == null) {
            reportMissingInfo()
            return
        }
        val signalCallback = signalHolder.reference?.get() as MediationAdSignalCallback?
        if (signalCallback != null) {
            collectSignals(adapter, signalCallback)
            return
        }
        val callback = loadCallback ?: return
        // When the Main adapter finishes initializing while the ContentAdLoader is still waiting,
        // the whole pass restarts on the handler. The restart runs selectLoader, sets loadCallback
        // again so the new pass reports to the same caller, and then calls initAdapter.
        if (adapter is MainAdAdapter && callback is ContentAdLoader && callback.awaitingInit) {
            if (CAS.settings.debugMode) {
                Log.println(
                    Log.VERBOSE, "CAS.AI",
                    "${callback.logTag}: Restart load process after Main adapter initialized"
                )
            }
            CASHandler.post {
                callback.selectLoader(adapter)
                loadCallback = callback
                initAdapter()
            }
        } else {
            startLoad(adapter, callback)
        }
    }

    final override fun onInitAdFailure(error: AdError) {
        onAdLoadFailure(this, error)
    }

    final override fun onAdLoadBegin(request: MediationAdUnitRequest, loader: MediationAdLoader?) {
        loadCallback?.onAdLoadBegin(this, loader)
    }

    /**
     * Cancels the timeout first. If the callback is gone, the ad is destroyed on the main thread.
     * For an unpriced, writable, non-bid ad with nonzero precision, costPerMille takes the floor:
     * with floor 1.5 and no bidResponse, the ad gets 1.5 and precision 2. The callback is cleared
     * after delivery, so a second success destroys its ad.
     */
    final override fun onAdLoadSuccess(request: MediationAdUnitRequest, ad: MediationAd) {
        cancelJob()

        val callback = loadCallback
        if (callback == null) {
            Log.println(
                Log.ERROR, "CAS.AI",
                "${getLogTag()} > ${ad.sourceName}: Ad loaded after request completed. Ad destroying cause request callback not set."
            )
            CASHandler.main {
                try {
                    ad.destroy()
                } catch (e: Throwable) {
                    val message = StringBuilder().append(getLogTag()).append(" > ")
                        .append(ad.sourceName).append(": On Destroy")
                    ErrorLogger.log(e, StringBuilder("\n"), message, Log.WARN, "CAS.AI")
                }
            }
        } else {
            applyUnitInfo(ad)
            if (ad.costPerMille == 0.0 && ad.revenuePrecision != 0 && ad !is MediationAdBid && ad is MediationAdBase) {
                // Fall back to the floor price when the ad has no own price.
                ad.costPerMille = floor
                ad.revenuePrecision = if (bidResponse == null) 2 else 1
            }
            if (CAS.settings.debugMode) {
                val kind = if (ad is MediationAdBid) "Bid " else "Content loaded "
                val price = ServiceLocator.formatForPrice.format(ad.costPerMille)
                val elapsed = if (startTime > 0L) System.currentTimeMillis() - startTime else 0L
                Log.println(
                    Log.DEBUG, "CAS.AI",
                    "${getLogTag()} > ${ad.sourceName}: $kind\$$price [$elapsed ms]"
                )
            }
            callback.onAdLoadSuccess(this, ad)

            // Reset load callback to avoid duplicate success
            loadCallback = null
        }
    }

    /**
     * MediationRequestJob is told first. The signal callback and the load callback are both
     * notified when present, and the signal holder is always cleared. loadCallback is kept when
     * error.code is 8, so a later result can still reach the caller.
     */
    final override fun onAdLoadFailure(request: MediationAdUnitRequest, error: AdError) {
        super.onFailure(error)

        val callback = loadCallback
        val signalCallback = signalHolder.reference?.get() as MediationAdSignalCallback?
        if (signalCallback == null && callback == null) {
            Log.println(Log.ERROR, "CAS.AI", "${getLogTag()}: Ad load failure after request completed.")
            return
        }
        if (signalCallback != null) {
            // Reset callback to avoid duplicate failure
            signalHolder.reference = null

            try {
                signalCallback.onSignalAdFailure(error)
            } catch (e: Throwable) {
                val message = StringBuilder().append(getLogTag()).append(": Signal failure")
                ErrorLogger.log(e, StringBuilder("\n"), message, Log.ERROR, "CAS.AI")
            }
        }
        if (callback != null) {
            try {
                callback.onAdLoadFailure(request, error)
            } catch (e: Throwable) {
                val message = StringBuilder().append(getLogTag()).append(": Load failure")
                ErrorLogger.log(e, StringBuilder("\n"), message, Log.ERROR, "CAS.AI")
            }
        }
        if (error.code != 8) {
            // Reset callback to avoid duplicate failure
            loadCallback = null
        }
    }

    /**
     * Copies only the request fields. adapter and mediationUnit are shared references, the
     * parameters map is copied, and the loader, callbacks, signal holder and timing are not
     * carried over.
     */
    fun cloneRequest(): AdRequestData {
        val clone = MediationContentFactory.createRequest(format, casId)
        clone.applyRequest(this)
        clone.unitId = unitId
        clone.mediationUnit = mediationUnit
        clone.adapter = adapter
        clone.bidResponse = bidResponse
        clone.floor = floor
        // A copy of the map, so parameters set on the clone do not reach this request.
        clone.parameters = parameters?.let { HashMap(it) }
        return clone
    }

    fun reportMissingInfo() {
        // Each flag prints true when that piece is missing, for example "Adapter(true)
        // Data(false)".
        val message = "Not set required info to load ad: Adapter(${adapter == null}) Data(${mediationUnit == null}) "
        onAdLoadFailure(this, AdRenderException(message, Error()))
    }

    fun reportFormatNotImplemented() {
        onAdLoadFailure(this, AdError(10, "Format not implemented"))
    }

    private fun reportUndefinedUnit(key: String) {
        onAdLoadFailure(this, AdError(10, "Required ${format.label} Unit Id not set for key '$key'"))
    }

    /**
     * Returns unitId directly for key "id" once it is set. Otherwise it reads the parameter named
     * format.field + "_" + key, with "mrec" appended for MREC when useMrecKey is set: for field F
     * and key "zone" that is "F_zone" or "F_zonemrec". An empty value counts as missing, and a
     * required key then reports code 10 and returns null.
     */
    final override fun getUnitId(key: String, isRequired: Boolean, useMrecKey: Boolean): String? {
        if (unitId.isNotEmpty() && key == "id") {
            return unitId
        }
        val fieldKey = format.field + "_" + key
        val value = getStrParameter(if (useMrecKey && format == AdFormat.MREC) fieldKey + "mrec" else fieldKey)
        if (!value.isNullOrEmpty()) {
            return value
        }
        if (isRequired) {
            reportUndefinedUnit(key)
        }
        return null
    }

    /**
     * Uses the callback's logTag when the callback is a DebugUnit, otherwise the format label,
     * followed by the adapter's tag or "(Adapter not set)".
     */
    final override fun getLogTag(): String {
        return "${(loadCallback as? DebugUnit)?.logTag ?: format.label} > ${adapter?.logTag ?: "(Adapter not set)"}"
    }
}
