// Stand-in for the LevelPlay SDK interface LevelPlayRewardedAdListener, written for this project
// from the adapter's calls; not the real SDK.
package com.unity3d.mediation.rewarded;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.unity3d.mediation.StandInFullscreenAd;

public interface LevelPlayRewardedAdListener extends StandInFullscreenAd.Listener {
    void onAdRewarded(AdInfo adInfo);
}
