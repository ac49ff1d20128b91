// Stand-in for the Bigo Ads SDK class SplashAd, written for this project from the adapter's calls;
// not the real SDK.
package sg.bigo.ads.api;

/** A splash ad with the app's name; see {@link StandInFullScreenAd} for how it shows. */
public final class SplashAd extends StandInFullScreenAd {
    SplashAd(String slotId, AdBid bid, String appName) {
        super(slotId, bid, "Bigo stand-in splash ad\n" + appName);
    }
}
