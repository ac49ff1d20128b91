// Stand-in for the Chartboost SDK interface Ad, written for this project from the adapter's calls; not
// the real SDK.
package com.chartboost.sdk.ads;

/** An ad of one location: cached first, then shown once. */
public interface Ad {
    boolean isCached();

    /** Caches an ad of the location; the callback hears onAdLoaded. */
    void cache();

    /** Caches the ad of a won bid. */
    void cache(String bidResponse);

    /** Shows the cached ad; the callback hears onAdShown (with an error when nothing is cached). */
    void show();

    void clearCache();
}
