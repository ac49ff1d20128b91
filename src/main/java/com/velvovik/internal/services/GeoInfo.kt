package com.velvovik.internal.services

import android.content.Context
import android.content.SharedPreferences

/**
 * The user's country, as MainAdAdapter.applyRemoteConfig resolves it (targeting location, server,
 * SIM, locale). The last known country is kept in the SDK preferences, so it is known before the
 * next configuration arrives.
 */
class GeoInfo {

    @Volatile
    private var prefs: SharedPreferences? = null

    /** ISO 3166-1 alpha-2 code, e.g. "US". */
    @Volatile
    var countryCode: String? = null
        set(value) {
            field = value
            save(KEY_COUNTRY, value)
        }

    /** Where [countryCode] came from: 0 unknown, 1 the device (targeting location or SIM), 2 the server. */
    @Volatile
    var countrySource = 0
        set(value) {
            field = value
            prefs?.edit()?.putInt(KEY_SOURCE, value)?.apply()
        }

    /** ISO 3166-1 alpha-3 code, e.g. "USA". */
    @Volatile
    var countryIso3: String? = null
        set(value) {
            field = value
            save(KEY_COUNTRY_ISO3, value)
        }

    /** Opens the SDK preferences once and restores the country saved by an earlier session. */
    fun prepare(context: Context) {
        if (prefs != null) return
        val preferences = AdPreferences2.getPreferences(context)
        if (countryCode == null) {
            preferences.getString(KEY_COUNTRY, null)?.let {
                countryCode = it
                countrySource = preferences.getInt(KEY_SOURCE, 0)
            }
        }
        if (countryIso3 == null) {
            countryIso3 = preferences.getString(KEY_COUNTRY_ISO3, null)
        }
        prefs = preferences
    }

    private fun save(key: String, value: String?) {
        val preferences = prefs ?: return
        val editor = preferences.edit()
        if (value == null) editor.remove(key) else editor.putString(key, value)
        editor.apply()
    }

    private companion object {
        const val KEY_COUNTRY = "adsgeocountry"
        const val KEY_COUNTRY_ISO3 = "adsgeocountryiso3"
        const val KEY_SOURCE = "adsgeosource"
    }
}
