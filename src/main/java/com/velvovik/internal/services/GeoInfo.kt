package com.velvovik.internal.services

import android.content.Context

/**
 * The user's country, as MainAdAdapter.applyRemoteConfig resolves it (targeting location, server,
 * SIM, locale).
 */
class GeoInfo {

    /** ISO 3166-1 alpha-2 code, e.g. "US". */
    @Volatile
    var countryCode: String? = null

    /** Where [countryCode] came from: 0 unknown, 1 the device (targeting location or SIM), 2 the server. */
    @Volatile
    var countrySource = 0

    /** ISO 3166-1 alpha-3 code, e.g. "USA". */
    @Volatile
    var countryIso3: String? = null

    /** Called before the country is resolved; the country needs nothing prepared here. */
    fun prepare(context: Context) = Unit
}
