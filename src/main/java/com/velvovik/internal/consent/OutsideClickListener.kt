package com.velvovik.internal.consent

import android.view.View

/**
 * A tap on the area around the dialog's content cancels the dialog when it is cancelable and
 * cancels on outside touches.
 */
class OutsideClickListener(private val dialog: ConsentDialog) : View.OnClickListener {

    override fun onClick(view: View) {
        if (dialog.cancelable && dialog.isShowing && dialog.canceledOnTouchOutside) {
            dialog.cancel()
        }
    }
}
