// Stand-in for the Google Mobile Ads SDK class AdMobAdapter, written for this project from the
// adapter's calls; not the real SDK.
package com.google.ads.mediation.admob;

/** The AdMob network adapter: the class that a request's AdMob extras bundle is keyed by. */
public final class AdMobAdapter {

    private AdMobAdapter() {
    }
}
