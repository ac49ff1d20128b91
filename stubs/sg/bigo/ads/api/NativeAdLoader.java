// Stand-in for the Bigo Ads SDK class NativeAdLoader, written for this project from the
// adapter's calls; not the real SDK.
package sg.bigo.ads.api;

/** Loads native ads; see {@link StandInBigo.Loader} for how. */
public final class NativeAdLoader extends StandInBigo.Loader<NativeAdRequest> {

    private NativeAdLoader(Builder builder) {
        super(builder);
    }

    @Override
    Ad create(NativeAdRequest request, AdBid bid) {
        return new NativeAd(request.slotId, bid);
    }

    public static final class Builder extends StandInBigo.Loader.Builder<Builder, NativeAdLoader> {
        @Override
        public NativeAdLoader build() {
            return new NativeAdLoader(this);
        }
    }
}
