package com.velvovik.mediation.core

/**
 * A loader the engine starts on its worker thread.
 */
interface MediationAdLoaderWork : MediationAdLoader {
    fun loadAd(request: MediationAdUnitRequest)
}
