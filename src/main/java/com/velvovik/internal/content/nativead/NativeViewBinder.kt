/*
 * Binds native ad content into a CASNativeView and builds the view's built-in layouts.
 * layoutAdView picks and inflates a layout by ad height, sizes it, trims rating, review and media
 * views, and scales text; then it binds right away if the view already has a parent, or stores a
 * weak reference that onViewAttached binds later. bindContent destroys the previously held ad,
 * positions the AdChoices view for mediation ads, and calls fillViews, turning expiry and render
 * errors into ad callbacks or log lines. fillViews copies text, rating and icon, reparents the
 * shared container and, for mediation ads, inserts AdChoices and media content and registers
 * interaction.
 */
package com.velvovik.internal.content.nativead

import android.graphics.Color
import android.net.Uri
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import com.velvovik.internal.ErrorLogger
import com.velvovik.internal.ActivityInfoProvider
import com.velvovik.internal.detachFromParent
import com.velvovik.internal.content.AdRenderException
import com.velvovik.mediation.DebugUnit
import com.velvovik.mediation.MediationNativeAdContent
import com.velvovik.mediation.core.MediationAd
import com.velvovik.sdk.android.R
import com.velvovik.sdk.base.CASHandler
import com.velvovik.sdk.nativead.CASChoicesView
import com.velvovik.sdk.nativead.CASNativeView
import com.velvovik.sdk.nativead.CASStarRatingView
import com.velvovik.sdk.nativead.NativeAdContent
import com.velvovik.sdk.nativead.NativeAdStarRating
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.AdSize
import java.lang.ref.WeakReference

internal class NativeViewBinder(view: CASNativeView) : DebugUnit {
    override val logTag: String
        get() = "Native Ad View"

    /**
     * Shared holder for a created AdChoices view; fillViews keeps it as a child of the ad view and
     * passes it to registerViewForInteraction.
     */
    private val container = FrameLayout(view.context)
    /**
     * Pending content for a view that had no parent when laid out; weak, so it does not keep the
     * ad alive until attach.
     */
    private var contentRef: WeakReference<NativeAdContent>? = null
    /**
     * Strong reference to the bound ad, kept so the next bindContent can destroy it.
     */
    private var content: NativeAdContent? = null

    fun onViewAttached(view: CASNativeView) {
        val content = contentRef?.get()
        if (content != null) {
            bindContent(view, content)
        }
        // Sets the view selected through CASHandler.main with the value 2000, whatever the
        // content.
        CASHandler.main(2000) { view.isSelected = true }
        if (!view.isHardwareAccelerated) {
            Log.println(
                Log.WARN,
                "CAS.AI",
                "Native Ad View: Attached to non-hardware accelerated window: " +
                        "some native ad views require hardware accelerated Activities to render properly."
            )
        }
    }

    fun attachContainer(view: CASNativeView) {
        view.addView(container)
    }

    /**
     * Clearing contentRef first drops any pending deferred bind, so onViewAttached will not rebind
     * older content over this one.
     */
    fun bindContent(view: CASNativeView, content: NativeAdContent?) {
        contentRef = null
        try {
            // A failure destroying the old ad is only logged and does not stop binding the new
            // one.
            this@NativeViewBinder.content?.destroy()
        } catch (t: Throwable) {
            ErrorLogger.log(
                t,
                StringBuilder("\n"),
                StringBuilder("Native Ad View: Previously ad destroy"),
                Log.ERROR,
                "CAS.AI"
            )
        }
        this@NativeViewBinder.content = content
        val isMediation = content is MediationNativeAdContent
        if (isMediation) {
            // When the layout has no AdChoices view, one is created and added to the container
            // rather than to the ad view.
            var choiceView = view.adChoicesView
            if (choiceView == null) {
                choiceView = CASChoicesView(view.context)
                view.adChoicesView = choiceView
                container.addView(choiceView)
            }
            // The placement comes from the loader's request, cast to NativeRequestData; with no
            // loader it is null and falls to top-right.
            val preferred = (content as MediationNativeAdContent?)
                ?.casLoader
                ?.let {
                    (it.request as NativeRequestData).adChoicesPlacement
                }

            // Placement: 0 top-left, 2 bottom-right, 3 bottom-left, any other top-right
            choiceView.gravity = when (preferred) {
                0 -> Gravity.TOP or Gravity.LEFT
                3 -> Gravity.BOTTOM or Gravity.LEFT
                2 -> Gravity.BOTTOM or Gravity.RIGHT
                else -> Gravity.TOP or Gravity.RIGHT
            }
        }
        try {
            // Expired content first blanks every view by filling with null, then throws so the
            // IllegalStateException branch reports expiry; any IllegalStateException raised while
            // filling is handled the same way.
            if (content != null && content.isExpired) {
                fillViews(view, null, container)
                throw IllegalStateException()
            } else {
                fillViews(view, content, container)
            }
        } catch (e: UnsupportedOperationException) {
            // Mediation ads report failures through their own callbacks; other content only writes
            // a log line.
            if (isMediation) {
                (content as MediationNativeAdContent?)
                    ?.onAdFailedToShow(AdError(1, "The ad may have already been destroyed"))
            } else {
                Log.println(Log.ERROR, "CAS.AI", "Native Ad View: The ad may have already been destroyed")
            }
        } catch (e: IllegalStateException) {
            if (isMediation) {
                (content as MediationNativeAdContent?)
                    ?.expiresCallback
                    ?.onAdExpired(content as MediationAd)
            } else {
                Log.println(Log.ERROR, "CAS.AI", "Native Ad View: Is expired")
            }
        } catch (e: Throwable) {
            if (isMediation) {
                (content as MediationNativeAdContent?)?.onAdFailedToShow(AdRenderException("The Native ad render failed", e))
            } else {
                ErrorLogger.log(
                    e,
                    StringBuilder("\n"),
                    StringBuilder("Native Ad View: Render failed"),
                    Log.ERROR,
                    "CAS.AI"
                )
            }
        }
    }

    /**
     * Example: a 320x60 size at density 2 is SMALL and uses the banner layout, sized 640x120 px
     * because adding 0.5 rounds to the nearest pixel.
     */
    fun layoutAdView(view: CASNativeView, ad: NativeAdContent, adSize: AdSize) {
        val layoutSize = when {
            // Thresholds are in the same units as adSize, applied before the density conversion.
            adSize.height < 50 -> LayoutSize.TINY
            adSize.height < 90 -> LayoutSize.SMALL
            adSize.height < 200 -> LayoutSize.BANNER
            else -> LayoutSize.MEDIUM
        }
        val density = view.context.resources.displayMetrics.density
        val widthPx = (adSize.width * density + 0.5f).toInt()
        val heightPx = (adSize.height * density + 0.5f).toInt()
        val layoutParams = ViewGroup.LayoutParams(widthPx, heightPx)
        view.layoutParams = layoutParams
        val layoutRes = when (layoutSize) {
            LayoutSize.TINY -> R.layout.cas_native_ad_small_view
            LayoutSize.MEDIUM -> R.layout.cas_native_ad_mrec_view
            else -> R.layout.cas_native_ad_banner_view
        }
        LayoutInflater.from(view.context).inflate(layoutRes, view, true)

        view.setBackgroundColor(Color.WHITE)

        view.adChoicesView = view.findViewById(R.id.cas_native_ad_choices)
        view.headlineView = view.findViewById(R.id.cas_native_headline)
        view.bodyView = view.findViewById(R.id.cas_native_body)
        view.callToActionView = view.findViewById(R.id.cas_native_cta)
        // Clearing the tint keeps the layout's call-to-action background from being recolored.
        view.callToActionView?.backgroundTintList = null
        view.priceView = view.findViewById(R.id.cas_native_price)
        view.adLabelView = view.findViewById(R.id.cas_native_ad_badge)
        view.advertiserView = view.findViewById(R.id.cas_native_advertiser)
        view.storeView = view.findViewById(R.id.cas_native_store)
        view.iconView = view.findViewById(R.id.cas_native_icon)
        // Media is dropped for TINY, and for SMALL or BANNER mediation ads whose height is at most
        // mediaContentHeightRequired; MEDIUM always keeps it. Example: a 100-high BANNER with 120
        // required gets no media view.
        view.mediaView =
            if (layoutSize != LayoutSize.MEDIUM && (layoutSize == LayoutSize.TINY ||
                        (ad is MediationNativeAdContent && adSize.height <= ad.mediaContentHeightRequired))
            ) {
                null
            } else {
                view.findViewById(R.id.cas_native_media_content)
            }

        // The rating view is kept only for a non-null rating when the layout is MEDIUM, has no
        // media view, has neither advertiser nor store, or is wider than 450; otherwise it is
        // detached. Example: a 320-wide BANNER with media and an advertiser loses it.
        var ratingView = view.findViewById<CASStarRatingView>(R.id.cas_native_rating)?.let {
            val starRating = ad.starRating
            val showRating = starRating == null
                    || layoutSize == LayoutSize.MEDIUM
                    || view.mediaView == null
                    || (ad.advertiser == null && ad.store == null)
                    || adSize.width > 450

            if (starRating != null && showRating) {
                it
            } else {
                detachFromParent(it)
                null
            }
        }
        view.starRatingView = ratingView

        // Review count follows the rating: shown only next to it, otherwise removed from the
        // layout.
        if (view.starRatingView != null) {
            view.reviewCountView = view.findViewById(R.id.cas_native_reviews)
        } else {
            view.findViewById<View?>(R.id.cas_native_reviews)?.let {
                detachFromParent(it)
            }
        }

        // ----------Edit Icon, Media and block style----------

        if (layoutSize != LayoutSize.MEDIUM) {
            // Outside MEDIUM the icon becomes a square with the ad's full pixel height.
            view.iconView?.let { icon ->
                icon.scaleType = ImageView.ScaleType.CENTER_INSIDE

                val parameters = icon.layoutParams
                parameters.width = layoutParams.height
                parameters.height = layoutParams.height
                icon.layoutParams = parameters
            }

            view.mediaView?.let { media ->
                media.imageScaleType = ImageView.ScaleType.CENTER_CROP

                var parameters = media.layoutParams
                if (parameters != null) {
                    // Media width follows its aspect ratio: 120 px high at ratio 1.5 gives 180 px.
                    parameters.width = (layoutParams.height * ad.mediaContentAspectRatio).toInt()
                    parameters.height = layoutParams.height
                }
                media.layoutParams = parameters
            }
        }

        // Base size is 17 for BANNER and 10 otherwise; a TINY ad without body also loses its
        // divider.
        val textScale = when {
            layoutSize == LayoutSize.BANNER -> {
                view.headlineView?.textSize = 20f
                view.priceView?.textSize = 17f
                view.bodyView?.textSize = 17f
                view.callToActionView?.let {
                    it.textSize = 17f
                    it.maxWidth = (160f * density + 0.5f).toInt()
                }
                17f
            }
            layoutSize == LayoutSize.TINY && ad.body.isNullOrEmpty() -> {
                view.findViewById<View?>(R.id.cas_native_body_divider)?.let {
                    detachFromParent(it)
                }
                10f
            }
            else -> 10f
        }.let {
            // With both advertiser and store shown the size drops by 2, e.g. 17 to 15 or 10 to 8,
            // to fit both labels.
            if (ad.advertiser != null && ad.store != null) it - 2f
            else it
        }

        view.adLabelView?.textSize = textScale
        view.advertiserView?.textSize = textScale
        view.storeView?.textSize = textScale
        view.reviewCountView?.textSize = textScale

        // A view without a parent defers binding to onViewAttached.
        if (view.parent == null) {
            contentRef = WeakReference(ad)
        } else {
            bindContent(view, ad)
        }
    }

    // Ad view layout chosen by the ad height
    private enum class LayoutSize { SMALL, BANNER, MEDIUM, TINY }

    companion object {
        /**
         * Old click listeners are removed so handlers from earlier content do not stay on reused
         * views; null or empty text hides the view.
         */
        private fun setTextOrHide(view: TextView, text: String?) {
            if (view.hasOnClickListeners()) {
                view.setOnClickListener(null)
            }
            view.text = text
            view.visibility = if (text == null || text.isEmpty()) View.GONE else View.VISIBLE
        }

        /**
         * The child is detached first because Android refuses to add a view that already has a
         * parent; with a null child, the group is hidden only when hideIfNull is set.
         */
        private fun setSingleChild(group: ViewGroup, child: View?, hideIfNull: Boolean) {
            group.removeAllViews()
            if (child == null) {
                if (hideIfNull) {
                    group.visibility = View.GONE
                }
                return
            }
            detachFromParent(child)
            group.addView(child)
            group.visibility = View.VISIBLE
        }

        /**
         * A null ad clears every field, which bindContent uses to blank expired content.
         */
        fun fillViews(
            view: CASNativeView,
            ad: NativeAdContent?,
            container: FrameLayout,
        ) {
            view.headlineView?.let { setTextOrHide(it, ad?.headline) }
            view.bodyView?.let { setTextOrHide(it, ad?.body) }
            view.callToActionView?.let { setTextOrHide(it, ad?.callToAction) }
            view.advertiserView?.let { setTextOrHide(it, ad?.advertiser) }
            view.storeView?.let { setTextOrHide(it, ad?.store) }
            view.priceView?.let { setTextOrHide(it, ad?.price) }
            view.adLabelView?.let { setTextOrHide(it, ad?.adLabel) }
            view.reviewCountView?.let { setTextOrHide(it, ad?.reviewCount) }
            view.starRatingView?.let { ratingBar ->
                val value = ad?.starRating
                if (value == null) {
                    ratingBar.visibility = View.GONE
                } else {
                    ratingBar.visibility = View.VISIBLE
                    when (ratingBar) {
                        is NativeAdStarRating -> ratingBar.setRating(value)
                        is RatingBar -> ratingBar.rating = value.toFloat()
                    }
                }
            }
            view.iconView?.let { icon ->
                val image = ad?.icon
                val imageUri = ad?.iconUri
                // A description is set only when none exists, keeping one given by the layout.
                if (icon.contentDescription == null) icon.contentDescription = "Ads icon"
                if (icon.hasOnClickListeners()) icon.setOnClickListener(null)
                try {
                    // A pending image load is cancelled only on the main thread, so an older URI
                    // load cannot replace this ad's icon.
                    if (CASHandler.isMainThread) {
                        ActivityInfoProvider.cancelRequest(icon)
                    }
                } catch (e: Throwable) {
                    ErrorLogger.log(
                        e,
                        StringBuilder("\n"),
                        StringBuilder("Service: Failed to cancel load image"),
                        Log.ERROR,
                        "CAS.AI"
                    )
                }
                // A ready drawable wins over a URI; a URI equal to Uri.EMPTY counts as no icon and
                // hides the view.
                if (image != null) {
                    icon.setImageDrawable(image)
                    icon.visibility = View.VISIBLE
                } else {
                    icon.setImageDrawable(null)
                    if (imageUri != null && imageUri != Uri.EMPTY) {
                        icon.visibility = View.VISIBLE
                        ActivityInfoProvider.loadImage(imageUri, icon)
                    } else {
                        icon.visibility = View.GONE
                    }
                }
            }
            // Listeners on the root and every clickable view are cleared before the mediation ad
            // registers its own.
            view.setOnClickListener(null)
            view.clickableViews.forEach {
                it.setOnClickListener(null)
            }

            // If the container is not a child of the view, all of the view's children are removed
            // before the container is added back.
            if (container.parent != view) {
                view.removeAllViewsInLayout()
                detachFromParent(container)
                view.addView(container)
            }

            if (ad is MediationNativeAdContent) {
                view.adChoicesView?.let {
                    val child = ad.createAdChoicesContentView(view.context)
                    // Missing AdChoices content leaves its holder visible, while missing media
                    // content hides the media holder.
                    setSingleChild(it, child, false)
                }
                view.mediaView?.let {
                    val media = ad.createMediaContentView(view.context)
                    setSingleChild(it, media, true)
                    // An image returned as media takes the scale type set on the media view, such
                    // as CENTER_CROP outside MEDIUM.
                    if (media is ImageView) media.scaleType = it.imageScaleType
                }
                // Registration runs last, after all views hold this ad's content and old listeners
                // are gone.
                ad.registerViewForInteraction(view, container, view)
            } else {
                // Non-mediation content gets empty AdChoices and media holders, and the media
                // holder is hidden.
                view.adChoicesView?.let { setSingleChild(it, null, false) }
                view.mediaView?.let { setSingleChild(it, null, true) }
            }
        }
    }
}
