// Stand-in for the Chartboost SDK interface BannerCallback, written for this project from the adapter's calls; not the
// real SDK.
package com.chartboost.sdk.callbacks;

/** Events of a banner. */
public interface BannerCallback extends AdCallback {
}
