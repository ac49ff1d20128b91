// Plumbing shared by the stand-in for the MBridge (Mintegral) SDK, written for this project; the
// real SDK has no class of this name and the adapter never calls it. It holds what the stand-in's
// classes in different packages need from each other: the started state, the load checks, the bid
// tokens that BidManager gave and the win and loss notices it took.
package com.mbridge.msdk.out;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.velvovik.stubs.StandInScreen;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class StandInMBridge {

    /**
     * The bid notices the SDK was sent, in order: "win &lt;unit id&gt; &lt;price&gt;" or
     * "loss &lt;unit id&gt; &lt;loss code&gt;".
     */
    public static final List<String> NOTICES = Collections.synchronizedList(new ArrayList<String>());

    /** The unit of each bid token given and not yet loaded. */
    private static final Map<String, String> TOKENS = new ConcurrentHashMap<>();
    private static final AtomicInteger COUNTER = new AtomicInteger();
    private static volatile boolean started;

    private StandInMBridge() {
    }

    public static void onStarted() {
        started = true;
    }

    public static void post(Runnable runnable) {
        StandInScreen.postToMain(runnable);
    }

    /**
     * Null when the unit can load the ad of {@code bidToken} (a token is spent by its load), or its
     * next ad when there is no token; otherwise the SDK's error message.
     */
    public static String checkLoad(String unitId, String bidToken) {
        if (!started) return "init error";
        if (unitId == null || unitId.trim().isEmpty()) return "EXCEPTION_UNIT_NOT_FOUND";
        if (bidToken != null) return unitId.equals(TOKENS.remove(bidToken)) ? null : "bid token is invalid";
        return StandInScreen.UNFILLED_AD_UNITS.contains(unitId) ? "EXCEPTION_RETURN_EMPTY" : null;
    }

    /** A new bid token for an ad of the unit. */
    public static String issueToken(String unitId) {
        String token = "mbridge-bid-" + COUNTER.incrementAndGet();
        TOKENS.put(token, unitId);
        return token;
    }

    /** A new creative id of the unit. */
    public static String creativeId(String unitId) {
        return unitId + "-" + COUNTER.incrementAndGet();
    }

    /** The Activity the context is, or wraps; null when it is none. */
    static Activity activityOf(Context context) {
        for (; context instanceof ContextWrapper; context = ((ContextWrapper) context).getBaseContext()) {
            if (context instanceof Activity) return (Activity) context;
        }
        return null;
    }
}
