/*
 * Maps a loaded native ad's assets into the mediation native content model, then later binds the
 * app's asset views to the SDK ad for tracking. The constructor fills the fields once.
 * createMediaContentView and createAdChoicesContentView supply the child views that trackView
 * later reads back as child 0 of the media and ad-choices containers. Clicks and impressions
 * arrive here only after the loader registers this object as the native event listener, and
 * destroy removes it again.
 */
package com.velvovik.adapters.yandex

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.velvovik.mediation.MediationNativeAdContent
import com.velvovik.mediation.api.MediationAdCallback
import com.velvovik.sdk.nativead.NativeAdAssetViews
import com.yandex.mobile.ads.common.ImpressionData
import com.yandex.mobile.ads.nativeads.MediaView
import com.yandex.mobile.ads.nativeads.NativeAd
import com.yandex.mobile.ads.nativeads.NativeAdEventListener
import com.yandex.mobile.ads.nativeads.NativeAdView
import com.yandex.mobile.ads.nativeads.NativeAdViewBinder
import kotlin.math.roundToInt

class YandexNativeAdContent(
    private val nativeAd: NativeAd,
    context: Context
) : MediationNativeAdContent(), NativeAdEventListener {

    init {
        val assets = nativeAd.adAssets

        setHeadline(assets.title)
        setAdvertiser(assets.domain)
        setAdLabel(assets.sponsored)
        setCallToAction(assets.callToAction)
        setPrice(assets.price)
        // A warning text, when present, replaces the body. trackView relies on this by binding the
        // body view as a warning view when its text equals the warning.
        assets.warning?.let {
            setBody(it)
        } ?: setBody(assets.body)
        assets.icon?.let {
            setIcon(BitmapDrawable(context.resources, it.bitmap))
        } ?: assets.favicon?.let {
            setIcon(BitmapDrawable(context.resources, it.bitmap))
        }
        assets.image?.let {
            setMediaImage(BitmapDrawable(context.resources, it.bitmap))
        }
        val media = assets.media
        if (media != null) {
            setHasVideoContent(true)
            setHasMediaContent(true)
            setMediaContentAspectRatio(media.aspectRatio.toFloat())
            // The needed height is a fixed 300 divided by the aspect ratio, so a ratio of 1.5
            // gives 200. The loader rejects banner requests shorter than this height.
            setMediaContentHeightRequired((300f / mediaContentAspectRatio).roundToInt())
        } else {
            mediaContentHeightRequired = 0
            hasVideoContent = false
            mediaImage?.also {
                // Without video, the ratio comes from the static image size, so an image of 1200
                // by 600 pixels gives 2.0.
                setMediaContentAspectRatio(it.intrinsicWidth.toFloat()
                        / it.intrinsicHeight.toFloat())
            }
            setHasMediaContent(mediaImage != null)
        }
        setStarRating(assets.rating?.toDouble())
        setReviewCount(assets.reviewCount)
    }

    override fun createAdChoicesContentView(context: Context): View? {
        return if (nativeAd.adAssets.isFeedbackAvailable) ImageView(context).apply {
            scaleType = ImageView.ScaleType.FIT_CENTER
            val density = context.resources.displayMetrics.density
            // The view is sized 15 by 20 density-independent pixels, converted to pixels using the
            // screen density.
            layoutParams = FrameLayout.LayoutParams(
                (15 * density).roundToInt(),
                (20 * density).roundToInt()
            )
        } else null
    }

    override fun createMediaContentView(context: Context): View? {
        return if (hasMediaContent) MediaView(context) else null
    }

    override fun destroy() {
        super.destroy()
        nativeAd.setNativeAdEventListener(null)
    }

    override fun trackView(
        view: ViewGroup,
        container: ViewGroup,
        assets: NativeAdAssetViews,
        callback: MediationAdCallback
    ) {
        val context = view.context

        // The app's container is moved inside a new SDK ad view, which takes the container's place
        // in the parent, because the binder below is built against that ad view.
        val adView = NativeAdView(context)
        view.removeView(container)
        adView.addView(container)
        view.addView(adView)

        val binder = NativeAdViewBinder.Builder(adView)
            .setTitleView(assets.headlineView)
            .setDomainView(assets.advertiserView)
            .setCallToActionView(assets.callToActionView)
            .setPriceView(assets.priceView)
            .setSponsoredView(assets.adLabelView)

        // The icon view is bound as a favicon when the ad has no icon, matching the fallback in
        // init. The next two lines pick up the MediaView and ImageView made by the create methods
        // as child 0 of their containers, and skip binding when the cast fails.
        assets.iconView?.also {
            if (nativeAd.adAssets.icon == null) {
                binder.setFaviconView(it)
            } else {
                binder.setIconView(it)
            }
        }
        (assets.mediaView?.getChildAt(0) as? MediaView)?.also { binder.setMediaView(it) }
        (assets.adChoicesView?.getChildAt(0) as? ImageView)?.also { binder.setFeedbackView(it) }
        assets.bodyView?.also {
            if (it.text == nativeAd.adAssets.warning) {
                binder.setWarningView(it)
            } else {
                binder.setBodyView(it)
            }
        }
        binder.setReviewCountView(assets.reviewCountView)
        nativeAd.bindNativeAd(binder.build())

        adView.visibility = View.VISIBLE
    }

    override fun onLeftApplication() {

    }

    override fun onReturnedToApplication() {

    }

    override fun onAdClicked() {
        callback?.onAdClicked(this)
    }

    override fun onImpression(data: ImpressionData?) {
        YandexRequestUtils.trackImpression(this, data)
    }

}
