package com.cleversolutions.ads

/**
 * Global ad settings, reached through `CAS.settings`. Intervals are in seconds.
 */
interface AdsSettings {
    /** Least time between two interstitial ads; 0 turns the interval off. */
    var interstitialInterval: Int

    /** Time between banner refreshes; 0 turns refresh off. */
    var bannerRefreshInterval: Int

    /** Time after the first start during which no interstitial is shown. */
    var trialAdFreeInterval: Int

    /** Loading mode of the ads: automatic cache modes, or 5 for manual loading. */
    var loadingMode: Int

    var mutedAdSounds: Boolean

    /** Whether an interstitial may stand in for a rewarded ad that has no fill. */
    var allowInterstitialAdsWhenVideoCostAreLower: Boolean

    var analyticsCollectionEnabled: Boolean

    /** Verbose logs of the SDK. */
    var debugMode: Boolean

    /** CCPA: 0 undefined, 1 opted out of sale, 2 opted in. */
    var ccpaStatus: Int

    /** 0 undefined, 1 children, 2 not children. */
    var taggedAudience: Int

    /** GDPR: 0 undefined, 1 accepted, 2 denied. */
    var userConsent: Int

    /** Devices that get test ads; applies only before initialization. */
    var testDeviceIDs: Set<String>

    /** Google additional consent of the ad technology provider: 1 consent, 2 no consent, 0 unknown. */
    fun getAdditionalConsent(id: Int): Int

    /** IAB TCF consent of the vendor: 1 consent, 2 no consent, 0 unknown. */
    fun getVendorConsent(vendorId: Int): Int

    /** Starts the interstitial interval again from now. */
    fun restartInterstitialInterval()
}
