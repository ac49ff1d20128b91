// Stand-in for the Yandex Mobile Ads SDK class AdType, written for this project from the adapter's
// calls; not the real SDK.
package com.yandex.mobile.ads.common;

/** The ad formats a bidder token can be requested for. */
public enum AdType {
    BANNER,
    INTERSTITIAL,
    REWARDED,
    APP_OPEN_AD,
    NATIVE,
    UNKNOWN
}
