// Stand-in for the Pangle (PAG) SDK class PAGRewardItem, written for this project from the
// adapter's calls; not the real SDK.
package com.bytedance.sdk.openadsdk.api.reward;

/** The reward of a watched rewarded ad; the adapter reads none of it. */
public final class PAGRewardItem {
}
