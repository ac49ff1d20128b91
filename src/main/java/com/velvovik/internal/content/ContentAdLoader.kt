/*
 * Drives the loading of one ad request through the mediation layer and reports how each attempt
 * ends. loadAd rejects repeat calls and records which format was used, then picks a mediation unit
 * with selectLoader. It then queues this loader on the main adapter's per-format slot. Results
 * come back through the MediationAdLoadCallback methods. A success is delivered later by
 * AdLoadedTask, and a failure either retries at once on a new unit or schedules a retry whose
 * delay grows. The loading, currentAd, loadJob and retryCount fields are shared by these paths,
 * and loadAd runs on CASHandler through postLoad.
 */
package com.velvovik.internal.content

import android.content.Context
import android.util.Log
import com.velvovik.internal.CoreHelpers
import com.velvovik.internal.ErrorLogger
import com.velvovik.internal.content.wrapper.AdContentInfo
import com.velvovik.internal.impl.InvalidAdapter
import com.velvovik.internal.mediation.MainAdAdapter
import com.velvovik.internal.mediation.MediationConfig
import com.velvovik.internal.mediation.MediationContentFactory
import com.velvovik.internal.mediation.MediationNetworkInfo
import com.velvovik.internal.services.SdkPreferences
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.api.MediationAdLoadCallback
import com.velvovik.mediation.core.MediationAd
import com.velvovik.mediation.core.MediationAdLoader
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.velvovik.sdk.AdFormat
import com.velvovik.sdk.base.CASHandler
import com.velvovik.sdk.base.CASJob
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.android.CAS
import java.lang.ref.WeakReference

/**
 * Subclasses supply onAdLoaded and onLoadError. The instance is its own load callback, because
 * loadAd stores this in request.loadCallback.
 */
internal abstract class ContentAdLoader(context: Context?, request: AdRequestData) :
    AdCallbackBase(request), MediationAdLoadCallback {

    /**
     * Set to null on the first loadAd, so usage is written to preferences only once and the
     * context is not kept afterwards.
     */
    protected var context: Context? = context

    /**
     * Becomes true in loadAd and returns to false in clearContent or onAdLoadFailure. While it is
     * true, later loadAd calls return early and expiry does not clear the ad.
     */
    var loading = false
    var loader: MediationAdLoader? = null
    var currentAd: MediationAd? = null
    /**
     * Set by selectLoader when the main adapter was not yet initialized, so that the next loadAd
     * chooses a unit again.
     */
    var awaitingInit = false
    /**
     * Holds at most one pending job, either a retry or a delayed loaded callback, and is cancelled
     * before it is replaced.
     */
    private var loadJob: CASJob? = null
    @JvmField
    var autoLoadEnabled: Boolean
    /**
     * Counts failures that scheduled a retry; it can reach 51 and is reset to 0 by error codes 1
     * and 7.
     */
    @JvmField var retryCount = 0

    init {
        // Automatic loading starts on only for ad view formats, and stays off when the loading
        // mode is 5.
        autoLoadEnabled = CAS.settings.loadingMode != 5 && request.format.isAdView
    }

    fun isAdReady(): Boolean {
        // Ready only while an ad is held and the load delay is at most zero.
        return currentAd != null && getLoadDelay() < 1
    }

    abstract fun onAdLoaded(ad: MediationAd)

    protected abstract fun onLoadError(error: AdError)

    protected open fun loadAd(format: AdFormat) {
        if (loading) {
            if (CAS.settings.debugMode) {
                Log.println(Log.DEBUG, "CAS.AI", "$logTag: Loading Ad in progress, please wait for the load response.")
            }
            return
        }
        if (request.casId.isEmpty()) {
            onAdLoadFailure(
                request, AdError(
                    10,
                    "The CAS ID cannot be empty. You can use `BuildConfig.APPLICATION_ID` to set CAS ID for your application or `CAS.TEST_ID` to test integration."
                )
            )
            return
        }
        // A pending retry is cancelled so that it cannot start a second load after this one.
        loadJob?.cancelJob()
        loadJob = null
        loading = true

        request.format = format
        val slot = ServiceLocator.getMainAdapter(context, request.casId)
        if (slot == null) {
            onAdLoadFailure(request, AdError(0, "Application context not found"))
            return
        }
        // Usage is recorded only on the first call, because the context is then set to null.
        if (context != null) {
            context = null

            if (request is MediationBannerAdRequest && format.isAdView) {
                val prefs = SdkPreferences.getPreferences(ServiceLocator.contextService.getContext())
                val size = request.adSize
                val sizeId = request.adSizeId
                // Banner usage bits combine size and style. For example, size id 1 gives 2, and an
                // adaptive size adds 8 for a value of 10; an inline banner with size id 3 gives 0
                // or 48, which is 48.
                val sizeBit = when (sizeId) {
                    0 -> 1
                    1 -> 2
                    2 -> 4
                    else -> 0
                }
                val postfix =
                    if (size.isAdaptive) 8
                    else if (size.isInline) (if (sizeId == 3) 48 else 32)
                    else 0
                SdkPreferences.markBannerUsed(prefs, sizeBit or postfix)
            } else {
                SdkPreferences.markFormatUsed(
                    SdkPreferences.getPreferences(ServiceLocator.contextService.getContext()),
                    format.bit
                )
            }
        }

        // A unit is chosen again when none is set or when the previous choice was made before
        // initialization.
        if (awaitingInit || request.mediationUnit == null) {
            selectLoader(slot)
        }
        // All ad view formats share slot 0, and other formats use their value as the index. Only
        // slot 4 is given a LoaderQueue.
        val slotIndex = if (format.isAdView) 0 else format.value
        var loader = slot.formatSlots[slotIndex]
        if (loader == null) {
            loader = if (slotIndex == 4) LoaderQueue() else WeakLoaderQueue()
            slot.formatSlots[slotIndex] = loader
        }
        // When the queue refuses, loading stays true, so further loadAd calls return early until
        // the queue finishes.
        if (loader.canLoad(this)) {
            request.loadCallback = this
            request.initAdapter()
        } else if (CAS.settings.debugMode) {
            Log.println(
                Log.DEBUG,
                "CAS.AI",
                "$logTag: Another ad is already in the process of loading. The next loading will continue after the current one is completed."
            )
        }
    }

    open fun requestLoad() {
        val loadDelay = getLoadDelay()
        // Delays over one minute are not loaded now. For a delay of 180000 ms, auto load schedules
        // a retry after 120000 ms; otherwise it logs 2 minutes and fails with code 11.
        if (loadDelay > 60000) {
            if (autoLoadEnabled) {
                scheduleLoad(loadDelay - 60000)
            } else {
                if (CAS.settings.debugMode)
                    Log.println(Log.DEBUG, "CAS.AI", "$logTag: Load ad will be available in ${(loadDelay - 60000) / 60000} minutes")
                onLoadError(AdError(11))
            }
            return
        }
        if (CAS.settings.debugMode) Log.println(Log.DEBUG, "CAS.AI", "$logTag: Load ad")
        postLoad()
    }

    /**
     * Any throw from loadAd is turned into a load failure, so it takes the same retry path as a
     * network error.
     */
    protected fun postLoad() = CASHandler.post {
        try {
            loadAd(request.format)
        } catch (t: Throwable) {
            onAdLoadFailure(request, AdRenderException("Load ad content", t))
        }
    }

    /**
     * Turning auto load off cancels whatever job is pending; turning it on starts a load only when
     * no ad is held.
     */
    fun setAutoLoadEnabled(value: Boolean) {
        if (autoLoadEnabled == value) return
        autoLoadEnabled = value
        if (!value) {
            loadJob?.cancelJob()
            loadJob = null
        } else if (currentAd == null) {
            requestLoad()
        }
    }

    protected open fun getLoadDelay() = ServiceLocator.getBaseLoadDelay()

    protected open fun handleAdExpired(ad: MediationAd) {
        // Callbacks for an ad that has already been replaced are ignored, and an expired ad is
        // kept while a new load is running.
        if (currentAd != ad) return
        Log.println(Log.WARN, "CAS.AI", "$logTag > ${ad.getSourceName()}: Ad Expired")
        if (loading) return
        clearContent(true)
        if (autoLoadEnabled) {
            requestLoad()
        } else {
            postLoadFailure(AdError.EXPIRED)
        }
    }

    /**
     * Finds the same queue slot that loadAd used and tells it that this loader finished; it does
     * nothing when no main adapter is registered for the CAS ID.
     */
    open fun reportLoadFinished(e: AdError?) {
        val request = request
        val slot = ServiceLocator.findMainAdapter(request.casId) ?: return
        val slotIndex = if (request.format.isAdView) 0
        else request.format.value
        var loader = slot.formatSlots[slotIndex]
        if (loader == null) {
            loader = if (slotIndex == 4) LoaderQueue() else WeakLoaderQueue()
            slot.formatSlots[slotIndex] = loader
        }
        loader.onLoadFinished(this, e)
    }

    /**
     * Chooses a unit for the current format. The list for a format is built once, from the
     * providers whose ecpm floor at the same index is positive and whose unit label is "Core". For
     * example, floors [0, 1.5, 2] with labels [Core, Core, Other] keep only provider 1. A provider
     * without a usable adapter is removed and the loop tries the next one. When the list runs out,
     * it tries a direct Google loader and otherwise falls back to the main unit.
     */
    fun selectLoader(mainAdapter: MainAdAdapter) {
        request.mediationUnit = null
        request.adapter = null
        request.unitId = ""
        awaitingInit = !mainAdapter.isInitialized()

        var firstRequest: MediationNetworkInfo? = null
        do {
            val format = request.format

            // The lock guards formatRequests, which is shared by every loader using the same main
            // adapter.
            val nextRequest = synchronized(mainAdapter.lock) {
                val configs = mainAdapter.formatRequests[format.value]
                if (configs != null) {
                    configs.firstOrNull()
                } else {
                    val coreList = ArrayList<MediationNetworkInfo>()
                    mainAdapter.formatRequests[format.value] = coreList

                    mainAdapter.remoteConfig.ecpmFloors[format.value]?.let { floors ->
                        var floorIndex = 0
                        for (floor in floors) {
                            if (floor > 0.0f) {
                                val info =
                                    mainAdapter.remoteConfig.providers.getOrNull(floorIndex)
                                if (info != null) {
                                    if (info.unitLabel == "Core") {
                                        coreList.add(info)
                                    }
                                }
                            }
                            floorIndex++
                        }

                        coreList.firstOrNull()
                    }
                }
            }

            if (nextRequest != null) {
                val adapter = ServiceLocator.adapters.getAdapter(nextRequest.sourceId, nextRequest.net)
                if (adapter !== InvalidAdapter.instance) {
                    val prevContentAppId = MediationContentFactory.lastCasId
                    MediationContentFactory.lastCasId = request.casId
                    // Until initialization completes, formats other than app open go through the
                    // main unit and adapter instead of the core network.
                    if (awaitingInit && request.format != AdFormat.APP_OPEN) {
                        if (CAS.settings.debugMode) {
                            Log.println(Log.DEBUG, "CAS.AI", "$logTag: Ads has not been initialized yet")
                        }
                        request.mediationUnit = MediationContentFactory.mainUnit
                        request.adapter = mainAdapter
                    } else {
                        request.mediationUnit = nextRequest
                        request.adapter = adapter
                        if (CAS.settings.debugMode) {
                            Log.println(Log.DEBUG, "CAS.AI", "$logTag: Select core ${nextRequest.net} loader")
                        }
                    }
                    return
                } else {
                    Log.println(Log.WARN, "CAS.AI", "$logTag: ${MediationRequestJob.buildIntegrationMessage(nextRequest)}")
                    mainAdapter.removeRequest(request.format, nextRequest)
                }
                // Remembers the most recently rejected provider so that its integration message
                // can be logged as an error if no provider remains.
                firstRequest = nextRequest
            } else {
                if (tryDirectGoogleLoader(mainAdapter.remoteConfig)) {
                    if (CAS.settings.debugMode) {
                        Log.println(Log.VERBOSE, "CAS.AI", "$logTag: Select direct Google Ads loader")
                    }
                    return
                }
                if (firstRequest != null) {
                    Log.println(Log.ERROR, "CAS.AI", "$logTag: ${MediationRequestJob.buildIntegrationMessage(firstRequest)}")
                }
                request.mediationUnit = MediationContentFactory.mainUnit
                request.adapter = mainAdapter
                return
            }
        } while (true)
    }

    /**
     * By default there is no direct loader; subclasses may claim the request and return true.
     */
    protected open fun tryDirectGoogleLoader(config: MediationConfig): Boolean {
        return false
    }

    fun scheduleLoad(delay: Int) {
        if (CAS.settings.debugMode) {
            Log.println(Log.DEBUG, "CAS.AI", "$logTag: Wait of automatic load ad after $delay ms")
        }
        loadJob?.cancelJob()
        // Only a weak reference is posted, so the pending task does not keep this loader alive.
        loadJob = CASHandler.post(delay, RetryTask(WeakReference(this)))
    }

    open fun clearContent(force: Boolean) {
        loading = false
        // The loader is dropped only when it is the same object as the held ad.
        if (currentAd == loader) {
            loader = null
        }
        val ad = currentAd ?: return
        currentAd = null
        if (CAS.settings.debugMode) {
            Log.println(Log.VERBOSE, "CAS.AI", "$logTag: Clear current content")
        }
        // The ad is destroyed on the main thread after the fields are cleared, so callers see the
        // content gone immediately.
        CASHandler.main {
            destroyAd(ad)
        }
    }

    open fun destroyAd(ad: MediationAd) {
        try {
            ad.destroy()
        } catch (e: Throwable) {
            ErrorLogger.log(
                e,
                StringBuilder("\n"),
                StringBuilder().append(logTag).append(" > ").append(ad.getSourceName()).append(": Ad Destroy failed"),
                Log.WARN,
                "CAS.AI"
            )
        }
        // A wrapper that carried a price is replaced with a new one for the same format.
        if (adWrapper.cpm > 0.0) {
            adWrapper = AdContentInfo(request.format)
        }
    }

    fun postLoadFailure(error: AdError) = CASHandler.main {
        try {
            // The queue is notified before onLoadError so that the next queued loader can continue
            // even if the callback throws.
            reportLoadFinished(error)
            onLoadError(error)
        } catch (t: Throwable) {
            ErrorLogger.log(
                t,
                StringBuilder("\n"),
                StringBuilder().append(logTag).append(": On Ad Failed"),
                Log.ERROR,
                "CAS.AI"
            )
        }
    }

    override fun onAdExpired(ad: MediationAd) {
        CASHandler.main {
            try {
                handleAdExpired(ad)
            } catch (e: Throwable) {
                ErrorLogger.log(
                    e,
                    StringBuilder("\n"),
                    StringBuilder().append(logTag).append(": On Ad Expired"),
                    Log.ERROR,
                    "CAS.AI"
                )
            }
        }
    }

    override fun onAdLoadBegin(request: MediationAdUnitRequest, adLoader: MediationAdLoader?) {
        loader = adLoader
    }

    /**
     * Flags are reset, the expiry callback is registered and delivery is delayed by getLoadDelay.
     * Because the task is stored in loadJob, cancelling that job drops the result.
     */
    override fun onAdLoadSuccess(request: MediationAdUnitRequest, ad: MediationAd) {
        mFlags = 0

        adWrapper.applyAd(ad)
        ad.setExpiresCallback(this)
        loadJob?.cancelJob()
        val delay = getLoadDelay()
        if (delay > 0 && CAS.settings.debugMode) {
            Log.println(Log.DEBUG, "CAS.AI", "$logTag: Wait of loaded callback after $delay ms")
        }
        loadJob = CASHandler.main(delay, AdLoadedTask(WeakReference(this), ad))
    }

    override fun onAdLoadFailure(request: MediationAdUnitRequest, error: AdError) {
        Log.println(Log.WARN, "CAS.AI", "$logTag: Failed: $error")
        loading = false
        loadJob?.cancelJob()
        loadJob = null

        // Picks the unit error step to report. For code 0, a render exception gives 1 and a bid
        // response gives 5; code 10 on a "Core" unit gives 3; codes 1 and 7 only reset the retry
        // count.
        val applyStep = when (error.getCode()) {
            0 -> {
                if (error is AdRenderException) 1
                else if (request.bidResponse != null) 5
                else 0
            }

            1, 7 -> {
                retryCount = 0
                0
            }

            10 -> {
                if (request.getUnitLabel() == "Core") 3
                else 0
            }

            else -> 0
        }

        // A reportable error marks the unit on the main adapter, clears the chosen unit and loads
        // again at once, without calling onLoadError. This is possible because loading is already
        // false.
        if (applyStep != 0) {
            val slot = ServiceLocator.findMainAdapter(request.getCasId())
            if (slot != null) {
                val requestJob: MediationRequestJob? = request as? AdRequestData
                slot.reportUnitError(request.format, applyStep, error, requestJob?.mediationUnit, null)
                this.request.mediationUnit = null
                this.request.adapter = null
                this.request.loader = null
                postLoad()
                return
            }
        }

        if (autoLoadEnabled && retryCount <= 50) {
            retryCount++
            scheduleLoad(CoreHelpers.getLoadInterval(CAS.settings) / 10 * retryCount)
        }

        // The failure is always reported, even when a retry has been scheduled.
        postLoadFailure(error)
    }
}
