// Plumbing shared by the stand-in for the Google Mobile Ads SDK, written for this project; the real
// SDK has no class of this name and the adapter never calls it. It holds what the stand-in's classes
// in different packages need from each other (request checks, what a request says, the response
// and paid values of a loaded ad, and the full-screen ad over com.velvovik.stubs.StandInScreen), so
// the SDK-named classes keep only the members the adapter calls.
package com.google.android.gms.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.velvovik.stubs.StandInScreen;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

public final class StandInGoogleAds {

    /** Error domain of the errors this stand-in reports. */
    public static final String DOMAIN = "com.google.android.gms.ads";

    private StandInGoogleAds() {
    }

    /** Null when the unit can be loaded, otherwise the error the load fails with. */
    public static LoadAdError checkAdUnit(String adUnitId) {
        if (adUnitId == null || adUnitId.trim().isEmpty()) {
            return new LoadAdError(1, "Invalid request: the ad unit ID is empty.", DOMAIN);
        }
        if (StandInScreen.UNFILLED_AD_UNITS.contains(adUnitId)) {
            return new LoadAdError(3, "No fill.", DOMAIN);
        }
        return null;
    }

    /**
     * Loads a full-screen ad of [adUnitId] (made by [create] when the unit fills) and answers
     * [callback] once, on the main thread.
     */
    public static <T> void load(Context context, String adUnitId, AdRequest request,
                                AdLoadCallback<T> callback, Function<String, T> create) {
        if (context == null) throw new IllegalArgumentException("Context cannot be null.");
        if (request == null) throw new IllegalArgumentException("AdRequest cannot be null.");
        if (callback == null) throw new IllegalArgumentException("LoadCallback cannot be null.");
        LoadAdError error = checkAdUnit(adUnitId);
        // An ad served from a won bid's ad string shows that markup.
        T ad = error == null ? create.apply(request.adString == null ? adUnitId : adUnitId + "\nbid " + request.adString) : null;
        StandInScreen.postToMain(() -> {
            if (error != null) callback.onAdFailedToLoad(error);
            else callback.onAdLoaded(ad);
        });
    }

    /** The response of one served ad: a fresh response id. */
    public static ResponseInfo newResponseInfo() {
        return new ResponseInfo(UUID.randomUUID().toString());
    }

    /** What one impression of each ad unit pays, as the app's AdMob account would report it. */
    private static final Map<String, AdValue> PAID_VALUES = new ConcurrentHashMap<>();

    /**
     * Sets what one impression of the ad unit pays: micros of USD at the precision type (1
     * estimated, 2 publisher provided, 3 precise). A test sets it.
     */
    public static void pay(String adUnitId, int precisionType, long valueMicros) {
        PAID_VALUES.put(adUnitId, new AdValue(precisionType, "USD", valueMicros));
    }

    /**
     * What the network reports as paid for one impression of the ad unit: the value set for it,
     * else precision type 0 (unknown), 0 USD.
     */
    public static AdValue impressionValue(String adUnitId) {
        AdValue value = adUnitId == null ? null : PAID_VALUES.get(adUnitId);
        return value != null ? value : new AdValue(0, "USD", 0L);
    }

    /** What [request] tells the network, as JSON: its extras, targeting and agent. */
    public static JSONObject describe(AdRequest request) throws JSONException {
        JSONObject json = new JSONObject();
        JSONObject extras = new JSONObject();
        for (Map.Entry<Class<?>, Bundle> entry : request.networkExtras.entrySet()) {
            Bundle bundle = entry.getValue();
            for (String key : bundle.keySet()) extras.put(key, String.valueOf(bundle.get(key)));
        }
        json.put("extras", extras);
        if (!request.keywords.isEmpty()) json.put("keywords", new org.json.JSONArray(request.keywords));
        if (request.contentUrl != null) json.put("content_url", request.contentUrl);
        if (request.requestAgent != null) json.put("request_agent", request.requestAgent);
        return json;
    }

    /**
     * A loaded full-screen ad of any format: it shows once, on the view of
     * {@link StandInScreen#show}, and reports shown then the paid impression, a click on the view,
     * and dismissed when its close button is clicked. A second show fails with code 1.
     */
    public abstract static class FullScreenAd implements StandInScreen.Events {
        private final String title;
        private final String adUnitId;
        private final ResponseInfo responseInfo = newResponseInfo();
        private FullScreenContentCallback contentCallback;
        private OnPaidEventListener paidEventListener;
        private boolean showCalled;

        protected FullScreenAd(String format, String adUnitId) {
            title = "Google Mobile Ads stand-in " + format + "\n" + adUnitId;
            // The ad of a won bid names its markup after the unit, on a line of its own.
            this.adUnitId = adUnitId.split("\n", 2)[0];
        }

        public ResponseInfo getResponseInfo() {
            return responseInfo;
        }

        public void setFullScreenContentCallback(FullScreenContentCallback callback) {
            contentCallback = callback;
        }

        public void setOnPaidEventListener(OnPaidEventListener listener) {
            paidEventListener = listener;
        }

        protected final void showOnce(Activity activity) {
            if (showCalled) {
                StandInScreen.postToMain(() -> failToShow(1, "The ad has already been shown."));
                return;
            }
            showCalled = true;
            StandInScreen.show(activity, title, this);
        }

        /** Runs just before the ad reports dismissed; a rewarded ad grants its reward here. */
        protected void beforeDismissed() {
        }

        private void failToShow(int code, String message) {
            FullScreenContentCallback current = contentCallback;
            if (current != null) current.onAdFailedToShowFullScreenContent(new AdError(code, message, DOMAIN));
        }

        /** The activity cannot hold the ad: code 3, the app is not in the foreground. */
        @Override
        public final void onFailedToShow(String message) {
            failToShow(3, message);
        }

        @Override
        public final void onShown() {
            FullScreenContentCallback current = contentCallback;
            if (current != null) current.onAdShowedFullScreenContent();
            OnPaidEventListener paid = paidEventListener;
            if (paid != null) paid.onPaidEvent(impressionValue(adUnitId));
        }

        @Override
        public final void onClicked() {
            FullScreenContentCallback current = contentCallback;
            if (current != null) current.onAdClicked();
        }

        @Override
        public final void onClosed() {
            beforeDismissed();
            FullScreenContentCallback current = contentCallback;
            if (current != null) current.onAdDismissedFullScreenContent();
        }
    }
}
