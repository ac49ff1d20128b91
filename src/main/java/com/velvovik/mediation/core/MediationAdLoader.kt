package com.velvovik.mediation.core

/**
 * What an adapter returns for a load request. A plain loader must start loading by itself; see
 * [MediationAdLoaderWork] and [MediationAdLoaderUI] for loaders the engine starts.
 */
interface MediationAdLoader
