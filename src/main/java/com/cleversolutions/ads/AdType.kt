package com.cleversolutions.ads

/**
 * Ad type of the manager API. [toFlag] gives its bit in the manager's enabled types mask.
 */
enum class AdType(private val flag: Int) {
    Banner(1),
    Interstitial(2),
    Rewarded(4),
    Native(8),
    AppOpen(64),
    None(0);

    fun toFlag(): Int = flag
}
