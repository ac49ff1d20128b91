package com.velvovik.mediation.api

import com.velvovik.mediation.core.MediationAd

/**
 * Told when a loaded ad can no longer be shown.
 */
interface MediationAdExpiresCallback {
    fun onAdExpired(ad: MediationAd)
}
