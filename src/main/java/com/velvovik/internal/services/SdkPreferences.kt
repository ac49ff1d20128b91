package com.velvovik.internal.services

import android.content.Context
import android.content.SharedPreferences

/**
 * The SDK's own preferences file and the small records kept in it: usage bits of the ad formats
 * and banner sizes the app loads, and timestamps that expire.
 */
internal object SdkPreferences {

    const val FILE_NAME = "com.cleversolutions.ads.file"

    /** Bits of AdFormat.bit for every format the app has loaded at least once. */
    const val KEY_FORMATS_USED = "adsformatsused"

    /** Banner size bits (1 banner, 2 leaderboard, 4 MREC; 8 adaptive, 32 inline, 48 inline id 3). */
    const val KEY_BANNERS_USED = "adsbannersused"

    fun getPreferences(context: Context): SharedPreferences {
        return (context.applicationContext ?: context)
            .getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
    }

    /**
     * True when the time saved under [key] (System.currentTimeMillis() as a Long) is missing, lies
     * in the future, or is older than [limit] minutes.
     */
    fun isExpired(prefs: SharedPreferences, key: String, limit: Long): Boolean {
        val saved = try {
            prefs.getLong(key, 0L)
        } catch (e: ClassCastException) {
            0L
        }
        if (saved <= 0L) return true
        val now = System.currentTimeMillis()
        return saved > now || now - saved > limit * 60_000L
    }

    fun markBannerUsed(prefs: SharedPreferences, bits: Int) {
        addBits(prefs, KEY_BANNERS_USED, bits)
    }

    fun markFormatUsed(prefs: SharedPreferences, formatBit: Int) {
        addBits(prefs, KEY_FORMATS_USED, formatBit)
    }

    private fun addBits(prefs: SharedPreferences, key: String, bits: Int) {
        if (bits == 0) return
        val old = prefs.getInt(key, 0)
        if (old or bits != old) {
            prefs.edit().putInt(key, old or bits).apply()
        }
    }
}
