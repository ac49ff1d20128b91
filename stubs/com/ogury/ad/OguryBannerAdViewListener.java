// Stand-in for the Ogury SDK interface OguryBannerAdViewListener, written for this project from the
// adapter's calls; not the real SDK.
package com.ogury.ad;

public interface OguryBannerAdViewListener {
    void onAdLoaded(OguryBannerAdView ad);

    void onAdImpression(OguryBannerAdView ad);

    void onAdClicked(OguryBannerAdView ad);

    void onAdClosed(OguryBannerAdView ad);

    void onAdError(OguryBannerAdView ad, OguryAdError error);
}
