// Stand-in for the Vungle (Liftoff Monetize) SDK interface BannerAdListener, written for this project
// from the adapter's calls; not the real SDK.
package com.vungle.ads;

/** Events of a {@link VungleBannerView}. */
public interface BannerAdListener extends BaseAdListener {
}
