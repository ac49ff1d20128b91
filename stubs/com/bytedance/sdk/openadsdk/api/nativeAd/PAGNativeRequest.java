// Stand-in for the Pangle (PAG) SDK class PAGNativeRequest, written for this project from the
// adapter's calls; not the real SDK.
package com.bytedance.sdk.openadsdk.api.nativeAd;

/** A load of native ads, with no options. */
public final class PAGNativeRequest {
}
