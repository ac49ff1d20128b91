/*
 * Describes one provider entry from a mediation configuration: its network, its unit label, a
 * settings JSON string and a level. The settings string is parsed into the inherited parameter map
 * only when something first reads it, through getParameter, getParameterKeys or readSettings.
 * freeMemory drops that map so the next read parses it again. resolveKey and key build parameter
 * names from the ad format and size. resolveKey also writes the unit id it finds into the request,
 * and it can switch the request's format.
 */
package com.velvovik.internal.mediation

import com.velvovik.internal.JsonParamsParser
import com.velvovik.internal.content.AdRequestData
import com.velvovik.internal.content.MediationParameterMap
import com.velvovik.mediation.MediationInfo
import com.velvovik.mediation.MediationSettings
import com.velvovik.sdk.AdFormat
import com.cleversolutions.ads.AdSize
import org.json.JSONObject
import org.json.JSONTokener

internal class MediationNetworkInfo(
    private val sourceId: Int,
    private val networkName: String,
    private val unitLabel: String = "",
    private val settingsJson: String = "",
    private val level: Int = 0
) : MediationParameterMap(null), MediationInfo {

    /**
     * Missing string fields become empty strings through optString, and a missing level becomes 0.
     */
    constructor(json: JSONObject) : this(
        json.optString("net"),
        json.optString("label"),
        json.optString("settings"),
        json.optInt("lvl", 0)
    )

    constructor(net: String, label: String, settings: String, lvl: Int)
            : this(NetworkHelper.getNetworkId(net), net, label, settings, lvl)

    override fun freeMemory() {
        parameters = null
    }

    /**
     * A network "x" with label "a" gives "x_a". With an empty label the result is just "x".
     */
    override fun getIdentifier(): String {
        return if (unitLabel.isEmpty()) networkName else networkName + '_' + unitLabel
    }

    override fun getLabel(): String {
        return unitLabel
    }

    override fun getLvl(): Int {
        return level
    }

    override fun getNet(): String {
        return networkName
    }

    override fun getSettings(): String {
        return settingsJson
    }

    override fun getSourceId(): Int {
        return sourceId
    }

    override fun getUnitLabel(): String {
        return unitLabel
    }

    private fun parseSettings() {
        if (parameters == null) {
            // Malformed JSON makes nextValue throw JSONException, which is not caught here. An
            // empty string, or a top-level value that is not an object, leaves parameters null, so
            // parsing is tried again on every read.
            val json = if (settingsJson.isNotEmpty()) JSONTokener(settingsJson).nextValue() else null
            parameters = if (json is JSONObject) JsonParamsParser.parse(json) else null
        }
    }

    override fun readSettings(): MediationSettings {
        parseSettings()
        return MediationSettings(parameters ?: emptyMap())
    }

    fun isAvailableFor(request: AdRequestData): Boolean {
        // Source 23 looks up "unit" keys, and every other source looks up "rtb" keys. The lookup
        // can change the request as a side effect.
        val keyPart = if (sourceId == 23) "unit" else "rtb"
        return resolveKey(request, keyPart) != null
    }

    override fun key(
        name: String,
        format: Int,
        adSize: AdSize?,
        isMrec: Boolean,
        isLeaderboard: Boolean
    ): String? {
        val field = when (format) {
            64 -> "appopen_"
            2 -> "inter_"
            4 -> "reward_"
            8 -> "native_"
            1 -> return when {
                adSize == null -> null
                isMrec && adSize.height > 249 -> "banner_" + name + "MREC"
                isLeaderboard && adSize.height > 89
                        && adSize.width >= AdSize.LEADERBOARD.width -> "banner_" + name + "LEAD"
                adSize.height > 49 -> "banner_$name"
                else -> null
            }
            // Native ad shown in a banner slot
            else -> if ((format and 8) == 8
                && (format and 8.inv()) == 1
            ) "banner_native_"
            else null
        }
        return if (field != null) field + name else null
    }

    fun resolveKey(request: AdRequestData, unitKey: String): String? {
        val field = request.format.field
        if (request.format.isAdView) {
            val nativeField = field + '_' + AdFormat.NATIVE.field
            // For ad views, a native key is tried first, using the unit key and then "_id". A hit
            // switches the request to NATIVE.
            val native = getStrParameter("${nativeField}_$unitKey")
                ?: getStrParameter("${nativeField}_id")
            if (native != null) {
                request.format = AdFormat.NATIVE
                request.unitId = native
                return native
            }
        }

        val unitIdKey = field + '_' + when (request.format) {
            AdFormat.MREC -> when(sourceId){
                // For these sources an MREC request adds "mrec" to the key, so "rtb" becomes
                // "<field>_rtbmrec".
                1, 6, 11, 16, 22, 24, 19, 20 -> unitKey + "mrec"
                else -> unitKey
            }
            else -> unitKey
        }

        val id = getStrParameter(unitIdKey)
        // The request is changed only when an id is found.
        if (id != null) {
            request.unitId = id
        }
        return id
    }

    override fun getParameter(key: String): Any? {
        parseSettings()
        return super.getParameter(key)
    }

    override fun getParameterKeys(): Set<String> {
        parseSettings()
        return super.getParameterKeys()
    }

    override fun toString(): String {
        return getIdentifier()
    }
}
