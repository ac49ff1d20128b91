package com.velvovik.sdk

/**
 * Called on the main thread once for each ad impression.
 */
fun interface OnAdImpressionListener {
    fun onAdImpression(ad: AdContent)
}
