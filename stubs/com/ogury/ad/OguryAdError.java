// Stand-in for the Ogury SDK class OguryAdError, written for this project from the adapter's calls;
// not the real SDK.
package com.ogury.ad;

import com.ogury.core.OguryError;

/**
 * An error of an ad: its load failed, or its show did. Codes of this stand-in: 2100 the ad unit
 * id is empty, 2201 no ad to serve, 3201 the ad is not loaded, 3202 no foreground activity to
 * show the ad in.
 */
public class OguryAdError extends OguryError {

    public enum Type {
        LOAD_ERROR,
        SHOW_ERROR
    }

    private final Type type;

    OguryAdError(Type type, int code, String message) {
        super(code, message);
        this.type = type;
    }

    public Type getType() {
        return type;
    }

    /** Null when the ad unit can be loaded, otherwise the load error. */
    static OguryAdError checkAdUnit(String adUnitId) {
        if (adUnitId == null || adUnitId.trim().isEmpty()) {
            return new OguryAdError(Type.LOAD_ERROR, 2100, "Ad unit id is empty");
        }
        if (com.velvovik.stubs.StandInScreen.UNFILLED_AD_UNITS.contains(adUnitId)) {
            return new OguryAdError(Type.LOAD_ERROR, 2201, "No ad to serve for " + adUnitId);
        }
        return null;
    }
}
