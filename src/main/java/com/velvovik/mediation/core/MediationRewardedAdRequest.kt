/*
 * Selects the adapter's rewarded loadAd overload; the ad returns through onSuccess.
 */
package com.velvovik.mediation.core

interface MediationRewardedAdRequest : MediationScreenAdRequest
