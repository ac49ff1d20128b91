// Stand-in for the Start.io SDK enum BannerFormat, written for this project from the adapter's
// calls; not the real SDK.
package com.startapp.sdk.ads.banner;

/** The kind of banner a request asks for. */
public enum BannerFormat {
    BANNER,
    MREC
}
