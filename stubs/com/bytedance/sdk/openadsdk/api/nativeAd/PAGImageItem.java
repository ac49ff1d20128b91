// Stand-in for the Pangle (PAG) SDK class PAGImageItem, written for this project from the
// adapter's calls; not the real SDK.
package com.bytedance.sdk.openadsdk.api.nativeAd;

/** An image of a native ad, by its URL. */
public final class PAGImageItem {
    private final String imageUrl;

    PAGImageItem(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
