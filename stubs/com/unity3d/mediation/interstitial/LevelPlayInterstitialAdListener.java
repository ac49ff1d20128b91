// Stand-in for the LevelPlay SDK interface LevelPlayInterstitialAdListener, written for this project
// from the adapter's calls; not the real SDK.
package com.unity3d.mediation.interstitial;

import com.unity3d.mediation.StandInFullscreenAd;

public interface LevelPlayInterstitialAdListener extends StandInFullscreenAd.Listener {
}
