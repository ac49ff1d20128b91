package com.velvovik.internal.consent

import android.view.View

/**
 * Follows the state of the dialog's content: once the content is hidden (state 5), the dialog
 * is cancelled.
 */
class ContentStateCallback(private val dialog: ConsentDialog) {

    fun onStateChanged(content: View?, newState: Int) {
        if (newState == DialogContentController.STATE_HIDDEN) {
            dialog.cancel()
        }
    }
}
