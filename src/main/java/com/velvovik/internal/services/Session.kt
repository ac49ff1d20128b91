package com.velvovik.internal.services

/**
 * The app session: active while at least one Activity of the app is started (the app is in the
 * foreground). Set by the context service's activity lifecycle callbacks.
 */
class Session {

    @Volatile
    private var active = false

    fun isActive(): Boolean = active

    fun onForeground() {
        active = true
    }

    fun onBackground() {
        active = false
    }
}
