// Plumbing shared by the stand-in for the AppLovin SDK with MAX, written for this project; the real
// SDK has no class of this name and the adapters never call it. It stands for the ad units set up in
// the MAX dashboard, checks ad unit and zone ids, and makes the errors and ads the stand-in reports.
package com.applovin.sdk;

import com.applovin.impl.oe;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.adapter.MaxAdapterError;
import com.applovin.mediation.nativeAds.MaxNativeAd;
import com.velvovik.stubs.StandInScreen;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

public final class StandInAppLovin {

    /**
     * Revenue of one impression in USD of each MAX ad unit, as the MAX dashboard prices it. A test
     * sets it; a unit that is not listed earns nothing.
     */
    public static final Map<String, Double> REVENUE = new ConcurrentHashMap<>();

    /**
     * The MAX adapter class of the network that fills an ad unit in its MAX waterfall. A test sets
     * it; a unit that is not listed is filled by AppLovin's own ads.
     */
    public static final Map<String, String> FILLED_BY = new ConcurrentHashMap<>();

    private StandInAppLovin() {
    }

    /** Null when the MAX ad unit can load, otherwise the error its load fails with. */
    public static MaxError checkAdUnit(String adUnitId) {
        if (adUnitId == null || adUnitId.trim().isEmpty()) return error(-5603, "Invalid ad unit id");
        if (StandInScreen.UNFILLED_AD_UNITS.contains(adUnitId)) return error(204, "MAX returned no fill");
        return null;
    }

    /**
     * Answers a load of the MAX ad unit on the main thread: {@code answer} takes the error of
     * {@link #checkAdUnit}, null when the unit loads.
     */
    public static void load(String adUnitId, final Consumer<MaxError> answer) {
        final MaxError error = checkAdUnit(adUnitId);
        StandInScreen.postToMain(() -> answer.accept(error));
    }

    /** 0 when the zone can load, otherwise the error code its load fails with. */
    static int checkZone(String zoneId) {
        if (zoneId == null || zoneId.trim().isEmpty()) return -7;
        return StandInScreen.UNFILLED_AD_UNITS.contains(zoneId) ? 204 : 0;
    }

    /** An error of MAX itself (not of a network's adapter) has the same form. */
    public static MaxError error(int code, String message) {
        return new MaxAdapterError(code, message);
    }

    /** The ad an ad unit is filled with, priced and attributed as the dashboard says. */
    public static oe ad(String adUnitId, MaxAdFormat format, MaxNativeAd nativeAd) {
        Double revenue = REVENUE.get(adUnitId);
        return new oe(adUnitId, format, revenue == null ? 0.0 : revenue, FILLED_BY.get(adUnitId), nativeAd);
    }
}
