// Stand-in for the exchange SDK's ad types, written for this project; not a real SDK.
package com.velvovik.adapters.exchange.api.data;

public enum AdType {
    BANNER,
    INTERSTITIAL,
    /** A video ad (VAST markup). */
    VAST
}
