// Stand-in for the Bigo Ads SDK class RewardVideoAd, written for this project from the adapter's
// calls; not the real SDK.
package sg.bigo.ads.api;

/**
 * A rewarded video ad; see {@link StandInFullScreenAd} for how it shows. Its video has no length:
 * once shown it is watched to the end, and a {@link RewardAdInteractionListener} hears of the
 * reward before the ad closes.
 */
public final class RewardVideoAd extends StandInFullScreenAd {
    RewardVideoAd(String slotId, AdBid bid) {
        super(slotId, bid, "Bigo stand-in rewarded video ad");
    }

    @Override
    public void onClosed() {
        if (listener instanceof RewardAdInteractionListener) {
            ((RewardAdInteractionListener) listener).onAdRewarded();
        }
        super.onClosed();
    }
}
