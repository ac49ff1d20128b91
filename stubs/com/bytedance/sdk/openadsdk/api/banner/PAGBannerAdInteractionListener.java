// Stand-in for the Pangle (PAG) SDK interface PAGBannerAdInteractionListener, written for this
// project from the adapter's calls; not the real SDK.
package com.bytedance.sdk.openadsdk.api.banner;

import com.bytedance.sdk.openadsdk.api.PAGAdInteractionListener;

public interface PAGBannerAdInteractionListener extends PAGAdInteractionListener {
}
