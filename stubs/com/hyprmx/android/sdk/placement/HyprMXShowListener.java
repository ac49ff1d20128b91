// Stand-in for the HyprMX SDK interface HyprMXShowListener, written for this project from the
// adapter's calls; not the real SDK.
package com.hyprmx.android.sdk.placement;

import com.hyprmx.android.sdk.core.HyprMXErrors;

public interface HyprMXShowListener {
    void onAdStarted(Placement placement);

    void onAdImpression(Placement placement);

    void onAdClosed(Placement placement, boolean finished);

    void onAdDisplayError(Placement placement, HyprMXErrors error);
}
