// Stand-in for the Pangle (PAG) SDK class PAGAppOpenRequest, written for this project from the adapter's
// calls; not the real SDK.
package com.bytedance.sdk.openadsdk.api.open;

/** A load of app-open ads, with no options. */
public final class PAGAppOpenRequest {
}
