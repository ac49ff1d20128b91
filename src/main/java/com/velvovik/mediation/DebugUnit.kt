package com.velvovik.mediation

/**
 * Anything that writes to the SDK log under its own tag, for example "Interstitial > YandexAdsAdapter".
 */
interface DebugUnit {
    val logTag: String
}
