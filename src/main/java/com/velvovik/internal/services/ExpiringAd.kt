package com.velvovik.internal.services

import com.velvovik.mediation.core.MediationAd

/** A loaded ad and the time (ms) after which it should not be shown any more. */
class ExpiringAd(
    @JvmField val ad: MediationAd,
    @JvmField val expiresAt: Long
)
