package com.velvovik.internal.services

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

/**
 * Formats prices for logs: at least two and at most five decimals, '.' as separator, so 1.5 gives
 * "1.50" and 0.000123 gives "0.00012". Safe to call from any thread.
 */
class PriceFormatter {

    private val format = DecimalFormat("0.00###", DecimalFormatSymbols(Locale.US))

    fun format(value: Double): String {
        synchronized(format) {
            return format.format(value)
        }
    }
}
