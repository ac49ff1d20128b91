// Stand-in for the Pangle (PAG) SDK interface PAGNativeAdInteractionListener, written for this
// project from the adapter's calls; not the real SDK.
package com.bytedance.sdk.openadsdk.api.nativeAd;

import com.bytedance.sdk.openadsdk.api.PAGAdInteractionListener;

public interface PAGNativeAdInteractionListener extends PAGAdInteractionListener {
}
