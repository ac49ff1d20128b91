// Plumbing shared by the stand-in for the Yandex Mobile Ads SDK, written for this project; the real
// SDK has no class of this name and the adapter never calls it. It holds what the stand-in's classes
// in different packages need from each other (request checks, impression data, and the full-screen
// ad over com.velvovik.stubs.StandInScreen), so the SDK-named classes keep only the members the
// adapter calls.
package com.yandex.mobile.ads.common;

import android.app.Activity;

import com.velvovik.stubs.StandInScreen;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

public final class StandInNetwork {

    private StandInNetwork() {
    }

    // ---------------------------------------------------------------- main thread

    public static void postToMain(Runnable runnable) {
        StandInScreen.postToMain(runnable);
    }

    // ---------------------------------------------------------------- request checks

    /** Null when the ad unit id can be loaded, otherwise the error the load fails with. */
    public static AdRequestError checkAdUnit(String adUnitId) {
        if (adUnitId == null) {
            return new AdRequestError(AdRequestError.CODE_INVALID_REQUEST, "Ad unit id is not set");
        }
        if (adUnitId.trim().isEmpty()) {
            return new AdRequestError(AdRequestError.CODE_INVALID_REQUEST, "Ad unit id is empty");
        }
        if (StandInScreen.UNFILLED_AD_UNITS.contains(adUnitId)) {
            return new AdRequestError(AdRequestError.CODE_NO_FILL, "Ad request completed successfully, but there are no ads available");
        }
        return null;
    }

    /** Null when the configuration can be loaded, otherwise the error the load fails with. */
    public static AdRequestError checkRequest(AdRequestConfiguration configuration) {
        if (configuration == null) {
            return invalidRequest("Ad request configuration is null");
        }
        return checkAdUnit(configuration.adUnitId);
    }

    public static AdRequestError invalidRequest(String description) {
        return new AdRequestError(AdRequestError.CODE_INVALID_REQUEST, description);
    }

    public static String adUnitId(AdRequestConfiguration configuration) {
        return configuration == null ? null : configuration.adUnitId;
    }

    // ---------------------------------------------------------------- impression data

    public static ImpressionData impressionData(AdType adType, AdRequestConfiguration configuration) {
        return impressionData(adType, configuration.adUnitId, configuration.biddingData);
    }

    public static ImpressionData impressionData(AdType adType, String adUnitId, AdRequest request) {
        return impressionData(adType, adUnitId, request == null ? null : request.biddingData);
    }

    /**
     * The revenue is that of the bid the app won: the bidding data holds its CPM. Without bidding
     * data the impression names no revenue.
     */
    public static ImpressionData impressionData(AdType adType, String adUnitId, String biddingData) {
        double cpm = positive(biddingData);
        try {
            JSONObject json = new JSONObject();
            json.put("adType", adType == null ? "unknown" : adType.name().toLowerCase(Locale.ROOT));
            json.put("adUnitId", adUnitId == null ? "" : adUnitId);
            json.put("currency", "USD");
            if (!Double.isNaN(cpm)) {
                json.put("revenueUSD", cpm / 1000.0);
                json.put("precision", "exact");
            }
            return new ImpressionData(json.toString());
        } catch (JSONException e) {
            return new ImpressionData("");
        }
    }

    private static double positive(String text) {
        if (text == null) return Double.NaN;
        try {
            double value = Double.parseDouble(text.trim());
            return value > 0.0 && !Double.isInfinite(value) ? value : Double.NaN;
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    // ---------------------------------------------------------------- full-screen ads

    public static AdError showError(String description) {
        return new AdError(description);
    }

    /**
     * A loaded full-screen ad of any format: it shows once, on the view of
     * {@link StandInScreen#show}; a second show fails. Each format reports the screen's events to
     * its own listener type.
     */
    public abstract static class FullScreenAd implements StandInScreen.Events {
        private final String title;
        protected final ImpressionData impressionData;
        private boolean showCalled;

        protected FullScreenAd(String title, ImpressionData impressionData) {
            this.title = title;
            this.impressionData = impressionData;
        }

        protected abstract void onFailedToShow(AdError error);

        @Override
        public final void onFailedToShow(String message) {
            onFailedToShow(showError(message));
        }

        protected final void showOnce(Activity activity) {
            if (showCalled) {
                postToMain(new Runnable() {
                    @Override
                    public void run() {
                        onFailedToShow(showError("Ad has already been shown"));
                    }
                });
                return;
            }
            showCalled = true;
            StandInScreen.show(activity, title, this);
        }
    }
}
