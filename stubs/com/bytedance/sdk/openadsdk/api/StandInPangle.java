// Plumbing shared by the stand-in for the Pangle (PAG) SDK, written for this project; the real SDK
// has no class of this name and the adapter never calls it. It holds what the stand-in's classes in
// different packages share: the SDK's context, the loads, and what Pangle's dashboard would set up
// for client-side bidding.
package com.bytedance.sdk.openadsdk.api;

import android.content.Context;

import com.velvovik.stubs.StandInScreen;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

public final class StandInPangle {

    /**
     * The client-side bidding placements and the price (USD per thousand) their ads bid, as the
     * app's Pangle dashboard would set them up; a test sets them here.
     */
    public static final Map<String, Double> BID_PRICES = new ConcurrentHashMap<>();

    /** The auction results the network was told of, oldest first: "win|loss placement price ...". */
    public static final List<String> BID_NOTICES = Collections.synchronizedList(new ArrayList<String>());

    /** The application context the SDK was started with; ads make their views with it. */
    public static volatile Context context;

    private StandInPangle() {
    }

    /**
     * Loads an ad of the placement: on the main thread the listener hears an error (code 40006 for
     * an empty placement id, 20001 for a placement with no ad, see StandInScreen.UNFILLED_AD_UNITS),
     * otherwise the ad made by {@code create}.
     */
    public static <T extends PangleAd> void load(final String placementId, final PAGLoadListener<? super T> listener,
                                                 final Function<String, T> create) {
        StandInScreen.postToMain(() -> {
            if (placementId == null || placementId.trim().isEmpty()) {
                listener.onError(40006, "Placement id is empty");
            } else if (StandInScreen.UNFILLED_AD_UNITS.contains(placementId)) {
                listener.onError(20001, "No ad to serve");
            } else {
                listener.onAdLoaded(create.apply(placementId));
            }
        });
    }
}
