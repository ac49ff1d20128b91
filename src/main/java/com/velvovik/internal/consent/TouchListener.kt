package com.velvovik.internal.consent

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View

/**
 * Consumes touches on the dialog's content frame, so they never reach the outside-touch area
 * behind it.
 */
class TouchListener : View.OnTouchListener {

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        return true
    }
}
