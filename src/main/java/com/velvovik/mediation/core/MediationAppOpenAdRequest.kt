/*
 * Selects the adapter's app open loadAd overload; the ad returns through onSuccess.
 */
package com.velvovik.mediation.core

interface MediationAppOpenAdRequest : MediationScreenAdRequest
