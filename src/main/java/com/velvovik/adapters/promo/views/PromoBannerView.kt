package com.velvovik.adapters.promo.views

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.cleversolutions.ads.AdSize
import com.velvovik.adapters.promo.R

/**
 * The cross-promo banner: the campaign's promo image, icon and name (layout cas_promo_banner, or
 * cas_promo_mrec for a 300x250 size); a click anywhere goes to the listener.
 */
internal class PromoBannerView(context: Context) : FrameLayout(context) {

    fun setContent(appName: String, icon: Bitmap?, image: Bitmap?, size: AdSize, listener: View.OnClickListener) {
        removeAllViews()
        val layout = if (size.height >= AdSize.MEDIUM_RECTANGLE.height) R.layout.cas_promo_mrec else R.layout.cas_promo_banner
        LayoutInflater.from(context).inflate(layout, this, true)
        findViewById<TextView>(R.id.cas_promo_app_name).text = appName
        findViewById<ImageView>(R.id.cas_promo_app_icon).setImageBitmap(icon)
        findViewById<ImageView>(R.id.cas_promo_bg).setImageBitmap(image)
        setOnClickListener(listener)
        visibility = View.INVISIBLE
    }

    fun showContent() {
        visibility = View.VISIBLE
    }
}
