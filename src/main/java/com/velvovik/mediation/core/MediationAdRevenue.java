package com.velvovik.mediation.core;

/**
 * Who earns an impression and at what price: shared by loaded ads ({@link MediationAd}) and by
 * the engine's per-unit state reported to the test suite.
 * <p>
 * Declared in Java so that callers may read {@code ad.costPerMille} as well as
 * {@code ad.getCostPerMille()}, and implementers override the getters as functions.
 */
public interface MediationAdRevenue {

    /** Network id of the source that filled the impression. */
    int getSourceId();

    /** Network name of the source that filled the impression, or null when unknown. */
    String getSourceName();

    /** Expected revenue per thousand impressions in USD. */
    double getCostPerMille();

    /**
     * How exact {@link #getCostPerMille()} is: 0 means the price is undisclosed; the engine
     * prices ads without a price of their own at the request floor with 2, or 1 for a bid
     * request.
     */
    int getRevenuePrecision();
}
