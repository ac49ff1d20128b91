// Stand-in for the AppLovin SDK internal class com.applovin.impl.sj (a setting), written for this
// project from the adapters' calls (they find the settings by reflection in field d); not the real
// SDK.
package com.applovin.impl;

import java.util.HashMap;
import java.util.Map;

/** An internal setting of the SDK, registered by its name in {@link #d}. */
public class sj<T> {
    private static final Map<String, sj<?>> d = new HashMap<>();

    sj(String name) {
        synchronized (d) {
            d.put(name, this);
        }
    }
}
