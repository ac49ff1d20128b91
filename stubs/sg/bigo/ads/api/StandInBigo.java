// Plumbing shared by the stand-in for the Bigo Ads SDK (sg.bigo.ads), written for this project; the
// real SDK has no class of this name and the adapter never calls it. It stands for the slots set up
// on the Bigo dashboard, keeps the bid notices the SDK would send to Bigo, and holds the request and
// loader parts that its classes share.
package sg.bigo.ads.api;

import android.content.Context;

import com.velvovik.stubs.StandInScreen;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class StandInBigo {

    /**
     * The slots set up for bidding on the Bigo dashboard, with the price (USD per thousand
     * impressions) their ads bid. A test sets it; the ads of other slots carry no bid.
     */
    public static final Map<String, Double> BID_PRICES = new ConcurrentHashMap<>();

    /** The win and loss notices of the bids, as {@link AdBid} writes them, in the order sent. */
    public static final List<String> NOTICES = Collections.synchronizedList(new ArrayList<String>());

    private static final AtomicInteger creatives = new AtomicInteger();
    private static volatile Context context;

    private StandInBigo() {
    }

    /** The SDK started with the app's context. */
    public static void start(Context context) {
        StandInBigo.context = context.getApplicationContext();
    }

    static Context context() {
        return context;
    }

    static String nextCreativeId(String slotId) {
        return slotId + "-" + creatives.incrementAndGet();
    }

    /** A request for an ad of a slot, with the payload of a server-side bid if there is one. */
    public abstract static class Request {
        final String slotId;
        final String bid;

        Request(Builder<?> builder) {
            slotId = builder.slotId;
            bid = builder.bid;
        }

        public abstract static class Builder<B extends Builder<B>> {
            private String slotId = "";
            private String bid;

            public B withSlotId(String slotId) {
                this.slotId = slotId;
                return self();
            }

            public B withBid(String bid) {
                this.bid = bid;
                return self();
            }

            @SuppressWarnings("unchecked")
            B self() {
                return (B) this;
            }
        }
    }

    /**
     * Loads an ad of a request's slot and answers its listener on the main thread: an error when
     * the SDK has not started, the slot id is empty (1001) or the slot has no ad (1004, see
     * {@link StandInScreen#UNFILLED_AD_UNITS}); otherwise the ad, with a bid when the slot bids.
     */
    public abstract static class Loader<R extends Request> {
        private final AdLoadListener listener;

        Loader(Builder<?, ?> builder) {
            listener = builder.listener;
        }

        abstract Ad create(R request, AdBid bid);

        public void loadAd(final R request) {
            final String slotId = request.slotId;
            final AdError error = context == null ? new AdError(1000, "Bigo SDK is not initialized")
                    : slotId == null || slotId.trim().isEmpty() ? new AdError(1001, "Slot id is empty")
                    : StandInScreen.UNFILLED_AD_UNITS.contains(slotId) ? new AdError(1004, "No fill") : null;
            final Double price = error == null ? BID_PRICES.get(slotId) : null;
            StandInScreen.postToMain(() -> {
                if (error != null) listener.onError(error);
                else listener.onAdLoaded(create(request, price == null ? null : new AdBid(slotId, price)));
            });
        }

        public abstract static class Builder<B extends Builder<B, L>, L> {
            private AdLoadListener listener;

            public B withAdLoadListener(AdLoadListener listener) {
                this.listener = listener;
                return self();
            }

            /** The mediation's description that the SDK sends along with its requests. */
            public B withExt(String ext) {
                return self();
            }

            public abstract L build();

            @SuppressWarnings("unchecked")
            B self() {
                return (B) this;
            }
        }
    }
}
