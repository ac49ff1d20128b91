// Stand-in for the Chartboost SDK class CacheEvent, written for this project from the adapter's calls; not the
// real SDK.
package com.chartboost.sdk.events;

/** An event of one ad, named by its id. */
public final class CacheEvent {
    private final String adID;

    public CacheEvent(String adID) {
        this.adID = adID;
    }

    public String getAdID() {
        return adID;
    }
}
