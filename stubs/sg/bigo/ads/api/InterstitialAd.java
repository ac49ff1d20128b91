// Stand-in for the Bigo Ads SDK class InterstitialAd, written for this project from the adapter's
// calls; not the real SDK.
package sg.bigo.ads.api;

/** An interstitial ad; see {@link StandInFullScreenAd} for how it shows. */
public final class InterstitialAd extends StandInFullScreenAd {
    InterstitialAd(String slotId, AdBid bid) {
        super(slotId, bid, "Bigo stand-in interstitial ad");
    }
}
