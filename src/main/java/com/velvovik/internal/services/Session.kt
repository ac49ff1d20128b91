package com.velvovik.internal.services

/**
 * The app session: active while at least one Activity of the app is started (the app is in the
 * foreground). Set by the context service's activity lifecycle callbacks.
 */
class Session {

    @Volatile
    private var active = false

    /** Time of the last change to foreground, 0 before the first one. */
    @Volatile
    var startTime = 0L
        private set

    fun isActive(): Boolean = active

    fun onForeground() {
        if (!active) {
            active = true
            startTime = System.currentTimeMillis()
        }
    }

    fun onBackground() {
        active = false
    }
}
