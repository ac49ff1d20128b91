// Stand-in for the Pangle (PAG) SDK class PAGAppOpenAd, written for this project from the adapter's
// calls; not the real SDK.
package com.bytedance.sdk.openadsdk.api.open;

import com.bytedance.sdk.openadsdk.api.PAGLoadListener;
import com.bytedance.sdk.openadsdk.api.StandInFullScreenAd;
import com.bytedance.sdk.openadsdk.api.StandInPangle;

/** A loaded app-open ad; see StandInFullScreenAd for how it shows. */
public final class PAGAppOpenAd extends StandInFullScreenAd<PAGAppOpenAdInteractionListener> {

    private PAGAppOpenAd(String placementId) {
        super(placementId, "app-open");
    }

    /** Loads an ad of the placement; see StandInPangle#load. */
    public static void loadAd(String placementId, PAGAppOpenRequest request, PAGLoadListener<? super PAGAppOpenAd> listener) {
        StandInPangle.load(placementId, listener, PAGAppOpenAd::new);
    }
}
