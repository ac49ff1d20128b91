// Stand-in for the Pangle (PAG) SDK interface PAGAdInteractionListener, written for this project
// from the adapter's calls; not the real SDK.
package com.bytedance.sdk.openadsdk.api;

/** Hears a shown ad's events, on the main thread. */
public interface PAGAdInteractionListener {

    void onAdShowed();

    void onAdClicked();

    void onAdDismissed();
}
