// Stand-in for the LevelPlay SDK class LevelPlayInterstitialAd, written for this project from the
// adapter's calls; not the real SDK.
package com.unity3d.mediation.interstitial;

import com.unity3d.mediation.StandInFullscreenAd;

/** An interstitial ad of an ad unit; see {@link StandInFullscreenAd} for how it loads and shows. */
public final class LevelPlayInterstitialAd extends StandInFullscreenAd {

    public LevelPlayInterstitialAd(String adUnitId) {
        super(adUnitId, "interstitial");
    }

    public void setListener(LevelPlayInterstitialAdListener listener) {
        this.listener = listener;
    }
}
