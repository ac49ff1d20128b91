// Stand-in for Firebase Analytics' FirebaseAnalytics, written for this project from the calls of
// FirebaseAnalyticsHandler (which finds it by name); not the real SDK.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** The app's analytics, one instance per process. It keeps each logged event, so a run can read them. */
public final class FirebaseAnalytics {

    private static FirebaseAnalytics instance;

    /** The logged events in order: the name and a copy of the parameters. */
    public final List<Map.Entry<String, Bundle>> events = Collections.synchronizedList(new ArrayList<>());

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) instance = new FirebaseAnalytics();
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        events.add(new AbstractMap.SimpleImmutableEntry<>(name, params == null ? new Bundle() : new Bundle(params)));
    }
}
