package com.velvovik.sdk.nativead

/**
 * A view that shows a star rating of a native ad.
 */
interface NativeAdStarRating {
    /** Rating from 0 to 5. */
    fun setRating(rating: Double)
}
