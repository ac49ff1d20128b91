/*
 * Runs a sequential ad waterfall in which units are tried one at a time in array order. Each load
 * result posts this object back onto CASHandler, so run resumes from unitIndex. attachLoader links
 * a MediationLoader and, when the previous pass has ended, rewinds unitIndex to the start
 * position. run then skips units below the loader's priority, stops at the loader's floor, waits
 * while a unit is loading, and either reports a cached compatible ad or starts the next load. A
 * unitIndex equal to units.size marks an idle or finished pass; finishWaterfall and clear both
 * restore that state.
 */
package com.velvovik.internal.mediation

import android.util.Log
import com.velvovik.internal.ErrorLogger
import com.velvovik.internal.content.AdRequestData
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.core.MediationAdBid
import com.velvovik.sdk.base.CASHandler
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.android.CAS

/**
 * Acts both as the loader's handler and as the Runnable that CASHandler executes for each step of
 * a pass.
 */
internal class Waterfall(
    val units: Array<NetworkAdController>,
    startAtFirst: Boolean
) : MediationHandler, Runnable {

    var controller: MediationLoader? = null
        private set
    /**
     * Starting at units.size makes isReady true before the first attachLoader, so that first
     * attach rewinds to the start position.
     */
    var unitIndex: Int = units.size
        private set
    /**
     * A value of -1 means every pass restarts at index 0 (through maxOf in attachLoader); a value
     * of 0 or more is the remembered index of the last unit that supplied an ad.
     */
    var startIndex: Int = if (startAtFirst) 0 else -1

    override val logTag: String
        get() = (controller?.logTag ?: "Unlinked") + " > Waterfall"

    override val priority: Int
        get() = units.size

    override val unitCount: Int
        get() = units.size

    init {
        for (ad in units) {
            // Routes every unit's load result into onLoadResult.
            ad.setResponseHandler(this)
        }
    }

    override fun linkLoader(loader: MediationLoader) {
        controller = loader
    }

    override fun reportLoss(winner: NetworkAdController) = Unit

    override val bestBid: NetworkAdController?
        get() {
            // Returns the first cached unit in array order, which is the highest floor for the
            // lists WaterfallBuilder sorts.
            for (ad in units) {
                if (ad.isAdCached()) {
                    return ad
                }
            }
            return null
        }

    override val currentBid: NetworkAdController?
        get() = bestBid

    /**
     * True when no pass is in progress.
     */
    override val isReady: Boolean
        get() = unitIndex >= units.size

    override fun getUnitAt(index: Int): NetworkAdController = units[index]

    override fun onLoadResult(task: NetworkAdController, loaded: Boolean) {
        val loader = controller ?: return
        // The index is captured before the failure branch advances it. The final post then depends
        // on whether a pass was already in progress.
        val index = unitIndex
        // A failure advances only when the failing task is the unit at the captured index, so a
        // late callback from another unit cannot skip ahead. For example, with 5 units and unit 3
        // failing at index 3, unitIndex becomes 4 and run is posted again.
        if (loaded) {
            // Bid ads are not accepted from the waterfall: the ad is released, an error delay is
            // applied and the loader is notified.
            if (task.currentAd is MediationAdBid) {
                val error = AdError(10, "Bid Ad not supported in the processing")
                Log.println(
                    Log.ERROR,
                    "CAS.AI",
                    "${task.logTag} > ${task.currentAd?.sourceName}: $error"
                )
                task.releaseAd()
                task.applyErrorDelay(error)
                loader.notifyEvent(task, this)
            } else {
                // Raising the loader floor makes later run steps stop at cheaper units.
                loader.applyFloor(task.request.floor)
            }
        } else if (index < units.size && units[index] === task) {
            unitIndex = index + 1
            loader.notifyEvent(task, this)
        }

        if (index < units.size) CASHandler.post(this)
    }

    override fun reset() {
        if (startIndex >= 0) {
            startIndex = 0
        }
    }

    override fun run() {
        // Process of loading waterfall
        val loader = controller ?: return
        // A postponed run returns without finishing, so unitIndex keeps the pass position.
        if (ServiceLocator.shouldPostpone(this)) {
            if (CAS.settings.debugMode) {
                Log.println(Log.VERBOSE, "CAS.AI", "$logTag: Request was postponed")
            }
            return
        }
        val mainRequest = loader.currentRequest
        if (mainRequest == null) {
            if (CAS.settings.debugMode) {
                Log.println(Log.DEBUG, "CAS.AI", "$logTag: Skipped with no load params")
            }
            finishWaterfall(loader)
            return
        }

        while (unitIndex < units.size) {
            val unit = units[unitIndex]
            // Units whose lvl is below loader.priority are passed over without loading.
            if (unit.networkInfo.lvl < loader.priority) {
                unitIndex++
                continue
            }
            val floor = loader.requestFloor
            // For example, with a loader floor of 2.0, a unit priced 1.5 ends the pass. Because
            // the list is sorted by descending floor, every following unit would be cheaper too.
            if (floor > 0.0 && unit.request.floor < floor) {
                // No more fit units after breaking the floor
                if (CAS.settings.debugMode) {
                    Log.println(Log.DEBUG, "CAS.AI", "$logTag: Skipped with floor $floor")
                }
                break
            }
            if (unit.status == 10) {
                // Continue processing only when the current one has finished
                return
            }
            if (unit.shouldSkipLoad()) {
                unitIndex++
                continue
            }
            if (unit.isAdCached()) {
                // An incompatible cached ad is released, and the code falls through to start a
                // fresh load on the same unit.
                if (!mainRequest.isCompatibleWith(unit.request)) {
                    if (CAS.settings.debugMode) {
                        Log.d("CAS.AI", unit.logTag + ": The ad will be destroyed due to a change in the requested ad size.")
                    }
                    unit.releaseAd()
                } else {
                    // Ad unit ready to show
                    // Notify listener loaded with source
                    loader.notifyEvent(unit, this)
                    loader.applyFloor(unit.request.floor)

                    if (startIndex >= 0) {
                        // Remember the current start position
                        startIndex = unitIndex
                    }
                    break
                }
            }
            // Clears the previous result, marks the unit as loading, copies the main request into
            // it and starts its adapter. The loader is notified, and run returns until
            // onLoadResult posts it again.
            if (unit.status != 10) {
                unit.lastError = null
                unit.currentAd = null
                unit.status = 10
                unit.request.applyRequest(mainRequest)
                unit.request.loadCallback = unit
                unit.request.initAdapter()
            }
            loader.notifyEvent(unit, this)
            return
        }

        // This is reached both on exhaustion and on a floor break; only full exhaustion resets the
        // remembered start to 0.
        if (startIndex >= 0 && unitIndex >= units.size) {
            // Reset cached start index for restart from end to begin
            startIndex = 0
        }
        finishWaterfall(loader)
    }

    /**
     * Marks the waterfall idle and then completes the loader's request. In debug mode it logs one
     * mark per unit, for example "+*-~": cached, clean, failed, loading.
     */
    fun finishWaterfall(controller: MediationLoader) {
        unitIndex = units.size
        if (CAS.settings.debugMode) {
            if (units.isNotEmpty()) {
                // One status mark per ad unit
                val logBuilder = StringBuilder()
                for (source in units) {
                    logBuilder.append(
                        when (source.status) {
                            1, 15 -> '_'
                            10 -> '~'
                            16 -> '>'
                            else -> when {
                                source.isAdCached() -> '+'
                                source.lastError == null -> '*'
                                else -> '-'
                            }
                        }
                    )
                }
                Log.println(
                    Log.VERBOSE,
                    "CAS.AI",
                    StringBuilder(logTag).append(": ").append(logBuilder.toString()).toString()
                )
            }
        }
        controller.completeRequest()
    }

    override fun attachLoader(controller: MediationLoader) {
        this.controller = controller
        // Only an idle waterfall is rewound; a pass already in progress keeps its index and is
        // resumed by the post.
        if (isReady) {
            // Reset waterfall start position
            unitIndex = maxOf(startIndex, 0)

            if (CAS.settings.debugMode) {
                Log.println(Log.VERBOSE, "CAS.AI", "$logTag: Begin request from place $unitIndex")
            }
        }
        CASHandler.post(this)
    }

    /**
     * Releases every unit's ad and unlinks the loader, so later onLoadResult and run calls return
     * immediately.
     */
    override fun clear() {
        for (controller in units) {
            controller.releaseAd()
        }
        unitIndex = units.size
        controller = null
    }

    override fun updateBids(
        request: AdRequestData,
        winner: NetworkAdController,
        previous: NetworkAdController?
    ) {
        applyBids(request, winner, previous)
    }

    /**
     * Hands the winner's ad to the request's success callback; exceptions from that callback are
     * logged rather than rethrown.
     */
    override fun applyBids(
        request: AdRequestData,
        winner: NetworkAdController,
        previous: NetworkAdController?
    ) {
        val ad = winner.currentAd
        if (CAS.settings.debugMode) {
            Log.println(
                Log.DEBUG,
                "CAS.AI",
                "$logTag > ${ad?.sourceName}: Won with \$" +
                    ServiceLocator.formatForPrice.format(winner.request.floor)
            )
        }

        val taken = winner.takeAdToPresent()
        // When the winner yields no ad, the request's adapter is re-initialized with its existing
        // callback instead of reporting success.
        if (taken == null) {
            Log.println(Log.WARN, "CAS.AI", "$logTag: Ad Loaded but the agent not found")
            request.loadCallback?.let { callback ->
                // Restart loading with the same callback
                request.loadCallback = callback
                request.initAdapter()
            }

            return
        }
        try {
            request.onAdLoadSuccess(request, taken)
        } catch (t: Throwable) {
            ErrorLogger.log(
                t,
                StringBuilder("\n"),
                StringBuilder().append(logTag).append(": On Load success callback failed"),
                Log.ERROR,
                "CAS.AI"
            )
        }
    }
}
