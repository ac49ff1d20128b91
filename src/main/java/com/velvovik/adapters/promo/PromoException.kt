/*
 * Exception whose message is the given text prefixed with CAS.AI-P.
 */
package com.velvovik.adapters.promo

internal class PromoException(message: String)
    : Exception("CAS.AI-P$message")
