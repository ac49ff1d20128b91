// Plumbing shared by the stand-in for the Chartboost SDK, written for this project; the real SDK has
// no class of this name and the adapter never calls it. It holds the session, the activity that
// full-screen ads cover, and the cache of one ad that every ad class needs the same way, so the
// SDK-named classes keep only the members the adapter calls.
package com.chartboost.sdk.ads;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.chartboost.sdk.callbacks.AdCallback;
import com.chartboost.sdk.events.CacheError;
import com.chartboost.sdk.events.CacheEvent;
import com.chartboost.sdk.events.ClickEvent;
import com.chartboost.sdk.events.ImpressionEvent;
import com.chartboost.sdk.events.ShowError;
import com.chartboost.sdk.events.ShowEvent;
import com.velvovik.stubs.StandInScreen;

import java.lang.ref.WeakReference;
import java.util.UUID;

public final class StandInAds {

    private static volatile boolean started;
    private static volatile WeakReference<Activity> resumedActivity = new WeakReference<>(null);

    private StandInAds() {
    }

    public static void postToMain(Runnable runnable) {
        StandInScreen.postToMain(runnable);
    }

    public static boolean isStarted() {
        return started;
    }

    /** Starts the session and follows the app's resumed activity, which full-screen ads cover. */
    public static synchronized void start(Context context) {
        if (started) return;
        started = true;
        if (context instanceof Activity) resumedActivity = new WeakReference<>((Activity) context);
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                resumedActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (resumedActivity.get() == activity) resumedActivity = new WeakReference<>(null);
            }
        });
    }

    /**
     * The ad one Ad object caches for its location and hands to its show. Every answer reaches the
     * callback once, on the main thread.
     */
    static final class Cache {
        private final String location;
        private final AdCallback callback;
        private String adId;
        private String title;

        Cache(String location, AdCallback callback) {
            this.location = location;
            this.callback = callback;
        }

        synchronized boolean isCached() {
            return adId != null;
        }

        synchronized void clear() {
            adId = null;
        }

        /**
         * Caches an ad for the location (the won bid's ad when a bid is given): fails when the
         * session is not started, the location is empty or has no ad.
         */
        void cache(String kind, final String bidResponse) {
            CacheError error = null;
            if (!started) {
                error = new CacheError(CacheError.Code.SESSION_NOT_STARTED, null);
            } else if (location == null || location.trim().isEmpty()) {
                error = new CacheError(CacheError.Code.INTERNAL, new IllegalArgumentException("Location is empty"));
            } else if (StandInScreen.UNFILLED_AD_UNITS.contains(location)) {
                error = new CacheError(CacheError.Code.NO_AD_FOUND, null);
            }
            final String id = error == null ? UUID.randomUUID().toString() : null;
            synchronized (this) {
                if (id != null) {
                    adId = id;
                    title = "Chartboost stand-in " + kind + "\n" + location + (bidResponse == null ? "" : "\nbid " + bidResponse);
                }
            }
            final CacheError failure = error;
            postToMain(new Runnable() {
                @Override
                public void run() {
                    callback.onAdLoaded(new CacheEvent(id), failure);
                }
            });
        }

        /**
         * Takes the cached ad for a show and gives the title of its view, or reports why it cannot
         * show and gives null.
         */
        String takeForShow(boolean alreadyVisible) {
            ShowError.Code code = null;
            String shownTitle;
            synchronized (this) {
                shownTitle = title;
                if (!started) code = ShowError.Code.SESSION_NOT_STARTED;
                else if (adId == null) code = ShowError.Code.NO_CACHED_AD;
                else if (alreadyVisible) code = ShowError.Code.AD_ALREADY_VISIBLE;
                else adId = null;
            }
            if (code != null) {
                showFailed(code, null);
                return null;
            }
            postToMain(new Runnable() {
                @Override
                public void run() {
                    callback.onAdRequestedToShow(new ShowEvent());
                }
            });
            return shownTitle;
        }

        void showFailed(final ShowError.Code code, final String message) {
            postToMain(new Runnable() {
                @Override
                public void run() {
                    callback.onAdShown(new ShowEvent(), new ShowError(code, message == null ? null : new IllegalStateException(message)));
                }
            });
        }

        /** Called on the main thread. */
        void clicked() {
            callback.onAdClicked(new ClickEvent(), null);
        }

        /** Shown, then the impression; called on the main thread. */
        void shown() {
            callback.onAdShown(new ShowEvent(), null);
            callback.onImpressionRecorded(new ImpressionEvent(UUID.randomUUID().toString()));
        }
    }

    /**
     * An interstitial or rewarded ad: its show covers the resumed activity with the plain view of
     * {@link StandInScreen#show}; a click on it is a click, and its close button dismisses it.
     */
    abstract static class FullscreenAd implements Ad, StandInScreen.Events {
        private static boolean visible;
        final Cache cache;
        private final String kind;

        FullscreenAd(String kind, String location, AdCallback callback) {
            this.kind = kind;
            cache = new Cache(location, callback);
        }

        @Override
        public boolean isCached() {
            return cache.isCached();
        }

        @Override
        public void cache() {
            cache.cache(kind, null);
        }

        @Override
        public void cache(String bidResponse) {
            cache.cache(kind, bidResponse);
        }

        @Override
        public void clearCache() {
            cache.clear();
        }

        @Override
        public void show() {
            String title;
            synchronized (FullscreenAd.class) {
                title = cache.takeForShow(visible);
                if (title != null) visible = true;
            }
            if (title != null) StandInScreen.show(resumedActivity.get(), title, this);
        }

        @Override
        public void onFailedToShow(String message) {
            setHidden();
            cache.showFailed(ShowError.Code.INTERNAL, message);
        }

        @Override
        public void onShown() {
            cache.shown();
        }

        @Override
        public void onClicked() {
            cache.clicked();
        }

        @Override
        public void onClosed() {
            setHidden();
            dismissed();
        }

        /** The ad was closed; called on the main thread. */
        abstract void dismissed();

        private static synchronized void setHidden() {
            visible = false;
        }
    }
}
