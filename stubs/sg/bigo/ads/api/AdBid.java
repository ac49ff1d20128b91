// Stand-in for the Bigo Ads SDK class AdBid, written for this project from the adapter's calls; not
// the real SDK.
package sg.bigo.ads.api;

/**
 * The bid of an ad of a bidding slot: its price, and the auction's outcome that the app reports
 * back, which the stand-in writes down in {@link StandInBigo#NOTICES}.
 */
public final class AdBid {
    private final String slotId;
    private final double price;

    AdBid(String slotId, double price) {
        this.slotId = slotId;
        this.price = price;
    }

    /** USD per thousand impressions. */
    public double getPrice() {
        return price;
    }

    /** The ad won; {@code price} is the price it cleared at, set by {@code secondBidder}. */
    public void notifyWin(double price, String secondBidder) {
        StandInBigo.NOTICES.add("win " + slotId + " " + price + " " + secondBidder);
    }

    /** The ad lost to {@code winner} at {@code price}; {@code reason} 1 other, 100 expired, 101 outbid. */
    public void notifyLoss(double price, String winner, int reason) {
        StandInBigo.NOTICES.add("loss " + slotId + " " + price + " " + winner + " " + reason);
    }
}
