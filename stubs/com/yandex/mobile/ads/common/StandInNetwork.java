// Plumbing shared by the stand-in for the Yandex Mobile Ads SDK, written for this project; the real
// SDK has no class of this name and the adapter never calls it. It holds what the stand-in's classes
// in different packages need from each other (request checks, impression data, the main thread and
// the full-screen ad view), so the SDK-named classes keep only the members the adapter calls.
package com.yandex.mobile.ads.common;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public final class StandInNetwork {

    /** Tag of the full-screen ad view added to the activity's decor view. */
    public static final String SCREEN_AD_TAG = "yandex_stand_in_screen_ad";
    /** Tag of its close button; clicking it closes the ad. */
    public static final String SCREEN_AD_CLOSE_TAG = "yandex_stand_in_screen_ad_close";

    /**
     * Ad units the network has no ad for at the moment: their loads fail with no fill (code 4).
     * Which units fill is the network's decision; a test sets it here.
     */
    public static final Set<String> UNFILLED_AD_UNITS = Collections.synchronizedSet(new HashSet<String>());

    private static Handler mainHandler;

    private StandInNetwork() {
    }

    // ---------------------------------------------------------------- main thread

    public static void postToMain(Runnable runnable) {
        Handler handler;
        synchronized (StandInNetwork.class) {
            if (mainHandler == null) mainHandler = new Handler(Looper.getMainLooper());
            handler = mainHandler;
        }
        handler.post(runnable);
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
        if (UNFILLED_AD_UNITS.contains(adUnitId)) {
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

    /** What a full-screen ad view reports, always on the main thread. */
    public interface ScreenEvents {
        void onFailedToShow(AdError error);

        void onShown();

        void onClicked();

        /** The close button was clicked, or the view left the window (e.g. the activity ended). */
        void onClosed();
    }

    /**
     * A loaded full-screen ad of any format: it shows once (see {@link #showScreen}); a second
     * show fails. Each format reports the {@link ScreenEvents} to its own listener type.
     */
    public abstract static class FullScreenAd implements ScreenEvents {
        private final String title;
        protected final ImpressionData impressionData;
        private boolean showCalled;

        protected FullScreenAd(String title, ImpressionData impressionData) {
            this.title = title;
            this.impressionData = impressionData;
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
            showScreen(activity, title, this);
        }
    }

    /**
     * Covers the activity with a plain full-screen view (tag {@link #SCREEN_AD_TAG}) on the main
     * thread. A click on it is an ad click; its close button (tag {@link #SCREEN_AD_CLOSE_TAG})
     * removes it and closes the ad. Shown is posted to the main thread once the view is added; a
     * failure is posted instead when the activity cannot hold the view.
     */
    public static void showScreen(final Activity activity, final String title, final ScreenEvents events) {
        Runnable show = new Runnable() {
            @Override
            public void run() {
                String problem = null;
                ViewGroup decor = null;
                if (activity == null) {
                    problem = "Activity is null";
                } else if (activity.isFinishing() || activity.isDestroyed()) {
                    problem = "Activity is finishing or destroyed";
                } else {
                    Window window = activity.getWindow();
                    View view = window == null ? null : window.getDecorView();
                    if (view instanceof ViewGroup) decor = (ViewGroup) view;
                    else problem = "Activity has no window to show the ad in";
                }
                if (problem != null) {
                    final AdError error = new AdError(problem);
                    postToMain(new Runnable() {
                        @Override
                        public void run() {
                            events.onFailedToShow(error);
                        }
                    });
                    return;
                }
                new ScreenView(activity, decor, title, events).open();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) show.run();
        else postToMain(show);
    }

    private static final class ScreenView implements View.OnClickListener, View.OnAttachStateChangeListener {
        private final ViewGroup decor;
        private final ScreenEvents events;
        private final FrameLayout root;
        private boolean closed;

        ScreenView(Activity activity, ViewGroup decor, String title, ScreenEvents events) {
            this.decor = decor;
            this.events = events;

            root = new FrameLayout(activity);
            root.setTag(SCREEN_AD_TAG);
            root.setBackgroundColor(Color.rgb(32, 32, 32));
            root.setClickable(true);
            root.setOnClickListener(this);

            TextView text = new TextView(activity);
            text.setText(title);
            text.setTextColor(Color.WHITE);
            text.setGravity(Gravity.CENTER);
            root.addView(text, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            Button close = new Button(activity);
            close.setTag(SCREEN_AD_CLOSE_TAG);
            close.setText("\u2715");
            close.setContentDescription("Close ad");
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    close();
                }
            });
            root.addView(close, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.TOP | Gravity.END));
        }

        void open() {
            decor.addView(root, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            root.bringToFront();
            root.addOnAttachStateChangeListener(this);
            postToMain(new Runnable() {
                @Override
                public void run() {
                    events.onShown();
                }
            });
        }

        void close() {
            if (closed) return;
            closed = true;
            root.removeOnAttachStateChangeListener(this);
            ViewGroup parent = (ViewGroup) root.getParent();
            if (parent != null) parent.removeView(root);
            events.onClosed();
        }

        @Override
        public void onClick(View v) {
            if (!closed) events.onClicked();
        }

        @Override
        public void onViewAttachedToWindow(View v) {
        }

        /** The activity's window went away: closed, unless the window comes back at once. */
        @Override
        public void onViewDetachedFromWindow(View v) {
            postToMain(new Runnable() {
                @Override
                public void run() {
                    if (!root.isAttachedToWindow()) close();
                }
            });
        }
    }
}
