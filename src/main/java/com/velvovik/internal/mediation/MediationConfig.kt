/*
 * Turns a remote JSON settings object into one mediation configuration. The constructor reads
 * every value once, and any key that is missing or has the wrong type falls back to a default. The
 * per-slot arrays are filled by position: indices 0 to 4 come from the five key prefixes, and
 * indices 5 and 6 reuse slot 0's floors. Only the var fields can change after construction, and
 * copyFrom moves just those runtime values from another instance.
 */
package com.velvovik.internal.mediation

import org.json.JSONArray
import org.json.JSONObject

/**
 * Both constructors go through the JSON constructor, so a config built from an empty object still
 * has all of its defaults set.
 */
internal class MediationConfig {

    val revenueCommission: Int
    var privacyPref: Int = 0

    val admobAppOpenAdId: String?
    var admobAppId: String?

    val applovinAppId: String?
    val tenjinApiKey: String?

    var consentPlatform: Int = -1
    val allowEndless: Int

    val providers: Array<MediationNetworkInfo>

    /**
     * Indices 0 to 4 hold parsed floors. Indices 5 and 6 point to the same array object as index
     * 0, so a change to one is seen through all three.
     */
    val ecpmFloors = arrayOfNulls<FloatArray>(7)
    /**
     * Only indices 0 to 4 are read from JSON, with a default of 2. Indices 5 and 6 stay 0.
     */
    val loadOptions = IntArray(7)

    /**
     * Each entry is stored at the index given by its own "id". An entry without an id gets 33,
     * which is not below 31, so it is dropped.
     */
    val networkSettings = arrayOfNulls<JSONObject>(31)

    var bannerRefresh: Int
    var interDelay: Int

    var appName: String?
    var storeUrl: String?
    var category: String?

    var userIp: String?
    var location: String?
    var userCountry: String?
    var privacy: String?

    var collectAnalytics: Int
    var trialAdFreeSec: Int

    /** Remote value "OpenTestSuit" of the settings, as ManagerBuilder.withMediationExtras gives it too. */
    var openTestSuit: String?

    val blockedIabCategories: Array<String>?
    val blockedAdDomains: Array<String>?
    val blockedAdApps: Array<String>?

    var isReady = false

    constructor(json: JSONObject) {
        // The index follows the character position in the prefix string, so the five prefixes fill
        // slots 0 to 4 in order.
        var index = 0
        val floorsLabels = "biron"
        for (label in floorsLabels) {
            val jsonFloors = json.opt(label + "Ecpm")
            // A value that is not an array, or that holds an entry getDouble rejects, gives null.
            // An array with no value above zero also gives null: [0, 0] becomes null, while [0,
            // 1.5] is kept.
            val floors = (jsonFloors as? JSONArray)?.let { array ->
                try {
                    FloatArray(array.length()) { array.getDouble(it).toFloat() }
                } catch (e: Throwable) {
                    null
                }
            }?.takeIf { array ->
                array.any{ it > 0.0f }
            }
            ecpmFloors[index] = floors
            loadOptions[index] = json.optInt(label + "LoadOptions", 2)
            index++
        }
        // This copy has to run after the loop, because slot 0 is filled inside it.
        ecpmFloors[5] = ecpmFloors[0]
        ecpmFloors[6] = ecpmFloors[5]

        // A missing or non-array providers value gives an empty array, never null.
        val jsonNets = json.opt("providers")
        providers = (jsonNets as? JSONArray)?.let { array ->
            Array(array.length()) { array.getJSONObject(it) }
                .map { MediationNetworkInfo(it) }
                .toTypedArray()
        } ?: emptyArray()

        val jsonArray = json.opt("config")
        if (jsonArray is JSONArray) {
            for (i in 0..<jsonArray.length()) {
                val conf = jsonArray.optJSONObject(i) ?: continue
                val id = conf.optInt("id", 33)
                if (id < networkSettings.size) {
                    networkSettings[id] = conf
                }
            }
        }

        consentPlatform = json.optInt("consentPlatform", -1)
        privacyPref = json.optInt("privacyPref", 0)

        admobAppId = json.opt("admob_app_id")?.toString()
        admobAppOpenAdId = json.opt("admob_app_open_ad")?.toString()
        applovinAppId = json.opt("applovin_app_id")?.toString()
        tenjinApiKey = json.opt("tenjin_api_key")?.toString()

        // For these integers, -1 stands for "not sent".
        allowEndless = json.optInt("allow_endless", -1)
        bannerRefresh = json.optInt("banner_refresh", -1)
        interDelay = json.optInt("inter_delay", -1)
        revenueCommission = json.optInt("revenueCommission", -1)

        appName = json.opt("appName")?.toString()
        storeUrl = json.opt("storeUrl")?.toString()
        category = json.opt("category")?.toString()
        json.opt("waterfallName")?.toString()

        userIp = json.opt("userIP")?.toString()
        location = json.opt("Location")?.toString()
        userCountry = json.opt("userCountry")?.toString()
        privacy = json.opt("privacy")?.toString()

        collectAnalytics = json.optInt("collectAnalytics", 4)
        trialAdFreeSec = json.optInt("trialAdFreeSec", -1)
        openTestSuit = json.opt("OpenTestSuit")?.toString()

        // Unlike providers, the three block lists stay null when the key is absent or is not an
        // array.
        val blockArray = json.opt("blockedIABCategory") as? JSONArray
        blockedIabCategories = blockArray?.let {
            Array(it.length()) { index -> it.getString(index) }
        }
        val domainsArray = json.opt("blockedAdDomain") as? JSONArray
        blockedAdDomains = domainsArray?.let {
            Array(it.length()) { index -> it.getString(index) }
        }
        val appsArray = json.opt("blockedAdApps") as? JSONArray
        blockedAdApps = appsArray?.let {
            Array(it.length()) { index -> it.getString(index) }
        }
    }

    /**
     * With an empty object, floors are all null, loadOptions is 2 for slots 0 to 4,
     * collectAnalytics is 4 and providers is empty.
     */
    constructor() : this(JSONObject())

    /**
     * Copies only the mutable runtime fields. Providers, floors, networkSettings, app ids and
     * collectAnalytics keep this instance's values.
     */
    fun copyFrom(config: MediationConfig) {
        // isReady is never set by the constructors, so this copy is the only place in this class
        // where it changes.
        isReady = config.isReady

        privacy = config.privacy

        interDelay = config.interDelay
        bannerRefresh = config.bannerRefresh

        appName = config.appName
        category = config.category
        storeUrl = config.storeUrl

        location = config.location
        privacyPref = config.privacyPref
        userCountry = config.userCountry
        userIp = config.userIp

        trialAdFreeSec = config.trialAdFreeSec
        consentPlatform = config.consentPlatform
        openTestSuit = config.openTestSuit
    }
}
