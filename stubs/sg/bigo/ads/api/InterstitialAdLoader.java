// Stand-in for the Bigo Ads SDK class InterstitialAdLoader, written for this project from the
// adapter's calls; not the real SDK.
package sg.bigo.ads.api;

/** Loads interstitial ads; see {@link StandInBigo.Loader} for how. */
public final class InterstitialAdLoader extends StandInBigo.Loader<InterstitialAdRequest> {

    private InterstitialAdLoader(Builder builder) {
        super(builder);
    }

    @Override
    Ad create(InterstitialAdRequest request, AdBid bid) {
        return new InterstitialAd(request.slotId, bid);
    }

    public static final class Builder extends StandInBigo.Loader.Builder<Builder, InterstitialAdLoader> {
        @Override
        public InterstitialAdLoader build() {
            return new InterstitialAdLoader(this);
        }
    }
}
