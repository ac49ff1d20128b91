package com.velvovik.sdk.nativead

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.cleversolutions.ads.AdSize
import com.velvovik.internal.content.nativead.NativeViewBinder

/**
 * The view of a native ad. Either give it your own layout (children in XML, or views added in
 * code) and set the asset views, or call [setAdTemplateSize] to use the SDK's template. Then show
 * an ad with [setNativeAd].
 *
 * All content lives in one inner container, which the networks may wrap in their own views;
 * children added to this view go into that container.
 */
class CASNativeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), NativeAdAssetViews {

    private var container: ViewGroup? = null
    private var capturingContainer = false
    private val binder: NativeViewBinder
    private var templateSize: AdSize? = null

    override var headlineView: TextView? = null
    override var bodyView: TextView? = null
    override var callToActionView: TextView? = null
    override var advertiserView: TextView? = null
    override var storeView: TextView? = null
    override var priceView: TextView? = null
    override var adLabelView: TextView? = null
    override var reviewCountView: TextView? = null
    override var iconView: ImageView? = null
    override var starRatingView: View? = null
    override var mediaView: CASMediaView? = null
    override var adChoicesView: CASChoicesView? = null

    override val clickableViews: MutableList<View>
        get() = listOfNotNull<View>(
            headlineView, bodyView, callToActionView, advertiserView, storeView, priceView,
            adLabelView, reviewCountView, iconView, starRatingView
        ).toMutableList()

    init {
        binder = NativeViewBinder(this)
        capturingContainer = true
        try {
            binder.attachContainer(this)
        } finally {
            capturingContainer = false
        }
    }

    /**
     * Lays out the next ads in the SDK's template of this size: below 50 dp of height a small
     * line, below 200 dp a banner, else a medium rectangle.
     */
    fun setAdTemplateSize(size: AdSize) {
        templateSize = size
    }

    /** Shows the ad, or clears the views for null. The previous ad is destroyed. */
    fun setNativeAd(ad: NativeAdContent?) {
        val size = templateSize
        if (size != null && ad != null) {
            restoreContainer()
            container?.removeAllViews()
            clearAssetViews()
            binder.layoutAdView(this, ad, size)
        } else {
            binder.bindContent(this, ad)
        }
    }

    private fun clearAssetViews() {
        headlineView = null
        bodyView = null
        callToActionView = null
        advertiserView = null
        storeView = null
        priceView = null
        adLabelView = null
        reviewCountView = null
        iconView = null
        starRatingView = null
        mediaView = null
        adChoicesView = null
    }

    /** Puts the container back as the only child after a network wrapped or removed it. */
    private fun restoreContainer() {
        val host = container ?: return
        if (host.parent === this) return
        removeAllViews()
        (host.parent as? ViewGroup)?.removeView(host)
        super.addView(host, -1, generateDefaultLayoutParams())
    }

    override fun addView(child: View?, index: Int, params: ViewGroup.LayoutParams?) {
        if (capturingContainer) {
            container = child as? ViewGroup
            super.addView(child, index, params)
            return
        }
        val host = container
        // Content goes into the container while it is this view's child; the container itself
        // and the networks' wrappers around it are added directly.
        if (host != null && child !== host && host.parent === this) {
            host.addView(child, index, params)
        } else {
            super.addView(child, index, params)
        }
    }

    /**
     * Sizes from the template keep the parent's LayoutParams class: a plain
     * ViewGroup.LayoutParams only passes its width and height on.
     */
    override fun setLayoutParams(params: ViewGroup.LayoutParams?) {
        val current = layoutParams
        if (params != null && current != null && params.javaClass == ViewGroup.LayoutParams::class.java
            && current.javaClass != ViewGroup.LayoutParams::class.java
        ) {
            current.width = params.width
            current.height = params.height
            super.setLayoutParams(current)
            return
        }
        super.setLayoutParams(params)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        binder.onViewAttached(this)
    }
}
