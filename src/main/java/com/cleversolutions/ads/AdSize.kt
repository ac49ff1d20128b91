package com.cleversolutions.ads

import android.content.Context
import android.graphics.Point
import kotlin.math.max
import kotlin.math.min

/**
 * Size of a banner ad in dp. Fixed sizes are the constants, an adaptive size fills the screen
 * width, an inline size is any width and height given by the app.
 */
class AdSize private constructor(
    val width: Int,
    val height: Int,
    private val mode: Int
) {

    /** True for a size that follows the screen width (see [getAdaptiveBannerInScreen]). */
    val isAdaptive: Boolean
        get() = mode == MODE_ADAPTIVE

    /** True for an inline size with a free height. */
    val isInline: Boolean
        get() = mode == MODE_INLINE

    /**
     * The largest standard size (MEDIUM_RECTANGLE, LEADERBOARD or BANNER) that fits in this one,
     * or this size itself when none fits.
     */
    fun findClosestSize(): AdSize {
        return when {
            fits(MEDIUM_RECTANGLE) -> MEDIUM_RECTANGLE
            fits(LEADERBOARD) -> LEADERBOARD
            fits(BANNER) -> BANNER
            else -> this
        }
    }

    private fun fits(size: AdSize): Boolean {
        return width >= size.width && height >= size.height
    }

    /** The size in pixels of the given context's display, rounded to the nearest pixel. */
    fun toPixels(context: Context): Point {
        val density = context.resources.displayMetrics.density
        return Point((width * density + 0.5f).toInt(), (height * density + 0.5f).toInt())
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return other is AdSize && other.width == width && other.height == height && other.mode == mode
    }

    override fun hashCode(): Int {
        return (width * 31 + height) * 31 + mode
    }

    override fun toString(): String {
        return when (mode) {
            MODE_ADAPTIVE -> "(Adaptive ${width}x$height)"
            MODE_INLINE -> "(Inline ${width}x$height)"
            else -> "(${width}x$height)"
        }
    }

    companion object {
        private const val MODE_FIXED = 0
        private const val MODE_ADAPTIVE = 1
        private const val MODE_INLINE = 2

        /** Standard banner, 320x50. */
        @JvmField
        val BANNER = AdSize(320, 50, MODE_FIXED)

        /** Leaderboard for tablets, 728x90. */
        @JvmField
        val LEADERBOARD = AdSize(728, 90, MODE_FIXED)

        /** Medium rectangle, 300x250. */
        @JvmField
        val MEDIUM_RECTANGLE = AdSize(300, 250, MODE_FIXED)

        /** LEADERBOARD on tablets wide enough for it, BANNER otherwise. */
        @JvmStatic
        fun getSmartBanner(context: Context): AdSize {
            val config = context.resources.configuration
            val metrics = context.resources.displayMetrics
            val widthDp = (metrics.widthPixels / metrics.density).toInt()
            return if (config.smallestScreenWidthDp >= 600 && widthDp >= LEADERBOARD.width)
                LEADERBOARD
            else BANNER
        }

        /**
         * An adaptive size as wide as the screen in its current orientation. The height is 50 dp
         * below 468 dp of width, 60 dp below 728 dp and 90 dp above, but at most 15% of the
         * screen height and never under 50 dp.
         */
        @JvmStatic
        fun getAdaptiveBannerInScreen(context: Context): AdSize {
            val metrics = context.resources.displayMetrics
            val widthDp = (metrics.widthPixels / metrics.density).toInt()
            val heightDp = (metrics.heightPixels / metrics.density).toInt()
            val preferred = when {
                widthDp < 468 -> 50
                widthDp < 728 -> 60
                else -> 90
            }
            val height = max(50, min(preferred, heightDp * 15 / 100))
            return AdSize(max(widthDp, 0), height, MODE_ADAPTIVE)
        }
    }
}
