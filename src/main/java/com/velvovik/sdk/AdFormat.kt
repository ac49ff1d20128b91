package com.velvovik.sdk

/**
 * Format of an ad request.
 *
 * @property value index of the format in per-format arrays (7 slots).
 * @property label name of the format in logs.
 * @property field key prefix of the format's settings, e.g. "inter" in "inter_id".
 * @property bit the format's bit in ad type masks: 1 ad views, 2 interstitial, 4 rewarded,
 * 8 native, 64 app open.
 */
enum class AdFormat(
    val value: Int,
    val label: String,
    val field: String,
    val bit: Int
) {
    BANNER(0, "Banner", "banner", 1),
    INTERSTITIAL(1, "Interstitial", "inter", 2),
    REWARDED(2, "Rewarded", "reward", 4),
    APP_OPEN(3, "AppOpen", "appopen", 64),
    NATIVE(4, "Native", "native", 8),
    MREC(5, "MREC", "banner", 1),
    INLINE_BANNER(6, "InlineBanner", "banner", 1);

    /** True for the formats shown in a banner view: BANNER, MREC and INLINE_BANNER. */
    val isAdView: Boolean
        get() = this === BANNER || this === MREC || this === INLINE_BANNER
}
