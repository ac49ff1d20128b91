// Stand-in for the Bigo Ads SDK class BannerAdLoader, written for this project from the
// adapter's calls; not the real SDK.
package sg.bigo.ads.api;

/** Loads banner ads; see {@link StandInBigo.Loader} for how. */
public final class BannerAdLoader extends StandInBigo.Loader<BannerAdRequest> {

    private BannerAdLoader(Builder builder) {
        super(builder);
    }

    @Override
    Ad create(BannerAdRequest request, AdBid bid) {
        return new BannerAd(request.slotId, bid, request.size);
    }

    public static final class Builder extends StandInBigo.Loader.Builder<Builder, BannerAdLoader> {
        @Override
        public BannerAdLoader build() {
            return new BannerAdLoader(this);
        }
    }
}
