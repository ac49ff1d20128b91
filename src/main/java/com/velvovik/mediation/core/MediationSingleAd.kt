package com.velvovik.mediation.core

/**
 * An ad whose network allows one instance at a time: the engine loads the next ad only after
 * this one is no longer in use.
 */
interface MediationSingleAd : MediationAd {
    val isInstanceInUse: Boolean
}
