// Stand-in for the Bigo Ads SDK interface AdInteractionListener, written for this project from the
// adapter's calls; not the real SDK.
package sg.bigo.ads.api;

/** Hears, on the main thread, what happens to a shown ad. */
public interface AdInteractionListener {
    void onAdError(AdError error);

    void onAdImpression();

    void onAdClicked();

    void onAdOpened();

    void onAdClosed();
}
