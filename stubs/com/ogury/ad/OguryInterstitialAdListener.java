// Stand-in for the Ogury SDK interface OguryInterstitialAdListener, written for this project from
// the adapter's calls; not the real SDK.
package com.ogury.ad;

public interface OguryInterstitialAdListener {
    void onAdLoaded(OguryInterstitialAd ad);

    void onAdImpression(OguryInterstitialAd ad);

    void onAdClicked(OguryInterstitialAd ad);

    void onAdClosed(OguryInterstitialAd ad);

    void onAdError(OguryInterstitialAd ad, OguryAdError error);
}
