package com.cleversolutions.ads

/**
 * Receives the result of the manager's initialization on the main thread.
 */
fun interface InitializationListener {
    fun onCASInitialized(config: InitialConfiguration)
}
