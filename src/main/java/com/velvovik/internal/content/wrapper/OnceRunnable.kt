/*
 * Wraps an action so it runs at most once, and clears the reference even when the action throws.
 */
package com.velvovik.internal.content.wrapper

import com.velvovik.internal.services.ActionTask

internal class OnceRunnable(action: ActionTask) : Runnable {

    private var action: Runnable? = action

    override fun run() {
        try {
            action?.run()
        } finally {
            action = null
        }
    }
}
