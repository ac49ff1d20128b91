// Stand-in for the Bigo Ads SDK class Ad, written for this project from the adapter's calls; not
// the real SDK.
package sg.bigo.ads.api;

/**
 * A loaded ad of a slot, with its bid when the slot bids. It reports what happens to it to its
 * interaction listener; once destroyed it is expired and reports nothing.
 */
public abstract class Ad {
    final String slotId;
    private final AdBid bid;
    private final String creativeId;
    private boolean destroyed;
    AdInteractionListener listener;

    Ad(String slotId, AdBid bid) {
        this.slotId = slotId;
        this.bid = bid;
        creativeId = StandInBigo.nextCreativeId(slotId);
    }

    /** The bid of the ad, or null when its slot does not bid. */
    public AdBid getBid() {
        return bid;
    }

    public String getCreativeId() {
        return creativeId;
    }

    public boolean isExpired() {
        return destroyed;
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }
}
