// Stand-in for the HyprMX SDK class HyprMX, written for this project from the adapter's calls; not
// the real SDK.
package com.hyprmx.android.sdk.core;

import android.content.Context;

import com.hyprmx.android.sdk.placement.Placement;
import com.velvovik.stubs.StandInScreen;

import java.util.HashMap;
import java.util.Map;

/**
 * Initializes the SDK for the app's distributor id and gives its placements, one object per name.
 * Placements show their ads over the context the SDK was initialized with (the activity in front
 * at the time).
 */
public final class HyprMX {
    private static final Map<String, Placement> PLACEMENTS = new HashMap<>();
    private static Context context;

    private HyprMX() {
    }

    /** The listener hears on the main thread whether the SDK started: not for an empty distributor id. */
    public static void initialize(Context context, String distributorId, final HyprMXInitializationListener listener) {
        if (context == null) throw new IllegalArgumentException("Context is null");
        final boolean started = distributorId != null && !distributorId.trim().isEmpty();
        if (started) {
            synchronized (PLACEMENTS) {
                HyprMX.context = context;
            }
        }
        StandInScreen.postToMain(() -> listener.onInitialized(started));
    }

    public static Placement getPlacement(String placementName) {
        synchronized (PLACEMENTS) {
            Placement placement = PLACEMENTS.get(placementName);
            if (placement == null) {
                placement = new Placement(placementName, context);
                PLACEMENTS.put(placementName, placement);
            }
            return placement;
        }
    }

    public static String getVersion() {
        return "6.4.2";
    }
}
