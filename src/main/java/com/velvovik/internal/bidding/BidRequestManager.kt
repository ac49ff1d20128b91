/*
 * Runs one bidding round for a fixed set of bid units on behalf of a linked MediationLoader.
 * attachLoader links the loader and, when the handler is ready, sets inProgress and posts itself
 * to CASHandler. run then either ends the round early through completeRequest, or returns on
 * postponement without completing, or starts an auction on each unit under one shared auction id,
 * reusing compatible cached bids. Units report back through onLoadResult, because init registers
 * this handler on each of them. The round completes once no unit is left in status 10.
 * applyPricing and reportLoss pass prices between the winner and the other units, and clear
 * releases all ads and unlinks the loader.
 */
package com.velvovik.internal.bidding

import android.util.Log
import com.velvovik.internal.content.AdRequestData
import com.velvovik.internal.mediation.MediationLoader
import com.velvovik.internal.mediation.MediationHandler
import com.velvovik.internal.mediation.NetworkAdController
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.core.MediationAd
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.velvovik.sdk.base.CASHandler
import com.cleversolutions.ads.android.CAS
import java.util.UUID

internal class BidRequestManager(
    val units: Array<BidUnit>,
    override var priority: Int
) : MediationHandler, Runnable {

    /**
     * True from attachLoader's post until run ends or skips; while true, isReady is false, so a
     * second attachLoader links but posts no new round.
     */
    var inProgress = false

    var controller: MediationLoader? = null

    override val logTag: String
        get() = (controller?.logTag ?: "Unlinked") + " > Bidding"

    init {
        for (i in units.indices) {
            // Each unit calls onLoadResult on this handler when its load finishes.
            units[i].setResponseHandler(this)
        }
    }

    override fun attachLoader(controller: MediationLoader) {
        this.controller = controller
        // The loader is linked even when the handler is not ready; no round is started in that
        // case.
        if (!isReady) return

        if (CAS.settings.debugMode) {
            Log.println(Log.VERBOSE, "CAS.AI", "$logTag: Begin request")
        }

        inProgress = true
        // The round itself runs later on CASHandler, not inside this call.
        CASHandler.post(this)
    }

    override fun onLoadResult(task: NetworkAdController, loaded: Boolean) {
        // After clear the loader is null and results are ignored.
        val loader = controller ?: return
        loader.notifyEvent(task, this)
        loader.applyFloor(task.request.floor)
        // Completion is posted only when no unit is in status 10 and run has finished. In effect
        // the last unit to finish completes the round; finishTask applies the floor once more.
        if (isReady) CASHandler.post { finishTask(loader, task) }
    }

    override val unitCount: Int
        get() = units.size

    override val currentBid: NetworkAdController?
        get() {
            var best: NetworkAdController? = null
            for (unit in units) {
                // Keeps the cached unit with the highest floor; on a tie the later unit wins
                // because best is replaced unless its floor is strictly higher. For floors 1.0,
                // 2.0, 2.0 the third unit is returned.
                if (unit.isAdCached() && (best == null || !(best.request.floor > unit.request.floor))) {
                    best = unit
                }
            }
            return best
        }

    override val bestBid: NetworkAdController?
        get() = null

    override val isReady: Boolean
        get() {
            if (inProgress) return false
            units.forEach { unit ->
                if (unit.status == 10) {
                    return false
                }
            }
            return true
        }

    override fun linkLoader(loader: MediationLoader) {
        controller = loader
    }

    override fun getUnitAt(index: Int): NetworkAdController {
        return units[index]
    }

    override fun clear() {
        units.forEach {
            it.releaseAd()
        }
        // Once unlinked, run and onLoadResult return without doing anything.
        controller = null
        inProgress = false
    }

    override fun updateBids(
        request: AdRequestData,
        winner: NetworkAdController,
        previous: NetworkAdController?
    ) {
        // Both casts throw unless the winner is a BidUnit that is also a MediationAd. Pricing is
        // applied before success is reported.
        applyPricing(winner as BidUnit, previous)
        request.onAdLoadSuccess(request, winner as MediationAd)
    }

    // Stores the best competing price on the winner and notifies other cached units of their loss
    fun applyPricing(winner: BidUnit, previous: NetworkAdController?) {
        // Starts from the previous winner's floor, or 0.0 with no previous. Example: previous 1.5
        // and cached losers at 1.2 and 2.0 give bidPrice 2.0 and the 2.0 unit's sourceId.
        var maxCPM = previous?.request?.floor ?: 0.0
        var adSourceId = previous?.currentAd?.sourceId ?: 33

        units.forEach { loss ->
            if (loss === winner || !loss.isAdCached()) return@forEach

            val lossPrice = loss.request.floor
            if (maxCPM < lossPrice) {
                maxCPM = lossPrice
                adSourceId = loss.sourceId
            }

            // Each cached loser is told the winner's floor and sourceId, even when its own price
            // did not raise maxCPM.
            loss.noticeLoss(102, winner.request.floor, winner.sourceId)
        }

        winner.winnerNetworkId = adSourceId
        winner.bidPrice = maxCPM
    }

    override fun reportLoss(winner: NetworkAdController) {
        val biddingPrice = winner.request.floor
        val sourceId = winner.sourceId

        // Every unit is notified with code 103, without the cached-ad filter used in applyPricing.
        units.forEach { loss ->
            loss.noticeLoss(103, biddingPrice, sourceId)
        }
    }

    override fun applyBids(
        request: AdRequestData,
        winner: NetworkAdController,
        previous: NetworkAdController?
    ) {
        val unit = winner as BidUnit
        applyPricing(unit, previous)
        // Unlike updateBids, the winner is asked to load rather than reported as loaded.
        unit.startLoad(request)
    }

    override fun reset() {
        priority = 0
    }

    override fun run() {
        // An unlinked handler does nothing.
        val loader = controller ?: return
        val request = loader.currentRequest
        if (request == null) {
            if (CAS.settings.debugMode) {
                Log.println(Log.DEBUG, "CAS.AI", "$logTag: Skipped with no load params")
            }
            inProgress = false
            loader.completeRequest()
            return
        }
        if (units.isEmpty()) {
            if (CAS.settings.debugMode) {
                Log.println(Log.VERBOSE, "CAS.AI", "$logTag: Skip empty request")
            }
            inProgress = false
            loader.completeRequest()
            return
        }
        // Each skip below clears inProgress and completes the request, so the loader is never left
        // waiting.
        if (priority != loader.priority) {
            if (CAS.settings.debugMode) {
                Log.println(Log.VERBOSE, "CAS.AI", "$logTag: Skip low priority request")
            }
            inProgress = false
            loader.completeRequest()
            return
        }
        if (request is MediationBannerAdRequest
            && request.adSizeId == 3
        ) {
            if (CAS.settings.debugMode) {
                Log.println(
                    Log.DEBUG, "CAS.AI",
                    "$logTag: Skipped with no support THIN size banner"
                )
            }
            inProgress = false
            loader.completeRequest()
            return
        }
        // Postponement returns without clearing inProgress or completing the request.
        if (ServiceLocator.shouldPostpone(this)) {
            if (CAS.settings.debugMode) {
                Log.println(Log.VERBOSE, "CAS.AI", "$logTag: Flow was postponed")
            }
            return
        }

        // One auction id is shared by every unit started in this pass.
        val auctionId = UUID.randomUUID().toString()

        for (unit in units) {
            // Units in status 3 get applyErrorDelay(null) before shouldSkipLoad is checked.
            if (unit.status == 3) {
                unit.applyErrorDelay(null)
            }

            if (unit.shouldSkipLoad()) {
                continue
            }

            if (unit.isAdCached()) {
                if (!request.isCompatibleWith(unit.request)) {
                    if (CAS.settings.debugMode) {
                        Log.println(
                            Log.DEBUG, "CAS.AI",
                            "${unit.logTag}: The ad will be destroyed due to a change in the requested ad size."
                        )
                    }
                    // After release the unit falls through to startAuction below and bids again
                    // with the new size.
                    unit.releaseAd()
                } else {
                    val agent = unit.currentAd

                    if (CAS.settings.debugMode) {
                        Log.println(
                            Log.DEBUG,
                            "CAS.AI", "${unit.logTag} > ${agent?.sourceName}: Cached Bid $${ServiceLocator.formatForPrice.format(
                                unit.request.floor
                            )}"
                        )
                    }
                    // A compatible cached bid is reported and its floor applied without a new
                    // auction.
                    loader.notifyEvent(unit, this)
                    loader.applyFloor(unit.request.floor)
                    continue
                }
            }

            // Each new auction starts from the loader's current requestFloor.
            unit.startAuction(request, auctionId, loader.requestFloor)
            loader.notifyEvent(unit, this)

        }

        // Cleared before checking isReady, which returns false while inProgress is set.
        inProgress = false
        // If any unit is still in status 10, completion comes later from onLoadResult.
        if (isReady) {
            loader.completeRequest()
        }
    }

    companion object {

        private fun finishTask(controller: MediationLoader, task: NetworkAdController) {
            controller.applyFloor(task.request.floor)
            controller.completeRequest()
        }
    }
}
