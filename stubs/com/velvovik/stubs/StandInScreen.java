/*
 * Plumbing shared by the stand-ins for the ad network SDKs, written for this project; no real SDK
 * has this class. It holds what every stand-in needs the same way: the main thread, the ad units a
 * test marks as having no fill, and the plain full-screen view that a shown interstitial, rewarded
 * or app-open ad covers the activity with.
 */
package com.velvovik.stubs;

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

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class StandInScreen {

    /** Tag of the full-screen ad view added to the activity's decor view. */
    public static final String SCREEN_AD_TAG = "stand_in_screen_ad";
    /** Tag of its close button; clicking it closes the ad. */
    public static final String SCREEN_AD_CLOSE_TAG = "stand_in_screen_ad_close";

    /**
     * Ad units that have no ad at the moment, in any network: their loads fail with no fill.
     * Which units fill is the network's decision; a test sets it here.
     */
    public static final Set<String> UNFILLED_AD_UNITS = Collections.synchronizedSet(new HashSet<String>());

    private static Handler mainHandler;

    private StandInScreen() {
    }

    public static void postToMain(Runnable runnable) {
        Handler handler;
        synchronized (StandInScreen.class) {
            if (mainHandler == null) mainHandler = new Handler(Looper.getMainLooper());
            handler = mainHandler;
        }
        handler.post(runnable);
    }

    /**
     * Runs {@code action} once on the main thread when {@code view} is attached to a window, or
     * next becomes attached: how a network stand-in counts the impression of a banner or native ad.
     */
    public static void onceAttached(final View view, final Runnable action) {
        if (view.isAttachedToWindow()) {
            postToMain(action);
            return;
        }
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                view.removeOnAttachStateChangeListener(this);
                postToMain(action);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    /** What a full-screen ad view reports, always on the main thread. */
    public interface Events {
        void onFailedToShow(String message);

        void onShown();

        void onClicked();

        /** The close button was clicked, or the view left the window (e.g. the activity ended). */
        void onClosed();
    }

    /**
     * Covers the activity with a plain full-screen view (tag {@link #SCREEN_AD_TAG}) on the main
     * thread. A click on it is an ad click; its close button (tag {@link #SCREEN_AD_CLOSE_TAG})
     * removes it and closes the ad. Shown is posted to the main thread once the view is added; a
     * failure is posted instead when the activity cannot hold the view.
     */
    public static void show(final Activity activity, final String title, final Events events) {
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
                    final String message = problem;
                    postToMain(new Runnable() {
                        @Override
                        public void run() {
                            events.onFailedToShow(message);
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

    /**
     * Shows the plain creative of a loaded banner: the text on the background colour, in place of
     * the one before. The impression runs on the main thread once the banner is in a window: at
     * once when it is already, otherwise when it gets there.
     */
    public static void showBanner(FrameLayout banner, String text, int background, final Runnable impression) {
        TextView creative = new TextView(banner.getContext());
        creative.setText(text);
        creative.setGravity(Gravity.CENTER);
        creative.setTextColor(Color.WHITE);
        creative.setBackgroundColor(background);
        banner.removeAllViews();
        banner.addView(creative, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        onceAttached(banner, impression);
    }

    private static final class ScreenView implements View.OnClickListener, View.OnAttachStateChangeListener {
        private final ViewGroup decor;
        private final Events events;
        private final FrameLayout root;
        private boolean closed;

        ScreenView(Activity activity, ViewGroup decor, String title, Events events) {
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
