// Stand-in for the Bigo Ads SDK class RewardVideoAdRequest, written for this project from the
// adapter's calls; not the real SDK.
package sg.bigo.ads.api;

/** A request for a rewarded video ad of a slot. */
public final class RewardVideoAdRequest extends StandInBigo.Request {
    private RewardVideoAdRequest(Builder builder) {
        super(builder);
    }

    public static final class Builder extends StandInBigo.Request.Builder<Builder> {
        public RewardVideoAdRequest build() {
            return new RewardVideoAdRequest(this);
        }
    }
}
