// Stand-in for the AppLovin SDK internal class com.applovin.impl.tj (the settings service), written
// for this project from the adapters' calls; not the real SDK.
package com.applovin.impl;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The values the SDK's settings are set to in this process; this stand-in acts on none of them. */
public final class tj {
    private final Map<sj<?>, Object> values = new ConcurrentHashMap<>();

    public void a(sj<?> setting, Object value) {
        values.put(setting, value);
    }
}
