// Stand-in for the HyprMX SDK interface HyprMXLoadAdListener, written for this project from the
// adapter's calls; not the real SDK.
package com.hyprmx.android.sdk.placement;

public interface HyprMXLoadAdListener {
    void onAdLoaded(boolean isAdAvailable);
}
