// Stand-in for the Yso Network SDK class YsoNetwork, written for this project from the adapter's
// calls; not the real SDK. Yso ads are bought through bidding only: a load takes the ad markup of
// a won bid and renders it, as plain text, in a plain view.
package com.ysocorp.ysonetwork;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.velvovik.stubs.StandInScreen;
import com.ysocorp.ysonetwork.enums.YNEnumActionError;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Loads keep the markup per ad key and format, and answer on the main thread: InvalidRequest for
 * an empty key or no markup, NoFill for a key that StandInScreen marks unfilled, else None. A show
 * uses the loaded markup once: a banner answers onDisplay with its view (a click on it is an ad
 * click); an interstitial or rewarded ad covers the activity (StandInScreen), reports onDisplay,
 * clicks, and onClose(true, rewarded) when closed. A show with nothing loaded closes at once,
 * not completed.
 */
public final class YsoNetwork {

    private static final Map<String, String> LOADED = new ConcurrentHashMap<>();
    private static String signal;

    private YsoNetwork() {
    }

    public static String getSdkVersion() {
        return "1.1.9";
    }

    /** Starts the SDK for the app; returns the bidding signal, kept for {@link #getSignal}. */
    public static void initialize(Context context) {
        if (context == null) throw new IllegalArgumentException("Context is null");
        String text = "{\"sdk\":\"yso-stand-in\",\"package\":\"" + context.getPackageName() + "\"}";
        signal = Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /** The signal a bid request carries for this app, or null before {@link #initialize}. */
    public static String getSignal() {
        return signal;
    }

    public static void bannerLoad(String key, String bidResponse, YNManager.ActionLoad listener) {
        load("banner:" + key, key, bidResponse, listener);
    }

    public static void interstitialLoad(String key, String bidResponse, YNManager.ActionLoad listener) {
        load("interstitial:" + key, key, bidResponse, listener);
    }

    public static void rewardedLoad(String key, String bidResponse, YNManager.ActionLoad listener) {
        load("rewarded:" + key, key, bidResponse, listener);
    }

    public static void bannerShow(String key, final YNManager.ActionDisplay listener, final Activity activity) {
        final String markup = LOADED.remove("banner:" + key);
        StandInScreen.postToMain(new Runnable() {
            @Override
            public void run() {
                if (markup == null) {
                    listener.onClose(false, false);
                    return;
                }
                TextView view = new TextView(activity);
                view.setText(markup);
                view.setTextColor(Color.WHITE);
                view.setBackgroundColor(Color.rgb(0, 90, 160));
                view.setGravity(Gravity.CENTER);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onClick();
                    }
                });
                listener.onDisplay(view);
            }
        });
    }

    public static void interstitialShow(String key, YNManager.ActionDisplay listener, Activity activity) {
        showScreen(LOADED.remove("interstitial:" + key), false, listener, activity);
    }

    public static void rewardedShow(String key, YNManager.ActionDisplay listener, Activity activity) {
        showScreen(LOADED.remove("rewarded:" + key), true, listener, activity);
    }

    private static void load(String slot, String key, String bidResponse, final YNManager.ActionLoad listener) {
        final YNEnumActionError result;
        if (key == null || key.isEmpty() || bidResponse == null || bidResponse.isEmpty()) {
            result = YNEnumActionError.InvalidRequest;
        } else if (StandInScreen.UNFILLED_AD_UNITS.contains(key)) {
            result = YNEnumActionError.NoFill;
        } else {
            LOADED.put(slot, bidResponse);
            result = YNEnumActionError.None;
        }
        StandInScreen.postToMain(new Runnable() {
            @Override
            public void run() {
                listener.onLoad(result);
            }
        });
    }

    private static void showScreen(String markup, final boolean rewarded,
                                   final YNManager.ActionDisplay listener, Activity activity) {
        if (markup == null) {
            StandInScreen.postToMain(new Runnable() {
                @Override
                public void run() {
                    listener.onClose(false, false);
                }
            });
            return;
        }
        StandInScreen.show(activity, markup, new StandInScreen.Events() {
            @Override
            public void onFailedToShow(String message) {
                listener.onClose(false, false);
            }

            @Override
            public void onShown() {
                listener.onDisplay(null);
            }

            @Override
            public void onClicked() {
                listener.onClick();
            }

            @Override
            public void onClosed() {
                listener.onClose(true, rewarded);
            }
        });
    }
}
