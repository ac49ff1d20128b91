package com.velvovik.internal.mediation

import com.velvovik.internal.content.AdRequestData
import com.velvovik.mediation.DebugUnit

/**
 * Runs network units for a MediationLoader (Waterfall, BidRequestManager); ScreenAdLoadTask compares
 * getBestBid across handlers by price and skips handlers that return null.
 */
internal interface MediationHandler : DebugUnit {

    fun attachLoader(loader: MediationLoader)

    fun linkLoader(loader: MediationLoader)

    fun reportLoss(winner: NetworkAdController)

    fun applyBids(request: AdRequestData,
                  winner: NetworkAdController,
                  previous: NetworkAdController?)

    fun updateBids(request: AdRequestData,
                   winner: NetworkAdController,
                   previous: NetworkAdController?)

    fun onLoadResult(unit: NetworkAdController, loaded: Boolean)

    fun getUnitAt(index: Int): NetworkAdController

    val currentBid: NetworkAdController?

    val bestBid: NetworkAdController?

    val isReady: Boolean

    val priority: Int

    val unitCount: Int

    fun reset()

    fun clear()
}
