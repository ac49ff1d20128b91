package com.velvovik.sdk.nativead

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout

/**
 * Host of the network's AdChoices view; its `gravity` puts that view in a corner.
 */
class CASChoicesView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        if (attrs == null) gravity = Gravity.TOP or Gravity.RIGHT
    }
}
