// Stand-in for the Bigo Ads SDK class BannerAdRequest, written for this project from the
// adapter's calls; not the real SDK.
package sg.bigo.ads.api;

/** A request for a banner ad of a slot. */
public final class BannerAdRequest extends StandInBigo.Request {
    final AdSize size;

    private BannerAdRequest(Builder builder) {
        super(builder);
        size = builder.size;
    }

    public static final class Builder extends StandInBigo.Request.Builder<Builder> {
        private AdSize size = AdSize.BANNER;

        /** The sizes the banner may have; the first one is used. */
        public Builder withAdSizes(AdSize... sizes) {
            if (sizes.length > 0) size = sizes[0];
            return this;
        }

        public BannerAdRequest build() {
            return new BannerAdRequest(this);
        }
    }
}
