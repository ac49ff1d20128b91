package com.velvovik.mediation.core;

import com.velvovik.mediation.api.MediationLoadAdBuilder;
import com.velvovik.sdk.AdFormat;

/**
 * A bid won by a network in an auction, before its content is loaded.
 * <p>
 * Declared in Java so that {@code bid.format} and {@code bid.getFormat()} both compile.
 */
public interface MediationAdBid extends MediationAd {

    /** The format the bid was made for. */
    AdFormat getFormat();

    /** The ad markup (or network token) of the bid, or null while there is none. */
    String getBidResponse();

    /**
     * The bid won: load its content into the request of {@code builder}.
     *
     * @param price           the clearing price (the best competing price), or 0.0 if unknown
     * @param winnerNetworkId the network id the price came from
     */
    void loadAdContent(MediationLoadAdBuilder builder, double price, int winnerNetworkId);

    /**
     * The bid lost.
     *
     * @param reason          OpenRTB loss reason, e.g. 102 lost to a higher bid, 103 to a
     *                        waterfall ad
     * @param price           the winning price
     * @param winnerNetworkId the network id of the winner
     */
    void noticeLoss(int reason, double price, int winnerNetworkId);
}
