// Stand-in for the Tenjin SDK's TenjinSDK, written for this project from the calls of
// TenjinAnalytics (which finds it by name); not the real SDK.
package com.tenjin.android;

import android.content.Context;

import org.json.JSONObject;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The app's link to Tenjin for one API key: the last instance made is kept in the static field
 * tenjinSDK. It keeps what it is sent, so a run can read it.
 */
public class TenjinSDK {

    private static TenjinSDK tenjinSDK;

    private final String apiKey;

    /** The ad impressions sent, in order. */
    public final List<JSONObject> adImpressions = Collections.synchronizedList(new ArrayList<>());

    /** The events sent, in order: name and value. */
    public final List<Map.Entry<String, String>> events = Collections.synchronizedList(new ArrayList<>());

    private TenjinSDK(String apiKey) {
        this.apiKey = apiKey;
    }

    /** The instance for the API key: the current one, or a new one when the key differs. */
    public static synchronized TenjinSDK getInstance(Context context, String apiKey) {
        if (tenjinSDK == null || !tenjinSDK.apiKey.equals(apiKey)) tenjinSDK = new TenjinSDK(apiKey);
        return tenjinSDK;
    }

    public void eventWithNameAndValue(String name, String value) {
        events.add(new AbstractMap.SimpleImmutableEntry<>(name, value));
    }

    public void eventAdImpressionCAS(JSONObject json) {
        adImpressions.add(json);
    }
}
