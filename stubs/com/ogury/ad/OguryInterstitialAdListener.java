// Stand-in for the Ogury SDK interface OguryInterstitialAdListener, written for this project from
// the adapter's calls; not the real SDK.
package com.ogury.ad;

/** What an interstitial ad reports: the calls of {@link StandInFullScreenAd.Listener}. */
public interface OguryInterstitialAdListener extends StandInFullScreenAd.Listener<OguryInterstitialAd> {
}
