// Stand-in for the HyprMX SDK interface HyprMXPlacementExpiryListener, written for this project from
// the adapter's calls; not the real SDK.
package com.hyprmx.android.sdk.placement;

public interface HyprMXPlacementExpiryListener {
    void onAdExpired(Placement placement);
}
