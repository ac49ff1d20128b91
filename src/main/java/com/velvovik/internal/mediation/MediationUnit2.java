package com.velvovik.internal.mediation;

import com.velvovik.internal.content.AdRequestData;
import com.velvovik.mediation.DebugUnit;

/**
 * Holds network bids for one unit; ScreenAdLoadTask compares getBestBid across units by price and
 * skips units that return null.
 */
public interface MediationUnit2 extends DebugUnit {

    void attachLoader(MediationLoader loader);

    void setLoader(MediationLoader loader);

    void addBid(NetworkAdController bid);

    void applyBids(AdRequestData request,
                   NetworkAdController ignoreLower,
                   NetworkAdController ignoreHigher);

    void updateBids(AdRequestData request,
                    NetworkAdController ignore,
                    NetworkAdController added);

    void setBidEnabled(NetworkAdController bid, boolean value);

    NetworkAdController getBidAt(int index);

    NetworkAdController getCurrentBid();

    NetworkAdController getBestBid();

    boolean isReady();

    int getPriority();

    void reset();

    void clear();
}
