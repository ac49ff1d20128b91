// Stand-in for the Bigo Ads SDK class InterstitialAdRequest, written for this project from the
// adapter's calls; not the real SDK.
package sg.bigo.ads.api;

/** A request for a interstitial ad of a slot. */
public final class InterstitialAdRequest extends StandInBigo.Request {
    private InterstitialAdRequest(Builder builder) {
        super(builder);
    }

    public static final class Builder extends StandInBigo.Request.Builder<Builder> {
        public InterstitialAdRequest build() {
            return new InterstitialAdRequest(this);
        }
    }
}
