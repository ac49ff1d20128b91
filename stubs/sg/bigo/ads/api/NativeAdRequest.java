// Stand-in for the Bigo Ads SDK class NativeAdRequest, written for this project from the
// adapter's calls; not the real SDK.
package sg.bigo.ads.api;

/** A request for a native ad of a slot. */
public final class NativeAdRequest extends StandInBigo.Request {
    private NativeAdRequest(Builder builder) {
        super(builder);
    }

    public static final class Builder extends StandInBigo.Request.Builder<Builder> {
        public NativeAdRequest build() {
            return new NativeAdRequest(this);
        }
    }
}
