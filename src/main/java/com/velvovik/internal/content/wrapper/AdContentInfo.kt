/*
 * Adapts a loaded mediation ad into the public AdContent view. applyAd copies price, unit,
 * creative and source data from a MediationAd into mutable fields, and the read-only properties
 * derive display values from those fields when read. Impression depth and lifetime revenue come
 * from ServiceLocator rather than from the ad, so they reflect global state at the moment they are
 * read. Until applyAd runs, every field keeps its initial default.
 */
package com.velvovik.internal.content.wrapper

import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.core.MediationAd
import com.velvovik.sdk.AdContent
import com.velvovik.sdk.AdFormat
import com.cleversolutions.ads.AdNetwork
import com.cleversolutions.ads.AdStatusHandler
import com.cleversolutions.ads.AdType

import kotlin.math.round

internal class AdContentInfo(override val format: AdFormat) : AdStatusHandler, AdContent {

    override var sourceId = 33
    override var revenuePrecision = 0
    override var cpm = 0.0
    var unitId = ""
    override var creativeId: String? = null
    override var network = ""

    override val identifier: String
        get() = unitId

    override val sourceName: String
        get() = if (sourceId == 32) network
        else AdNetwork.getDisplayName(sourceId)

    override val sourceUnitId: String
        get() = unitId

    override val creativeIdentifier: String?
        get() = creativeId

    override val adType: AdType
        get() = when (format.value) {
            // Format values 0, 5 and 6 all report as Banner, and any unlisted value reports None.
            0, 5, 6 -> AdType.Banner
            1 -> AdType.Interstitial
            2 -> AdType.Rewarded
            3 -> AdType.AppOpen
            4 -> AdType.Native
            else -> AdType.None
        }

    override val impressionDepth: Int
        get() = ServiceLocator.impressionDepth

    override val lifetimeRevenue: Double
        get() = revenueTotal

    /**
     * Per-impression revenue derived from the eCPM: a cpm of 2.5 gives 0.0025.
     */
    override val revenue: Double
        get() = cpm / 1000.0

    override val revenueTotal: Double
        get() = ServiceLocator.totalRevenue / 1E6

    /**
     * Inverts the precision code: 0 gives 2, 1 gives 1, and any other value gives 0.
     */
    override val priceAccuracy: Int
        get() = when (revenuePrecision) {
            0 -> 2
            1 -> 1
            else -> 0
        }

    override val versionInfo: String
        get() = try {
            val registry = ServiceLocator.adapters
            val adapters = registry.adapters
            val adapter = if (sourceId < adapters.size) adapters[sourceId]
            else registry.customAdapters[null]
            adapter?.getSDKVersion() ?: ""
        } catch (e: Throwable) {
            ""
        }

    fun applyAd(ad: MediationAd) {
        revenuePrecision = ad.getRevenuePrecision()
        // Precision 0 leaves cpm at zero. Otherwise, for example, 1.23456 with a factor of 1
        // becomes round(1234.56) / 1000 = 1.235.
        cpm = if (revenuePrecision == 0) 0.0 else {
            val estimated = ad.getCostPerMille()
            val config = ServiceLocator.sdkConfig
            // Round the eCPM to a multiple of 0.001, multiplied by the configured factor when flag 0x200 is set
            round(estimated * (if ((config.flags and 0x200) == 512) config.revenueMultiplier else 1f) * 1000.0) / 1000.0
        }

        unitId = ad.getUnitId()
        creativeId = ad.getCreativeId()

        val adSourceId = ad.getSourceId()
        // Source 0 with a unit id starting with '/' is reported as source 30 named DSPExchange.
        // Source 32 takes the ad's own source name, defaulting to Custom.
        if (adSourceId == 0 && unitId.startsWith('/')) {
            sourceId = 30
            network = "DSPExchange"
        } else {
            sourceId = adSourceId
            network = if (adSourceId == 32) {
                ad.getSourceName() ?: "Custom"
            } else AdNetwork.getAdapterName(adSourceId)
        }
    }
}
