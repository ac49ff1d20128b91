// Stand-in for the Pangle (PAG) SDK class PAGRewardedRequest, written for this project from the adapter's
// calls; not the real SDK.
package com.bytedance.sdk.openadsdk.api.reward;

/** A load of rewarded ads, with no options. */
public final class PAGRewardedRequest {
}
