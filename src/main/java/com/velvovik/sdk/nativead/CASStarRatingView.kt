/*
 * Draws five stars side by side, filled up to a rating, with a fraction filling part of a star.
 * setRating clamps the value and redraws only on a change. onMeasure asks for 12 dp per star plus
 * padding. onDraw draws each star in gray, then clips to the filled share and draws it again in
 * amber, rebuilding the one shared path for each star.
 */
package com.velvovik.sdk.nativead

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin

/**
 * Five stars, filled up to the rating of the native ad.
 */
class CASStarRatingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr), NativeAdStarRating {

    private var rating = 0.0
    private val starPath = Path()
    private val emptyPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.LTGRAY }
    private val fullPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.rgb(255, 193, 7) }

    override fun setRating(rating: Double) {
        // Out-of-range input is clamped, so 7.2 shows five full stars and −1 shows none.
        val value = rating.coerceIn(0.0, STARS.toDouble())
        if (value != this.rating) {
            this.rating = value
            contentDescription = "Rating $value of $STARS"
            invalidate()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Rounds dp to px: at density 2.75, 12 × 2.75 + 0.5 = 33.5 truncates to 33 px per star, so
        // the wanted width is 165 px plus horizontal padding.
        val star = (DEFAULT_STAR_DP * resources.displayMetrics.density + 0.5f).toInt()
        val width = star * STARS + paddingLeft + paddingRight
        val height = star + paddingTop + paddingBottom
        setMeasuredDimension(
            resolveSize(width, widthMeasureSpec),
            resolveSize(height, heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val innerWidth = (width - paddingLeft - paddingRight).toFloat()
        val innerHeight = (height - paddingTop - paddingBottom).toFloat()
        // Stars stay square and left-aligned: in a 200×30 view without padding the size is min(40,
        // 30) = 30, so the stars span 150 px.
        val size = min(innerWidth / STARS, innerHeight)
        if (size <= 0f) return
        for (i in 0 until STARS) {
            val left = paddingLeft + i * size
            buildStar(left, paddingTop.toFloat(), size)
            canvas.drawPath(starPath, emptyPaint)
            // The star i is full for rating >= i + 1, partly full for a fraction.
            val fill = (rating - i).coerceIn(0.0, 1.0).toFloat()
            if (fill > 0f) {
                // Saving before the clip lets restore drop it, so the next star's gray outline is
                // not clipped.
                canvas.save()
                canvas.clipRect(left, paddingTop.toFloat(), left + size * fill, paddingTop + size)
                canvas.drawPath(starPath, fullPaint)
                canvas.restore()
            }
        }
    }

    private fun buildStar(left: Float, top: Float, size: Float) {
        starPath.reset()
        val cx = left + size / 2f
        val cy = top + size / 2f
        val outer = size / 2f
        val inner = outer * 0.4f
        // Ten points 36° apart start at the top (−90°) and alternate between the outer radius,
        // half the size, and an inner radius of 0.4 of that, giving a five-pointed star centred in
        // the size×size square.
        for (point in 0 until 10) {
            val radius = if (point % 2 == 0) outer else inner
            val angle = Math.PI / 5 * point - Math.PI / 2
            val x = cx + (radius * cos(angle)).toFloat()
            val y = cy + (radius * sin(angle)).toFloat()
            if (point == 0) starPath.moveTo(x, y) else starPath.lineTo(x, y)
        }
        starPath.close()
    }

    private companion object {
        const val STARS = 5
        const val DEFAULT_STAR_DP = 12f
    }
}
