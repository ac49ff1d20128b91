// Stand-in for the Bigo Ads SDK interface AdLoadListener, written for this project from the
// adapter's calls; not the real SDK.
package sg.bigo.ads.api;

/** Hears once, on the main thread, the ad a loader loaded or why it could not. */
public interface AdLoadListener {
    void onAdLoaded(Ad ad);

    void onError(AdError error);
}
