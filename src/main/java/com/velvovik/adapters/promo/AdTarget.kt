/*
 * Serializable promo target: alias and suffix identify it, and it carries per-format ids, display
 * text, lifetime, priority and a bit field in failCount that AdFlags reads.
 */
package com.velvovik.adapters.promo

import android.text.Html
import java.io.Serializable

internal open class AdTarget(
    val alias: String,
    val suffix: String,
) : Serializable {

    /**
     * Format codes 1, 2, 4 and 8 select the banner, interstitial, rewarded and native ids; other
     * codes give null.
     */
    fun getIdForFormat(format: Int): String? = when (format) {
        1 -> bannerId
        2 -> interstitialId
        4 -> rewardedId
        8 -> nativeId
        else -> null
    }

    var appId: String? = null

    var bannerId: String? = null

    var interstitialId: String? = null

    var rewardedId: String? = null

    var nativeId: String? = null

    var network: String? = null

    var placement: String? = null

    var title: String? = null

    // Stored as HTML, returned as plain text
    var description: String? = null
        get() {
            val value = field
            // Null or empty gives an empty string, never null.
            if (value.isNullOrEmpty()) return ""
            return Html.fromHtml(value, Html.FROM_HTML_MODE_LEGACY).toString()
        }

    var lifetimeMinutes = 24 * 60 // 1day

    var priority: Short = 1

    var keywords: Array<String>? = null

    var failCount: Int = 0

    companion object {
        val anyTarget = AdTarget("any", "")
    }
}
