package com.velvovik.mediation

import com.velvovik.mediation.core.MediationAdRevenue
import com.velvovik.sdk.AdFormat
import com.cleversolutions.ads.AdError

/**
 * Debug hooks of a mediation manager, used by the test suite to watch the units of one format.
 */
interface MediationInternalEvents {

    /**
     * Registers (held weakly) or removes the event handler of a format.
     */
    fun setHandler(handler: Handler?, format: AdFormat)

    /**
     * The units of a format: the bidding units when [bidding] is true, the waterfall units
     * otherwise. Null when the format has no loader yet.
     */
    fun getData(format: AdFormat, bidding: Boolean): List<Any>?

    interface Handler {
        /**
         * A unit changed its state.
         *
         * @param kind 2 for a waterfall unit, 1 for a bidding unit
         */
        fun onEvent(unit: EventUnit, kind: Int)
    }

    /**
     * The state of one network unit inside a format loader.
     */
    interface EventUnit : MediationAdRevenue, DebugUnit {
        val networkInfo: MediationInfo

        /** 1 never loaded, 2 idle, 10 loading, 11 single ad in use, 16 ignored by the test suite. */
        val status: Int

        /** Adapter version of the unit's network, or empty when no adapter is set. */
        val versionInfo: String

        /** The last load error, or null. */
        val error: AdError?

        fun isAdCached(): Boolean

        /** Test suite switch: an ignored unit never loads. */
        fun toggleIgnoreMode()
    }
}
