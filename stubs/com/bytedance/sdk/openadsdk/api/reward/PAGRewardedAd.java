// Stand-in for the Pangle (PAG) SDK class PAGRewardedAd, written for this project from the adapter's
// calls; not the real SDK.
package com.bytedance.sdk.openadsdk.api.reward;

import com.bytedance.sdk.openadsdk.api.PAGLoadListener;
import com.bytedance.sdk.openadsdk.api.StandInFullScreenAd;
import com.bytedance.sdk.openadsdk.api.StandInPangle;

/** A loaded rewarded ad; see StandInFullScreenAd for how it shows. */
public final class PAGRewardedAd extends StandInFullScreenAd<PAGRewardedAdInteractionListener> {

    private PAGRewardedAd(String placementId) {
        super(placementId, "rewarded");
    }

    /** Loads an ad of the placement; see StandInPangle#load. */
    public static void loadAd(String placementId, PAGRewardedRequest request, PAGLoadListener<? super PAGRewardedAd> listener) {
        StandInPangle.load(placementId, listener, PAGRewardedAd::new);
    }
}
