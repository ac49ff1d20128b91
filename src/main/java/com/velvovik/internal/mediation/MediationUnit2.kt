package com.velvovik.internal.mediation

import com.velvovik.internal.content.AdRequestData
import com.velvovik.mediation.DebugUnit

/**
 * Holds network bids for one unit; ScreenAdLoadTask compares getBestBid across units by price and
 * skips units that return null.
 */
internal interface MediationUnit2 : DebugUnit {

    fun attachLoader(loader: MediationLoader)

    fun linkLoader(loader: MediationLoader)

    fun addBid(bid: NetworkAdController)

    fun applyBids(request: AdRequestData,
                  ignoreLower: NetworkAdController,
                  ignoreHigher: NetworkAdController?)

    fun updateBids(request: AdRequestData,
                   ignore: NetworkAdController,
                   added: NetworkAdController?)

    fun setBidEnabled(bid: NetworkAdController, value: Boolean)

    fun getBidAt(index: Int): NetworkAdController

    val currentBid: NetworkAdController?

    val bestBid: NetworkAdController?

    val isReady: Boolean

    val priority: Int

    val unitCount: Int

    fun reset()

    fun clear()
}
