/*
 * Runs one ad load across a fixed set of MediationHandler instances for a single ad format. loadAd
 * records the request and its floor, and for bid-only requests it may narrow the work to one
 * BidRequestManager handler. startRequest then attaches this loader to each handler in scope.
 * completeRequest waits until every handler in scope is ready, picks the bid with the highest
 * floor, and then either applies the bids or reports a failure. The value of priority allows extra
 * restarts before a failure is reported. currentRequest, selectedHandler, priority and
 * requestFloor are shared between these methods and change as the request moves forward.
 */
package com.velvovik.internal.mediation

import android.util.Log
import com.velvovik.internal.WeakHolder
import com.velvovik.internal.bidding.BidRequestManager
import com.velvovik.internal.content.AdRequestData
import com.velvovik.internal.content.LoaderQueue
import com.velvovik.internal.content.WeakLoaderQueue
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.DebugUnit
import com.velvovik.mediation.MediationInternalEvents
import com.velvovik.mediation.core.MediationAdLoaderWork
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.sdk.AdFormat
import com.velvovik.sdk.base.CASHandler
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.android.CAS

internal class MediationLoader(
    val adFormat: AdFormat,
    @JvmField val handlers: Array<MediationHandler>,
    var priority: Int
) : DebugUnit, MediationAdLoaderWork {

    /**
     * When no request is active, the format label is used.
     */
    override val logTag: String
        get() = currentRequest?.logTag ?: adFormat.label

    /**
     * Holds the highest floor passed to applyFloor since the last completion. completeRequest
     * resets it to 0.
     */
    var requestFloor = 0.0
    var currentRequest: AdRequestData? = null

    /**
     * When this is set, startRequest and the ready check in completeRequest consider only this
     * handler.
     */
    var selectedHandler: MediationHandler? = null

    val responseHolder = WeakHolder<MediationInternalEvents.Handler>(null)

    // The request comes on an IO thread once the adapter is initialized; it starts on the SDK's
    // worker thread, where the handlers complete it, so none completes before all are attached.
    override fun loadAd(request: MediationAdUnitRequest) = CASHandler.worker {
        // Only AdRequestData is accepted. Any other MediationAdUnitRequest throws
        // ClassCastException here.
        request as AdRequestData
        applyFloor(request.floor)

        // Clearing the selection stops a bid-only choice from an earlier request from limiting
        // this one.
        selectedHandler = null
        // The first BidRequestManager becomes the only handler. If there is none, the code falls
        // through and every handler is used.
        if (request.getParameter("cas_mediation_bid_only") != null) {
            handlers.forEach { handler ->
                if (handler is BidRequestManager) {
                    selectedHandler = handler
                    currentRequest = request
                    startRequest()
                    return@worker
                }
            }
        }

        currentRequest = request
        startRequest()
    }

    /**
     * Does nothing when no request is active.
     */
    fun startRequest() {
        if (currentRequest == null) return
        // With a handler selected, the code resets it and sets priority to 0. tryNextPriority then
        // returns false, so a failure is reported without starting any further stage.
        if (priority > 0) {
            val selected = selectedHandler
            if (selected != null) {
                selected.reset()
                priority = 0 // Cancel next stages
            } else if (CAS.settings.debugMode) {
                Log.println(Log.VERBOSE, "CAS.AI", "$logTag: Begin request with priority $priority")
            }
        }

        for (handler in handlers) {
            val selected = selectedHandler
            if (selected != null && selected != handler) continue
            // The floor of any bid a handler already holds raises requestFloor before the handler
            // is attached.
            handler.currentBid?.request?.floor?.let(::applyFloor)
            handler.attachLoader(this)
        }
    }

    /**
     * The starting value is -10, so even a bid with floor 0 beats it. Ties keep the earlier
     * handler, because the comparison is strict.
     */
    fun completeRequest() {
        var topBidFloor = -10.0
        var bidAd: NetworkAdController? = null
        var bestHandler: MediationHandler? = null
        var secondBid: NetworkAdController? = null
        for (handler in handlers) {
            val selected = selectedHandler
            if (selected != null && selected != handler) continue
            if (!handler.isReady) {
                if (CAS.settings.debugMode) {
                    Log.println(Log.DEBUG, "CAS.AI", handler.logTag + ": Waiting for completion")
                }
                // One handler that is not ready stops the whole evaluation, so this method does
                // its work only once all handlers in scope are ready.
                return
            }
            val bid = handler.currentBid ?: continue
            val currentFloor = bid.request.floor
            if (topBidFloor < currentFloor) {
                // secondBid is the bid that led just before the final leader, not always the
                // second-highest bid. For example, with floors 1.2, 3.0 and 2.5 in that order,
                // secondBid is the 1.2 bid.
                secondBid = bidAd
                topBidFloor = currentFloor
                bidAd = bid
                bestHandler = handler
            }
        }
        requestFloor = 0.0
        if (bidAd != null && bestHandler != null) {
            if (CAS.settings.debugMode) {
                Log.println(Log.DEBUG, "CAS.AI", "$logTag: Ads status: Loaded")
            }
            // When priority is above 0, this sets it to 0 and resets every handler before the bids
            // are applied.
            tryNextPriority(true)
            val request = currentRequest
            if (request?.loadCallback == null) {
                if (CAS.settings.debugMode) {
                    Log.println(Log.DEBUG, "CAS.AI", "$logTag: Ad Loaded but the Ad Container is not exist")
                }
            } else {
                if (selectedHandler == null) {
                    // Losses are reported only when more than one bid took the lead at some point.
                    // Every handler other than the winner is told, even one that holds no bid.
                    if (secondBid != null) {
                        for (handler in handlers) {
                            if (handler != bestHandler) {
                                handler.currentBid?.let { bid ->
                                    if (CAS.settings.debugMode) {
                                        val message = handler.logTag + " > " + bid.currentAd?.sourceName +
                                                ": Loss with \$" + ServiceLocator.formatForPrice.format(bid.request.floor)
                                        Log.println(Log.DEBUG, "CAS.AI", message)
                                    }
                                }
                                handler.reportLoss(bidAd)
                            }
                        }
                    }
                    bestHandler.applyBids(request, bidAd, secondBid)
                } else {
                    // A selected handler gets updateBids instead of applyBids, and no losses are
                    // reported.
                    bestHandler.updateBids(request, bidAd, secondBid)
                }
            }

            val loadedRequest = currentRequest
            if (loadedRequest != null) {
                // Clearing the request makes later startRequest calls return early until loadAd
                // sets a new one.
                currentRequest = null
                if (loadedRequest.loadCallback == null) {
                    triggerLoadFinished(loadedRequest)
                }
            }
        } else {
            // The error with the highest code is kept across the units of all handlers, including
            // handlers outside the selection.
            var lastError = AdError(0)
            handlers.forEach { handler ->
                for (i in 0..<(handler.unitCount)) {
                    handler.getUnitAt(i).lastError?.let {
                        if (lastError.code < it.code)
                            lastError = it
                    }
                }
            }

            // While priority is above 0, each failure restarts the request. With priority 3, the
            // values go 2, 1 and then 0, and on reaching 0 every handler is reset. That allows up
            // to four attempts. A priority of 100 drops straight to 0, which allows two.
            if (tryNextPriority(false)) {
                startRequest()
                return
            }

            if (CAS.settings.debugMode) {
                Log.println(Log.DEBUG, "CAS.AI", "$logTag: Ads status: ${lastError.message}")
            }

            currentRequest?.let { request ->
                currentRequest = null
                if (request.loadCallback == null) {
                    triggerLoadFinished(request)
                } else {
                    // Requests without a load callback are passed to the adapter's loader instead
                    // of this failure callback.
                    request.onAdLoadFailure(request, lastError)
                }
            }
        }
    }

    // Passes the finished request back to the adapter's loader of the same format
    private fun triggerLoadFinished(request: AdRequestData) {
        // Returns quietly when no main adapter matches the request's casId. Ad-view formats share
        // slot 0, and other formats use their own value as the slot index.
        val adapter = ServiceLocator.findMainAdapter(request.casId) ?: return
        val format = request.format
        val index = if (format.isAdView) 0 else format.value
        var loader = adapter.formatSlots[index]
        if (loader == null) {
            // Slot 4 gets a LoaderQueue and every other slot gets a WeakLoaderQueue. The queue is
            // created on first use and then stored for later calls.
            loader = if (index == 4) LoaderQueue() else WeakLoaderQueue()
            adapter.formatSlots[index] = loader
        }
        loader.onLoadFinished(null, null)
    }

    /**
     * Waterfall handlers send event code 2 and all other handlers send 1. Nothing is sent when
     * responseHolder holds no handler.
     */
    fun notifyEvent(unit: NetworkAdController, handler: MediationHandler) {
        val eventHandler = responseHolder.reference?.get()
        eventHandler?.onEvent(
            unit, when (handler) {
                is Waterfall -> 2
                else -> 1
            }
        )
    }

    /**
     * Returns false only when priority is already 0 or below. A forced call, or a priority of 100,
     * drops priority straight to 0. Otherwise priority goes down by one.
     */
    private fun tryNextPriority(force: Boolean): Boolean {
        if (priority > 0) {
            if (force || priority == 100) priority = 0 else --priority
            if (priority == 0) {
                handlers.forEach {
                    it.reset()
                }
            }
            return true
        }
        return false
    }

    /**
     * This only ever raises requestFloor, so a lower floor is ignored.
     */
    fun applyFloor(floor: Double) {
        if (requestFloor < floor) {
            requestFloor = floor
            if (CAS.settings.debugMode) {
                Log.println(Log.DEBUG, "CAS.AI", "$logTag: Apply request floor $floor")
            }
        }
    }
}
