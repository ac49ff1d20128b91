// Stand-in for the exchange SDK's screen modes, written for this project; not a real SDK.
package com.velvovik.adapters.exchange.rendering.models;

public enum ScreenMode {
    /** Sent as OpenRTB "instl": 1. */
    FULLSCREEN
}
