// Stand-in for the Yandex Mobile Ads SDK class Reward, written for this project from the adapter's
// calls; not the real SDK.
package com.yandex.mobile.ads.rewarded;

/** The reward a user earned. The adapter uses only the type, so the stand-in carries no amount. */
public final class Reward {
    Reward() {
    }
}
