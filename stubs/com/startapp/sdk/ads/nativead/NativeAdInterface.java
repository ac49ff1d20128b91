// Stand-in for the Start.io SDK interface NativeAdInterface, written for this project from the
// adapter's calls; not the real SDK.
package com.startapp.sdk.ads.nativead;

/** A native ad, as its display events name it. */
public interface NativeAdInterface {
}
