// Stand-in for the Pangle (PAG) SDK class PAGInterstitialRequest, written for this project from the adapter's
// calls; not the real SDK.
package com.bytedance.sdk.openadsdk.api.interstitial;

/** A load of interstitial ads, with no options. */
public final class PAGInterstitialRequest {
}
