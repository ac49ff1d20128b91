package com.velvovik.sdk.nativead

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

/**
 * Host of the media content (image or video) of a native ad. An image content takes
 * [imageScaleType].
 */
class CASMediaView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    var imageScaleType: ImageView.ScaleType = ImageView.ScaleType.FIT_CENTER
        set(value) {
            field = value
            for (i in 0 until childCount) {
                (getChildAt(i) as? ImageView)?.scaleType = value
            }
        }

    override fun onViewAdded(child: View?) {
        super.onViewAdded(child)
        (child as? ImageView)?.scaleType = imageScaleType
    }
}
