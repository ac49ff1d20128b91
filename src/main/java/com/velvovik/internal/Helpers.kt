package com.velvovik.internal

import android.util.Log
import android.view.View
import android.view.ViewGroup
import com.cleversolutions.ads.AdsSettings
import com.velvovik.sdk.base.CASEvent

/**
 * Removes [view] from its parent, if it has one, so it can be added elsewhere.
 */
fun detachFromParent(view: View) {
    (view.parent as? ViewGroup)?.removeView(view)
}

/**
 * The base of the linear retry step of an ad loader: retry n waits `baseDelay() / 10 * n` ms.
 * It is the same value as [CoreHelpers.getLoadInterval].
 */
fun AdsSettings.baseDelay(): Int = CoreHelpers.getLoadInterval(this)

/**
 * Fires every listener of this event: a [Runnable] is run and a `() -> Unit` is invoked.
 * A listener that throws is logged and the rest still run.
 */
fun CASEvent<*>.call() {
    var node = root
    while (node != null) {
        // Read first, so a listener that removes itself does not end the walk.
        val next = node.next
        try {
            when (val listener = node.value) {
                is Runnable -> listener.run()
                is Function0<*> -> listener.invoke()
            }
        } catch (t: Throwable) {
            ErrorLogger.log(t, StringBuilder("\n"), StringBuilder("Service: Event listener"), Log.ERROR, "CAS.AI")
        }
        node = next
    }
}
