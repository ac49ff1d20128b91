// Stand-in for the exchange SDK's placement types, written for this project; not a real SDK.
package com.velvovik.adapters.exchange.rendering.models;

public enum AdPlacementType {
    /** Sent as OpenRTB video placement 5 (interstitial). */
    INTERSTITIAL
}
