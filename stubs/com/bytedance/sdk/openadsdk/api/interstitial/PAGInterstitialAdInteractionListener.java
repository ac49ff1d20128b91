// Stand-in for the Pangle (PAG) SDK interface PAGInterstitialAdInteractionListener, written for this
// project from the adapter's calls; not the real SDK.
package com.bytedance.sdk.openadsdk.api.interstitial;

import com.bytedance.sdk.openadsdk.api.PAGAdInteractionListener;

public interface PAGInterstitialAdInteractionListener extends PAGAdInteractionListener {
}
