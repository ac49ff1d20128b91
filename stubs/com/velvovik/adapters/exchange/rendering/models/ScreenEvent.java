// Stand-in for the exchange SDK's screen event type, written for this project; not a real SDK.
// The interstitial view of this stand-in reports its load with no event.
package com.velvovik.adapters.exchange.rendering.models;

public final class ScreenEvent {

    private ScreenEvent() {
    }
}
