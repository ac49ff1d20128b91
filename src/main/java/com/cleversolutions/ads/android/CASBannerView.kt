package com.cleversolutions.ads.android

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.AdViewListener
import com.cleversolutions.ads.MediationManager
import com.velvovik.internal.content.banner.BannerRenderer

/**
 * A view that shows banner ads. Made in code as `CASBannerView(context, manager)` or from XML,
 * where the `bannerSize` attribute picks the size. With auto load on, it loads once attached and
 * refreshes while it is visible.
 */
class CASBannerView : ViewGroup {

    private lateinit var renderer: BannerRenderer
    private var managerRef: MediationManager? = null

    constructor(context: Context, manager: MediationManager?) : super(context) {
        managerRef = manager
        renderer = BannerRenderer(context, this, manager?.managerID ?: "", null, 0)
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
            super(context, attrs, defStyleAttr) {
        renderer = BannerRenderer(context, this, "", attrs, defStyleAttr)
    }

    /** Size of the next ads; a size change applies from the next load. */
    var size: AdSize
        get() = renderer.adSize
        set(value) = renderer.setAdSize(value)

    var adListener: AdViewListener?
        get() = renderer.listener
        set(value) {
            renderer.listener = value
        }

    /** The manager whose CAS ID loads the ads; without one, `CAS.manager` is used. */
    var manager: MediationManager?
        get() = managerRef ?: CAS.manager
        set(value) {
            managerRef = value
            if (value != null) {
                renderer.request.setCasId(value.managerID)
                if (parent != null) renderer.reloadIfNeeded()
            }
        }

    /** Loads a new ad now; it replaces the shown one once loaded. */
    fun loadNextAd() {
        renderer.requestLoad()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (!::renderer.isInitialized) return
        renderer.reloadIfNeeded()
        updateRefresh()
    }

    override fun onDetachedFromWindow() {
        if (::renderer.isInitialized) renderer.refreshJob.cancelJob()
        super.onDetachedFromWindow()
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        updateRefresh()
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        updateRefresh()
    }

    /** Refresh counts only while the view is attached, visible, and in a shown parent. */
    internal fun updateRefresh() {
        if (!::renderer.isInitialized) return
        val parent = parent
        val shown = parent != null && visibility == VISIBLE && windowVisibility == VISIBLE &&
                (parent !is ViewGroup || parent.isShown)
        if (shown) renderer.refreshJob.scheduleRefresh(renderer)
        else renderer.refreshJob.cancelJob()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var width = 0
        var height = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == GONE) continue
            measureChild(child, widthMeasureSpec, heightMeasureSpec)
            width = maxOf(width, child.measuredWidth)
            height = maxOf(height, child.measuredHeight)
        }
        width = maxOf(width + paddingLeft + paddingRight, suggestedMinimumWidth)
        height = maxOf(height + paddingTop + paddingBottom, suggestedMinimumHeight)
        setMeasuredDimension(
            resolveSize(width, widthMeasureSpec),
            resolveSize(height, heightMeasureSpec)
        )
    }

    /** Each child is centred in the view. */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val innerWidth = r - l - paddingLeft - paddingRight
        val innerHeight = b - t - paddingTop - paddingBottom
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == GONE) continue
            val w = child.measuredWidth
            val h = child.measuredHeight
            val left = paddingLeft + (innerWidth - w) / 2
            val top = paddingTop + (innerHeight - h) / 2
            child.layout(left, top, left + w, top + h)
        }
    }
}
