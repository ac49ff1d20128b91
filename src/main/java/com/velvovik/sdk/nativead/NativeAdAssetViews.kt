package com.velvovik.sdk.nativead

import android.view.View
import android.widget.ImageView
import android.widget.TextView

/**
 * The views of a native ad layout that show its assets. Networks register them for clicks and
 * impressions.
 */
interface NativeAdAssetViews {
    val headlineView: TextView?
    val bodyView: TextView?
    val callToActionView: TextView?
    val advertiserView: TextView?
    val storeView: TextView?
    val priceView: TextView?
    val adLabelView: TextView?
    val reviewCountView: TextView?
    val iconView: ImageView?
    val starRatingView: View?

    /** Host of the network's media view. */
    val mediaView: CASMediaView?

    /** Host of the network's AdChoices view. */
    val adChoicesView: CASChoicesView?

    /** A new list of the asset views that open the ad on a click; callers may add to it. */
    val clickableViews: MutableList<View>
}
