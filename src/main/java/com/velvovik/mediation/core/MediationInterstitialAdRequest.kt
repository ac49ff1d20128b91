/*
 * Selects the adapter's interstitial loadAd overload; the ad returns through onSuccess.
 */
package com.velvovik.mediation.core

interface MediationInterstitialAdRequest : MediationScreenAdRequest
