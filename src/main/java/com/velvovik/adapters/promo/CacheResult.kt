/*
 * Pairs the chosen cached app, possibly null, with a status code and message.
 */
package com.velvovik.adapters.promo

internal class CacheResult(
    val app: PromoCache2?,
    val code: Int,
    val message: String
)
