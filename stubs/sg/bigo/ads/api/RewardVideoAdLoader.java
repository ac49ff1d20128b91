// Stand-in for the Bigo Ads SDK class RewardVideoAdLoader, written for this project from the
// adapter's calls; not the real SDK.
package sg.bigo.ads.api;

/** Loads rewarded video ads; see {@link StandInBigo.Loader} for how. */
public final class RewardVideoAdLoader extends StandInBigo.Loader<RewardVideoAdRequest> {

    private RewardVideoAdLoader(Builder builder) {
        super(builder);
    }

    @Override
    Ad create(RewardVideoAdRequest request, AdBid bid) {
        return new RewardVideoAd(request.slotId, bid);
    }

    public static final class Builder extends StandInBigo.Loader.Builder<Builder, RewardVideoAdLoader> {
        @Override
        public RewardVideoAdLoader build() {
            return new RewardVideoAdLoader(this);
        }
    }
}
