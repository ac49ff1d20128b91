package com.velvovik.mediation.core

/**
 * A loader the engine starts on the main thread.
 */
interface MediationAdLoaderUI : MediationAdLoader {
    fun loadAdUI(request: MediationAdUnitRequest)
}
