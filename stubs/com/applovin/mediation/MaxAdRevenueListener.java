// Stand-in for the AppLovin MAX interface MaxAdRevenueListener, written for this project from the adapters' calls; not
// the real SDK.
package com.applovin.mediation;

/** Hears of each impression with its revenue. */
public interface MaxAdRevenueListener {
    void onAdRevenuePaid(MaxAd ad);
}
