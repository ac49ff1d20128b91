// Stand-in for the Pangle (PAG) SDK class PAGBannerRequest, written for this project from the
// adapter's calls; not the real SDK.
package com.bytedance.sdk.openadsdk.api.banner;

/** A banner load of one size. */
public final class PAGBannerRequest {
    final PAGBannerSize size;

    public PAGBannerRequest(PAGBannerSize size) {
        this.size = size;
    }
}
