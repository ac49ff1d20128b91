/*
 * Holds one network's adapter setup: parsed parameters, the chosen unit, the app id, and the init
 * state and init error. `applySettings` fills these from a mediation config only where they are
 * still unset, so calling it again never overwrites them. `getParameter` reads the parsed
 * parameters first, with a lowercased key, and then falls back to the unit.
 */
package com.velvovik.internal.mediation

import com.velvovik.internal.JsonParamsParser
import com.velvovik.internal.content.MediationRequestJob
import com.velvovik.internal.content.UnitInfoIterator
import com.cleversolutions.ads.AdError

internal abstract class AdapterConfig : MediationRequestJob("") {

    var customLogTag: String? = null

    final override fun getLogTag(): String {
        // A null `customLogTag` falls back to the SDK name plus "Adapter". While `initState` is
        // 10, the tag also gets an initialization suffix.
        val tag = customLogTag
            ?: (NetworkHelper.getNetworkSdkName(networkId) + "Adapter")
        return tag + if (initState == 10) " > Initialization" else ""
    }

    var initError: AdError? = null
    var networkId: Int = 33
    var appId = ""

    @Volatile
    var initState = 1
    var isEnabled = true

    final override fun getParameter(key: String): Any? {
        // Only the parameter-map lookup lowercases the key; the unit receives the key exactly as
        // passed.
        return parameters?.get(key.lowercase()) ?: mediationUnit?.getParameter(key)
    }

    fun applySettings(config: MediationConfig?, unitInfo: MediationNetworkInfo?) {
        // The size check keeps `networkId` a valid index into `networkSettings`.
        if (parameters == null && config != null
            && networkId < config.networkSettings.size
        ) {
            config.networkSettings[networkId]?.let {
                parameters = JsonParamsParser.parse(it)
                // The slot is cleared once it is parsed, so a later call with the same config
                // finds nothing left to parse.
                config.networkSettings[networkId] = null
            }
        }

        if (mediationUnit == null) {
            // Without `unitInfo`, this takes the iterator's first unit, or null if it has none.
            mediationUnit = unitInfo ?: UnitInfoIterator(config, networkId, "").let { if (it.hasNext()) it.next() else null }
        }

        if (appId.isEmpty()) {
            // As an example, network 4 reads "GameID". If that is null, the "appid" parameter is
            // tried, then "".
            appId = when (networkId) {
                1 -> getStrParameter("ApplicationID")
                4 -> getStrParameter("GameID")
                10 -> getStrParameter("AccountID")
                0 -> config?.admobAppId
                5 -> config?.applovinAppId
                else -> null
            } ?: getStrParameter("appid") ?: ""
        }

    }

}
