package com.velvovik.internal.consent

import android.os.Bundle
import android.view.View
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat

/**
 * Offers the accessibility "dismiss" action on the dialog's content while the dialog is
 * cancelable; the action cancels the dialog.
 */
class AccessibilityDelegate(private val dialog: ConsentDialog) : AccessibilityDelegateCompat() {

    override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
        super.onInitializeAccessibilityNodeInfo(host, info)
        if (dialog.cancelable) {
            info.addAction(AccessibilityNodeInfoCompat.ACTION_DISMISS)
            info.isDismissable = true
        } else {
            info.isDismissable = false
        }
    }

    override fun performAccessibilityAction(host: View, action: Int, args: Bundle?): Boolean {
        if (action == AccessibilityNodeInfoCompat.ACTION_DISMISS && dialog.cancelable) {
            dialog.cancel()
            return true
        }
        return super.performAccessibilityAction(host, action, args)
    }
}
