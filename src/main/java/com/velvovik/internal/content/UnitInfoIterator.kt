/*
 * Looks ahead by one item. init and every next() call advance(), which buffers the next matching
 * provider in nextUnit. hasNext() only checks that buffer. Because index persists between calls,
 * each provider position is examined at most once in a single forward pass.
 */
package com.velvovik.internal.content

import com.velvovik.internal.mediation.MediationConfig
import com.velvovik.internal.mediation.MediationNetworkInfo

/**
 * Yields providers matching networkId or networkName that have a positive eCPM floor at the same
 * position in any floor list; a null source yields nothing.
 */
internal class UnitInfoIterator(
    private val source: MediationConfig?,
    private val networkId: Int,
    private val networkName: String
) : Iterator<MediationNetworkInfo> {

    /**
     * Position of the next provider to examine; it only grows.
     */
    private var index = 0
    private var nextUnit: MediationNetworkInfo? = null

    init {
        advance()
    }

    override fun hasNext(): Boolean {
        return nextUnit != null
    }

    override fun next(): MediationNetworkInfo {
        // Calling next() after hasNext() returns false throws, because the buffer is null.
        val unit = nextUnit!!
        nextUnit = null
        advance()
        return unit
    }

    private fun advance() {
        val source = source ?: return

        // Values below 32 are matched by source id, others by network name
        if (networkId < 32) {
            while (index < source.providers.size) {
                // Incremented before the checks, so a matched provider is not revisited on the
                // next advance.
                val position = index++
                val unit = source.providers[position]
                if (unit.sourceId == networkId) {
                    for (floor in source.ecpmFloors) {
                        // Null floor lists and lists too short for this position are skipped. For
                        // example, floors [null, [0.0, 1.5]] with a match at position 1 yields the
                        // unit through 1.5.
                        val ecpm = floor?.getOrNull(position) ?: continue
                        if (ecpm > 0.0) {
                            nextUnit = unit
                            return
                        }
                    }
                }
            }
        } else {
            while (index < source.providers.size) {
                val position = index++
                val unit = source.providers[position]
                if (unit.net == networkName) {
                    for (floor in source.ecpmFloors) {
                        val ecpm = floor?.getOrNull(position) ?: continue
                        if (ecpm > 0.0) {
                            nextUnit = unit
                            return
                        }
                    }
                }
            }
        }
    }
}
