/*
 * Builds a MediationLoader for one ad format from remote mediation config. Providers with a
 * positive price floor become AdRequestData units, sorted by floor from highest to lowest. Units
 * whose adapter can bid for the format are moved into a BidUnit list, or are migrated to another
 * mediation and dropped. The rest become waterfall NetworkAdControllers, with optional endless and
 * last-page units appended. The loader gets a BidRequestManager ahead of the Waterfall when any
 * bids exist, and each handler is then linked back to the loader. Removed slots are set to null,
 * so later loops skip them.
 */
package com.velvovik.internal.mediation

import android.util.Log
import com.velvovik.internal.ErrorLogger
import com.velvovik.internal.bidding.BidRequestManager
import com.velvovik.internal.bidding.BidUnit
import com.velvovik.internal.bidding.BidUnitRequest
import com.velvovik.internal.bidding.BidUnitRtb
import com.velvovik.internal.content.AdRequestData
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.MediationAdapter
import com.velvovik.mediation.core.MediationRtbAdapter
import com.velvovik.sdk.AdFormat
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.android.CAS

internal object WaterfallBuilder {

    fun createController(
        format: AdFormat,
        casId: String,
        remoteData: MediationConfig,
        priceFloors: FloatArray?
    ): MediationLoader? {
        if (!remoteData.isReady) {
            return null
        }
        val adUnitDataArray = remoteData.providers
        // The initial capacity is only a guess at half the provider count.
        val units = ArrayList<AdRequestData?>(adUnitDataArray.size / 2)
        // priceFloors lines up with providers by index, so floor i belongs to provider i. For
        // example, floors [1.2, 0, 0.8] yield units for providers 0 and 2; zero floors, extra
        // floors and providers labelled "Core" are skipped.
        if (priceFloors != null) {
            var priceIndex = 0
            for (floor in priceFloors) {
                val providerIndex = priceIndex++
                if (floor > 0f && providerIndex < adUnitDataArray.size && adUnitDataArray[providerIndex].unitLabel != "Core") {
                    units.add(createUnit(format, adUnitDataArray[providerIndex], floor.toDouble(), casId))
                }
            }
        }

        if (units.size > 1) {
            units.sortByDescending { it?.floor ?: 0.0 }
        } else if (units.isEmpty() && !ServiceLocator.isLastPageEnabled()) {
            return null
        }

        val bidUnits = ArrayList<BidUnit>()
        val adTypeBits = format.bit
        val bidTypeBits = adTypeBits or 8
        // An ad size is given only for format values 0 and 5; every other format passes null.
        val adSize: AdSize? = when (format.value) {
            0 -> AdSize.BANNER
            5 -> AdSize.MEDIUM_RECTANGLE
            else -> null
        }
        for (ix in units.indices) {
            val unit = units[ix] ?: continue
            val info = unit.mediationUnit ?: continue
            val adapter = unit.adapter ?: continue
            val supportBidding = adapter.supportBidding()
            // Adapters that lack any of this format's bits in their bidding mask keep their unit
            // for the waterfall.
            if ((supportBidding and adTypeBits) != adTypeBits) {
                continue
            }

            val mediation = info.getStrParameter("mediation")
            if (!mediation.isNullOrEmpty()) {
                val newSourceID = when (mediation.lowercase()) {
                    "admob" -> 0
                    "max" -> 5
                    "is" -> 14
                    else -> null
                }
                // When the mediation parameter names a different source id, the adapter is
                // migrated, the target adapter connects, and the unit is disabled and removed from
                // both bidding and waterfall. It is removed even if either step throws, since
                // failures are only logged.
                if (newSourceID != null && newSourceID != info.sourceId) {
                    if (CAS.settings.debugMode) {
                        Log.println(
                            Log.VERBOSE,
                            "CAS.AI",
                            adapter.logTag + ": Migrate to '" + mediation.uppercase() + "' mediation"
                        )
                    }
                    try {
                        adapter.migrateToMediation(newSourceID)
                    } catch (t: Throwable) {
                        ErrorLogger.log(
                            t,
                            StringBuilder("\n"),
                            StringBuilder().append(adapter.logTag).append(": Migrate to mediation failed"),
                            Log.WARN,
                            "CAS.AI"
                        )
                    }
                    try {
                        val mediationAdapter = ServiceLocator.adapters
                            .getAdapter(newSourceID, null)
                        mediationAdapter.connectToOwnMediation(info)
                    } catch (t: Throwable) {
                        ErrorLogger.log(
                            t,
                            StringBuilder("\n"),
                            StringBuilder().append(adapter.logTag).append(": Connect to mediation failed"),
                            Log.WARN,
                            "CAS.AI"
                        )
                    }
                    adapter.config.isEnabled = false
                    units[ix] = null
                    continue
                }
            }

            // Units without this bidding bit stay in the waterfall.
            if ((supportBidding and 0x400) != 0x400) {
                continue
            }
            try {
                val task: BidUnit? = when {
                    adapter is MediationAdapter -> {
                        if (info.sourceId == 1) {
                            val settings = info.readSettings()
                            // A default endpoint setting is written only when the settings lack
                            // that key.
                            if (!settings.has("EndPointID")) {
                                settings.put("EndPointID", "e4ac799")
                            }
                        }
                        // Banners may also bid as native ads
                        if (adTypeBits == 1 && (supportBidding and 0x200) == 0x200) {
                            val nativeUnit = adapter.initBidding(bidTypeBits, info, null)
                            // A successful native bid disables the adapter and nulls the slot, but
                            // the regular bid for the same format is still attempted below.
                            if (nativeUnit != null) {
                                val nativeUnitRequest = BidUnitRequest(nativeUnit, unit)
                                nativeUnitRequest.adFormat = AdFormat.NATIVE
                                bidUnits.add(nativeUnitRequest)
                                adapter.config.isEnabled = false
                                units[ix] = null
                            }
                        }
                        adapter.initBidding(adTypeBits, info, adSize)?.let { BidUnitRequest(it, unit) }
                    }

                    adapter is MediationRtbAdapter -> {
                        // An RTB bid unit is created only when the network info is available for
                        // this unit.
                        if (info.isAvailableFor(unit)) BidUnitRtb(
                            info,
                            unit
                        ) else null
                    }

                    else -> {
                        NetworkHelper.createBidSource(unit, info, adapter)
                    }
                }
                // Only a created bid unit removes its source from the waterfall; a thrown
                // exception leaves the unit in place.
                if (task != null) {
                    bidUnits.add(task)
                    adapter.config.isEnabled = false
                    units[ix] = null
                }
            } catch (e: Throwable) {
                ErrorLogger.log(
                    e,
                    StringBuilder("\n"),
                    StringBuilder().append(adapter.logTag).append(": ").append(format.label),
                    Log.ERROR,
                    "CAS.AI"
                )
            }
        }

        // Sources left after the bidding setup form the waterfall
        val allowEndless = remoteData.allowEndless != 0
        val waterfallUnits = ArrayList<NetworkAdController>()
        var hasEndless = allowEndless
        for (unit in units) {
            if (unit == null) continue
            val adapter = unit.adapter
            // Units whose adapter is null, which createUnit leaves when adapter init failed, or is
            // not allowed in the waterfall alongside bidding, are dropped.
            if (adapter == null || !adapter.isWaterfallAllowedWithBidding) continue
            val info = unit.mediationUnit ?: continue
            // Endless is appended only when it is allowed and the providers do not already include
            // source 13.
            if (hasEndless && info.sourceId == 13) hasEndless = false
            waterfallUnits.add(NetworkAdController(info, unit))
        }

        if (hasEndless) {
            val endless = MediationNetworkInfo(13, "PSVTarget", "Endless")
            // Its floor of -1.0 means Waterfall.run stops before this unit whenever the loader
            // floor is positive.
            val endlessUnit = createUnit(format, endless, -1.0, casId)
            waterfallUnits.add(NetworkAdController(endless, endlessUnit))
        }
        if (allowEndless || ServiceLocator.isLastPageEnabled()) {
            val lastPageInfo = MediationNetworkInfo(31, "LastPage")
            val lastPageUnit = createUnit(format, lastPageInfo, -1.0, casId)
            waterfallUnits.add(NetworkAdController(lastPageInfo, lastPageUnit))
        }

        var bidPriority = 0
        var fullPriority = 0
        // Priorities are computed only for non-rewarded formats with at least 10 waterfall units
        // and load-option bit 1 clear; otherwise both stay 0. For example, bid lvls 2 and 3 with a
        // waterfall maximum of 5 give bidPriority 3 and fullPriority 5.
        if (format != AdFormat.REWARDED && waterfallUnits.size >= 10
            && (remoteData.loadOptions[format.value] and 1) != 1
        ) {
            for (bid in bidUnits) {
                if (bid.networkInfo.lvl > bidPriority) {
                    bidPriority = bid.networkInfo.lvl
                }
            }
            fullPriority = bidPriority
            for (unit in waterfallUnits) {
                if (unit.networkInfo.lvl > fullPriority) {
                    fullPriority = unit.networkInfo.lvl
                }
            }
        }

        // Load-option bit 2 makes the Waterfall remember where it last found an ad.
        val startAtFirst = (remoteData.loadOptions[format.value] and 2) == 2
        val waterfall = Waterfall(waterfallUnits.toTypedArray(), startAtFirst)
        val controllers: Array<MediationHandler> = if (bidUnits.isEmpty()) {
            arrayOf<MediationHandler>(waterfall)
        } else {
            arrayOf<MediationHandler>(
                BidRequestManager(bidUnits.toTypedArray(), bidPriority),
                waterfall
            )
        }
        val controller = MediationLoader(format, controllers, fullPriority)
        // Linking after construction gives each handler the same loader that owns it.
        for (unit in controllers) {
            unit.linkLoader(controller)
            if (CAS.settings.debugMode) {
                Log.d("CAS.AI", unit.logTag + ": Init " + unit.unitCount + " ad units")
            }
        }
        return controller
    }

    fun createUnit(
        format: AdFormat,
        info: MediationNetworkInfo,
        price: Double,
        casId: String
    ): AdRequestData {
        val result = MediationContentFactory.createRequest(format, casId)
        result.floor = price
        val adapter = ServiceLocator.adapters
            .getAdapter(info.sourceId, info.net)
        // A failed adapter init leaves mediationUnit and adapter null, and the null checks in
        // createController then skip the unit.
        if (adapter.config.initError == null) {
            result.mediationUnit = info
            result.adapter = adapter
        }
        return result
    }
}
