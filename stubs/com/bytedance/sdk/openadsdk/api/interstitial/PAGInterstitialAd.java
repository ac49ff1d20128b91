// Stand-in for the Pangle (PAG) SDK class PAGInterstitialAd, written for this project from the adapter's
// calls; not the real SDK.
package com.bytedance.sdk.openadsdk.api.interstitial;

import com.bytedance.sdk.openadsdk.api.PAGLoadListener;
import com.bytedance.sdk.openadsdk.api.StandInFullScreenAd;
import com.bytedance.sdk.openadsdk.api.StandInPangle;

/** A loaded interstitial ad; see StandInFullScreenAd for how it shows. */
public final class PAGInterstitialAd extends StandInFullScreenAd<PAGInterstitialAdInteractionListener> {

    private PAGInterstitialAd(String placementId) {
        super(placementId, "interstitial");
    }

    /** Loads an ad of the placement; see StandInPangle#load. */
    public static void loadAd(String placementId, PAGInterstitialRequest request, PAGLoadListener<? super PAGInterstitialAd> listener) {
        StandInPangle.load(placementId, listener, PAGInterstitialAd::new);
    }
}
