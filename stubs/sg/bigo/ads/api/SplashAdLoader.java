// Stand-in for the Bigo Ads SDK class SplashAdLoader, written for this project from the
// adapter's calls; not the real SDK.
package sg.bigo.ads.api;

/** Loads splash ads; see {@link StandInBigo.Loader} for how. */
public final class SplashAdLoader extends StandInBigo.Loader<SplashAdRequest> {

    private SplashAdLoader(Builder builder) {
        super(builder);
    }

    @Override
    Ad create(SplashAdRequest request, AdBid bid) {
        return new SplashAd(request.slotId, bid, request.appName);
    }

    public static final class Builder extends StandInBigo.Loader.Builder<Builder, SplashAdLoader> {
        @Override
        public SplashAdLoader build() {
            return new SplashAdLoader(this);
        }
    }
}
