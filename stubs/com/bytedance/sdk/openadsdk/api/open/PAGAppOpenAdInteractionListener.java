// Stand-in for the Pangle (PAG) SDK interface PAGAppOpenAdInteractionListener, written for this
// project from the adapter's calls; not the real SDK.
package com.bytedance.sdk.openadsdk.api.open;

import com.bytedance.sdk.openadsdk.api.PAGAdInteractionListener;

public interface PAGAppOpenAdInteractionListener extends PAGAdInteractionListener {
}
